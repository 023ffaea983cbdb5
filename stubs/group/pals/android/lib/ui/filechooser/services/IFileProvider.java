/*
 * Stand-in for android-filechooser's IFileProvider: a small working replacement written from this
 * app's calls (only the filter mode); not the real library.
 */
package group.pals.android.lib.ui.filechooser.services;

public interface IFileProvider {

	/** What the chooser lists and returns. */
	enum FilterMode {
		FilesOnly, DirectoriesOnly, FilesAndDirectories
	}
}

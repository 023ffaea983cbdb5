/*
 * Stand-in for android-filechooser's TaskListener: a small working replacement written from this
 * app's calls; not the real library.
 */
package group.pals.android.lib.ui.filechooser.utils.ui;

/** Told when a task ends, with whether it went well and any result. */
public interface TaskListener {

	void onFinish(boolean ok, Object any);
}

/*
 * Stand-in for android-filechooser's LocalFile: a small working replacement written from this
 * app's calls; not the real library.
 */
package group.pals.android.lib.ui.filechooser.io.localfile;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.File;

/** A File that can travel in an Intent as a Parcelable (its path). */
public class LocalFile extends File implements Parcelable {

	private static final long serialVersionUID = 1L;

	public LocalFile(String pathname) {
		super(pathname);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(getPath());
	}

	public static final Parcelable.Creator<LocalFile> CREATOR = new Parcelable.Creator<LocalFile>() {
		@Override
		public LocalFile createFromParcel(Parcel in) {
			return new LocalFile(in.readString());
		}

		@Override
		public LocalFile[] newArray(int size) {
			return new LocalFile[size];
		}
	};
}

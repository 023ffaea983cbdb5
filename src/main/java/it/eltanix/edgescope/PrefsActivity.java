/*
 * Shows the app's preferences from R.xml.prefs and lets the user pick two folders, the save
 * directory and the Garmin directory, with a directory-only file chooser. Each click starts
 * FileChooserActivity for a result with its own request code. onActivityResult uses that code to
 * decide which key to write in the default SharedPreferences, then copies the chosen path into the
 * EditText of the matching preference so its dialog shows it. The strava_code preference is
 * removed from the screen after loading.
 */
package it.eltanix.edgescope;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.widget.EditText;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;
import group.pals.android.lib.ui.filechooser.io.localfile.LocalFile;
import group.pals.android.lib.ui.filechooser.services.IFileProvider;

import java.util.List;

public class PrefsActivity extends PreferenceActivity {
	// request and result
	private final static int _ReqChooseFileSaveDir = 1;
	private final static int _ReqChooseFileGarminDir = 2;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One Intent is shared by both click handlers; each sets the same extras again before
		// starting, so the order of clicks does not matter.
		final Intent intent = new Intent(this, FileChooserActivity.class);
		
		PreferenceManager.getDefaultSharedPreferences(this);
		// Clearing the screen first means addPreferencesFromResource builds a fresh hierarchy
		// rather than adding to an existing one.
		setPreferenceScreen(null);
		
		addPreferencesFromResource(R.xml.prefs);
		

		// Get a reference to the preferences
		final Preference saveDir = findPreference("savedirectory");
		final Preference garminDir = findPreference("garmindirectory");

		findPreference("gc_username");
		findPreference("gc_password");
		
		saveDir.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	         @Override
	         public boolean onPreferenceClick(Preference preference) {
	            //imposto tutti i parametri:
	        	intent.putExtra(FileChooserActivity._FilterMode, IFileProvider.FilterMode.DirectoriesOnly);
	        	// The chooser is limited to directories and starts at a fixed root path.
	        	intent.putExtra(FileChooserActivity._Rootpath, (Parcelable) new LocalFile("/mnt/sdcard"));
	            startActivityForResult(intent, _ReqChooseFileSaveDir);
	            // Returning true marks the click as handled.
	            return true;
	         }
	      });
		garminDir.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener(){
	         @Override
	         public boolean onPreferenceClick(Preference preference) {
	           //imposto tutti i parametri:
	            intent.putExtra(FileChooserActivity._FilterMode, IFileProvider.FilterMode.DirectoriesOnly);
	           intent.putExtra(FileChooserActivity._Rootpath, (Parcelable) new LocalFile("/mnt/sdcard"));
	           startActivityForResult(intent, _ReqChooseFileGarminDir);
	            
	            return true;
	         }
	      });
		
		final PreferenceScreen screen = getPreferenceScreen();
		Preference strava_code = getPreferenceManager().findPreference("strava_code");
		// Removed only from the displayed screen; removePreference does not delete the stored
		// value.
		screen.removePreference(strava_code);

	}

	@Override
	protected void onActivityResult(final int requestCode,final int resultCode, final Intent data) 
	{
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);
		final SharedPreferences.Editor editor = sharedPref.edit(); 
		List<LocalFile> chosenFiles;
			
		// A cancelled chooser or missing data leaves the preferences unchanged.
		if (resultCode == RESULT_OK && data != null) 
		{
			// file/directory(ies) chosen successfully.
			chosenFiles = (List) data.getSerializableExtra(FileChooserActivity._Results);
			if (chosenFiles != null) 
			{
				String path = "";
				switch (requestCode) 
				{
					case _ReqChooseFileSaveDir:
					{	
						// Only the first entry of the result list is taken as the chosen folder.
						path = chosenFiles.get(0).getAbsolutePath();

						editor.putString("savedirectory",path);
						// apply saves asynchronously; the on-screen preference is updated straight
						// after through resetElementValue.
						editor.apply();
						resetElementValue("savedirectory",path);
					} break;
					case _ReqChooseFileGarminDir:
					{
						path = chosenFiles.get(0).getAbsolutePath();
						editor.putString("garmindirectory",path);
						editor.apply();
						resetElementValue("garmindirectory",path);
					} break;
				}
			}
		}			
	}
	
	/**
	 * Puts text into the EditText of the preference under pref_dir, so its dialog opens showing
	 * the new path; the key must name an EditTextPreference or the cast fails.
	 */
	private void resetElementValue(String pref_dir,String text){
		EditTextPreference myPrefText = (EditTextPreference) super.findPreference(pref_dir);
    	EditText testo = myPrefText.getEditText();
    	testo.setText(text);
	}

}

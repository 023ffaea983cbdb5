/*
 * Displays the user and bike settings stored on the device. It reads settings/settings.fit under
 * the garmindirectory preference, checks its FIT integrity, parses it with GarminEdgeParser into
 * GarminSettings and writes each value into a TextView. Any failure while opening, checking or
 * parsing is rethrown from onCreate as a RuntimeException, so the activity does not start without
 * a readable settings file.
 */
package it.eltanix.edgescope;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.garmin.fit.Decode;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ReadSettingsActivity extends Activity{
	
	
	private static final String TAG = "Settings Activity";
	
	TextView  username;
	TextView  userage;
	TextView  userheight;
	TextView  userweight;
	
	TextView  bikename;
	TextView  bikeodometer;
	TextView  wheelsize;
	
	TextView  spdcadsensor;
	
	/**
	 * Filled in onCreate and null until parsing succeeds.
	 */
	GarminSettings settings;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.settings);		
		
		username = (TextView) findViewById(R.id.textUserName); 
		userage = (TextView) findViewById(R.id.textUserAge); 
		userheight = (TextView) findViewById(R.id.textUserHeight); 
		userweight = (TextView) findViewById(R.id.textUserWeight);
		
		bikename = (TextView) findViewById(R.id.textBikeName);
		bikeodometer = (TextView) findViewById(R.id.textBikeOdometer);
    	wheelsize = (TextView) findViewById(R.id.textWheelSize);
 
		spdcadsensor = (TextView) findViewById(R.id.textSpdCadEnabled);

		// These are the same default preferences PrefsActivity writes when a Garmin directory is
		// chosen.
		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


		String garminDir = 
				sharedPref.getString("garmindirectory", "");
		
		String settingsPath = new File(garminDir, "settings/settings.fit").getPath();
		 try 
		 {
				// File joins the parts, so the stored directory may end with a separator or not:
				// "/data/GARMIN" and "/data/GARMIN/" both give "/data/GARMIN/settings/settings.fit".
				if (!new Decode().checkFileIntegrity(new FileInputStream(settingsPath))) {
					throw new RuntimeException("FIT file integrity failure.");
				}
		 } 
		 catch (IOException e1) 
		 {
				throw new RuntimeException(e1);
		 }
		 
		  // Parsing runs only after the integrity check has passed.
		  GarminEdgeParser newsettings = new GarminEdgeParser();
		  
		  try {
			settings = newsettings.parseSettings(settingsPath);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "File non trovato", e);
			throw new RuntimeException(e);
		  }
		username.setText(settings.getUserName());
		userage.setText(String.valueOf(settings.getUserAge()));
		// %d requires integral values, so height and weight must be whole numbers.
		userheight.setText(String.format("%d cm", settings.getUserHeight()));
		userweight.setText(String.format("%d kg", settings.getUserWeight()));
		bikename.setText(settings.getBike().getBikeName());
		// Odometer and wheel size are held in metres.
		bikeodometer.setText(String.format("%.1f km", settings.getBike().getOdometer() / 1000));
		// Math.round of the size in metres times 1000 gives whole millimetres, e.g. 2.096 becomes
		// 2096 mm.
		wheelsize.setText(String.format("%d mm", Math.round(settings.getBike().getCustomWheelSize() * 1000)));
		spdcadsensor.setText(String.valueOf(settings.getBike().getSpdCadEnabled()));
	}
}

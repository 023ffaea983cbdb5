package it.eltanix.edgescope;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.TextView;

import com.garmin.fit.Decode;

import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads settings/settings.fit under the garmindirectory preference; a missing or corrupt file ends
 * onCreate with an unchecked exception.
 */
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

		final SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(this);


		String saveDir = 
				sharedPref.getString("savedirectory", "");
		
		String garminDir = 
				sharedPref.getString("garmindirectory", "");
		
		 try 
		 {
				// The path is built by plain concatenation, so the stored directory must end with
				// a separator. For example, "/data/GARMIN/" gives
				// "/data/GARMIN/settings/settings.fit".
				if (!Decode.checkIntegrity(new FileInputStream(garminDir+"settings"+"/settings.fit"))) {
					throw new RuntimeException("FIT file integrity failure.");
				}
		 } 
		 catch (IOException e1) 
		 {
				throw new RuntimeException(e1);
		 }
		 
		  GarminEdgeParser newsettings = new GarminEdgeParser();
		  
		  try {
			// Parsed only after the integrity check has passed, so the parser gets a file that
			// verified as FIT.
			settings = newsettings.parseSettings(garminDir+"settings"+"/settings.fit");
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "File non trovato", e);
			throw new RuntimeException(e);
		  }
	}
}

/*
 * Drives the main ride-summary screen: it lets the user pick a FIT file or receive a ride from the
 * database, reads it with ReadFit, and shows the resulting GarminExercise's totals. State lives
 * mostly in static fields, so the loaded ride, button states and menu flags carry over when the
 * view is rebuilt. A load resets the state, ReadFit runs, onTaskFinished sets the save and upload
 * flags and menu flags, and updateMainGui redraws. The save, Garmin Connect and Strava buttons
 * each start their own task, and the finish callbacks update the button states.
 */
package it.eltanix.edgescope;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Geocoder;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garmin.fit.DateTime;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;
import group.pals.android.lib.ui.filechooser.io.localfile.LocalFile;
import group.pals.android.lib.ui.filechooser.utils.ui.TaskListener;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.Calendar;
import java.util.List;

public class MainPageFragment extends Fragment implements TaskListener {

	/**
	 * The host activity must implement this; setProgressBar is always passed View.VISIBLE or
	 * View.GONE, and updateGUI is called after the shown ride changes.
	 */
	public interface updateGUIcontents {
		public void updateGUI();
		public void setProgressBar(int progress);
	}
	
	private static Geocoder geocoder; 
	private static boolean readFitStatus;
	private static final String TAG = "EdgeScope";
	/**
	 * Request codes passed to startActivityForResult and matched in onActivityResult to tell a
	 * file choice from a Strava login.
	 */
	private static final int _ReqChooseFile = 1;
    private static final int _ReqStravaAuth = 2;

	TextView valueDistance, valueAverageSpeed, valueMaxSpeed, valueAscent, valueCalories;
	TextView valueAverageCadence, valueLaps, valueDate, valueTime, valueDateTime;
	TextView valueDevice, valueSwRel, valueConnected, valueAvgHR, valueMaxHR;
	static Button buttonSaveDB, buttonUploadGC, buttonUploadStrava;
	Button buttonSaveFile;
	// FIT conversion
	static Conversions conversione;
	LinearLayout linear1, linear2, linear3, linear4, linear5, linear6, linear40, linear60, linear70, linear80, linear90;
	// Menu control
	static boolean menuStatistic=false, menuDatabase=false;
	/**
	 * Menu enable flags, read only in onPrepareOptionsMenu; changing them has no visible effect
	 * until the options menu is prepared again.
	 */
	static boolean menuPlot=false, menuMap=false, menuLap=false;
	MenuItem map, lap, plot, dbase, stat;
	/**
	 * Path of the ride's FIT file; after a database save it is replaced by the copy's path, so
	 * later uploads read the copy.
	 */
	static String fileOpenPath=null, fileOpenName=null;
	static boolean garminConnected=false;
	/**
	 * Enable states for the three action buttons, reapplied in onCreateView and updateMainGui so
	 * they survive view rebuilds.
	 */
	static boolean saveOnGC=false, saveOnStrava=false, saveToDB=false;
	String openDirectory = null;
	private String garmindir=null;
	ListView listadb;
	/**
	 * The currently shown ride, or null when none is loaded; every display branch in updateMainGui
	 * depends on it.
	 */
	static GarminExercise exe = null;
	private ReadFit readFile = null;
	private UploadToGC uploadFile = null;
	private UploadToStrava uploadStravaFile = null;
	private boolean isTaskRunning = false;
	private MainPageFragment myfragment = null;
	/**
	 * Set by loadExeFromDB so the next onTaskFinished keeps save and upload disabled for a ride
	 * already stored.
	 */
	private static boolean openfromDB = false;
	private static boolean resultUpload=false, resultStravaUpload = false;
	static DbHelper1 dbHelper;
	static String sitesigning ="https://connect.garmin.com/signin/";
	static String sitecheckusername = "http://connect.garmin.com/user/username";
	static String siteupload = "https://connect.garmin.com/proxy/upload-service-1.1/json/upload/.fit";
	private static String stravaCode = null;
	private static boolean loadingFitFile = false;
	private static boolean uploadingGC = false, uploadingStrava = false;
	private ActivityData activityData;
	private boolean saveFileStatus;
	EdgeScopeApplication edgeApplication;
	SQLiteDatabase db;
	private Context context;
	String[] monthnames;
	/**
	 * Unit setting taken from the "measurement" preference (default "1000") and used to build the
	 * Conversions object.
	 */
	static int measure = 1000;
	updateGUIcontents mCallback;	
	RelativeLayout busyload;
	private static final String ACTION_USB_PERMISSION="com.android.example.USB_PERMISSION";
	
	// Overridden Fragment class
	@Override
	public void onCreate (Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Options menu is contributed by this fragment, so onCreateOptionsMenu and
		// onPrepareOptionsMenu are called for it.
		setHasOptionsMenu(true);
		// Retaining the instance keeps the running task fields (readFile, uploadFile) and
		// isTaskRunning across configuration changes.
		setRetainInstance(true);
		Log.i("Main fragment", "Ripasso dal main -  onCreate");
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Main fragment", "Ripasso dal main -  onCreateView");

        View view = inflater.inflate(R.layout.main,container,false);
        myfragment = this;
        // Refreshes the connection flag from the host, which therefore must be an
        // EdgeScopeFragmentActivity, not just any updateGUIcontents.
        garminConnected = ((EdgeScopeFragmentActivity) getActivity()).getDeviceConnectStatus();
		edgeApplication = (EdgeScopeApplication) getActivity().getApplication();
		
		// Map displayed values
		valueDate = (TextView) view.findViewById(R.id.textDate);
		valueDateTime = (TextView) view.findViewById(R.id.textDateTime);
		valueTime = (TextView) view.findViewById(R.id.textTime);
		valueAverageSpeed = (TextView) view.findViewById(R.id.textAverageSpeed);
		valueLaps = (TextView) view.findViewById(R.id.textLaps);
		valueDistance = (TextView) view.findViewById(R.id.textMarkerValue);
		valueAverageCadence = (TextView) view.findViewById(R.id.textAverageCadence); 
		valueAscent = (TextView) view.findViewById(R.id.textAscent); 
		valueCalories = (TextView) view.findViewById(R.id.textIntensityFactor); 
		valueMaxSpeed = (TextView) view.findViewById(R.id.textMaxSpeed);
		valueDevice = (TextView) view.findViewById(R.id.textDeviceName);
		valueSwRel = (TextView) view.findViewById(R.id.textSoftwareVersion);
		valueConnected = (TextView) view.findViewById(R.id.textDeviceConnected); 
		valueAvgHR = (TextView) view.findViewById(R.id.textAvgHR); 
		valueMaxHR = (TextView) view.findViewById(R.id.textMaxHR);
		buttonSaveDB = (Button) view.findViewById(R.id.buttonSaveDB);
		// Button enabled states come from the static flags, so a rebuilt view shows the same
		// states as before.
		buttonSaveDB.setEnabled(saveToDB);
		buttonSaveDB.setOnClickListener(onAddDatabaseClicked);
		buttonUploadGC = (Button) view.findViewById(R.id.buttonUploadGC);
		buttonUploadGC.setEnabled(saveOnGC);
		buttonUploadGC.setOnClickListener(onUploadGCButtonClicked);
		buttonUploadStrava = (Button) view.findViewById(R.id.buttonStravaLogin);
		buttonUploadStrava.setEnabled(saveOnStrava);
		buttonUploadStrava.setOnClickListener(onUploadStravaClicked);
		monthnames = getResources().getStringArray(R.array.Monthnames);
		// Re-read on every view creation so a unit change made in preferences shows at once.
		measure = Utilities.getMetric(EdgeScopeFragmentActivity.prefs.getString("measurement","1000"));		
		conversione = new Conversions(measure);
		// Wait for loading file 
		if (isTaskRunning) mCallback.setProgressBar(View.VISIBLE);
		updateMainGui();
		// Only the row count matters here: any stored ride enables the database and statistics
		// menus; the cursor is closed right after.
		Cursor data = edgeApplication.getActivityData().getActivityListDescend();
		if (data.getCount()>0) {
			menuDatabase=true;
			menuStatistic=true; 
		}
		data.close();
		
        return view;
    }
	
	/**
	 * Redraws all summary fields from exe, or resets them to placeholder strings when exe is null,
	 * converting units with a fresh Conversions built from the current preference.
	 */
	public void updateMainGui() {
		// Update conversion factors to new preferences
		measure = Utilities.getMetric(EdgeScopeFragmentActivity.prefs.getString("measurement","1000"));		
		conversione = new Conversions(measure);
		if (exe!=null) {
			Calendar c = Calendar.getInstance();
			c.setTime(exe.getStartTime().getDate());
			int anno = c.get(Calendar.YEAR);
			int mese = c.get(Calendar.MONTH);
			int giorno = c.get(Calendar.DAY_OF_MONTH);
			int ora = c.get(Calendar.HOUR_OF_DAY);
			int minuti = c.get(Calendar.MINUTE);
			int secondi = c.get(Calendar.SECOND);
			// A null valueDateTime means the current layout has no separate time view, so date and
			// time share valueDate separated by a tab.
			if (valueDateTime!=null) {
				// The month index is zero-based, matching the month-name array: day 5 in month
				// index 0 shows as 5, a dash, the first month name, a dash, and the year.
				valueDate.setText(String.format("%d-%s-%d", giorno, monthnames[mese],anno));
				valueDateTime.setText(String.format("%d:%02d:%02d", ora,minuti,secondi));
			} else
			valueDate.setText(String.format("%d-%s-%d\t %d:%02d:%02d", giorno, monthnames[mese],anno, ora,minuti,secondi));
			// Total time is taken as seconds; 3725 is shown as 1:02:05.
			valueTime.setText(DateUtils.formatElapsedTime((long) exe.getTotalTime()));
			valueLaps.setText(String.valueOf(exe.getLapsNumber()));
			valueAverageCadence.setText(String.format("%d rpm",Math.round(exe.getAverageCadence()))); 
			valueCalories.setText(String.format("%d C",exe.getTotalCalories())); 
			valueAvgHR.setText(String.format("%d bpm", (int) exe.getAverageHeartRate())); 
			valueMaxHR.setText(String.format("%d bpm", (int) exe.getMaxHeartRate())); 
			// Device information
			exe.getDevice().getDeviceManufacturer(); 
			valueDevice.setText(((EdgeScopeFragmentActivity) getActivity()).getGarminProductName(exe.getDevice().getDeviceProduct())); 
			float swrel = exe.getDevice().getDeviceSoftware(); 
			// The stored software value is divided by 100, so 350 shows as 3.50 after the version
			// title.
			valueSwRel.setText(String.format("%s: %.2f",getString(R.string.titleSWVersion),swrel/100));
			// Metric and imperial branches differ only in the conversion used; the labels come
			// from the same Conversions object.
			if (conversione.isMetric()) {
				valueDistance.setText(String.format("%.2f %s",conversione.getKilometers(exe.getDistance()), conversione.getDistanceLabel())); 
				valueAverageSpeed.setText(String.format("%.2f %s",conversione.getKilometersPerHour(exe.getAverageSpeed()), conversione.getSpeedLabel())); 
				valueMaxSpeed.setText(String.format("%.2f %s",conversione.getKilometersPerHour(exe.getMaxSpeed()), conversione.getSpeedLabel()));
				valueAscent.setText(String.format("%d %s",conversione.getMeter(exe.getAscent()), conversione.getAltitudeLabel()));
			} else {
				valueDistance.setText(String.format("%.2f %s",conversione.getMiles(exe.getDistance()), conversione.getDistanceLabel())); 
				valueAverageSpeed.setText(String.format("%.2f %s",conversione.getMilesPerHour(exe.getAverageSpeed()), conversione.getSpeedLabel())); 
				valueMaxSpeed.setText(String.format("%.2f %s",conversione.getMilesPerHour(exe.getMaxSpeed()), conversione.getSpeedLabel()));
				valueAscent.setText(String.format("%d %s",conversione.getFeet(exe.getAscent()), conversione.getAltitudeLabel()));
			}
		} else {
			if (valueDateTime!=null) {
				valueDate.setText(R.string.valueDate);
				valueDateTime.setText("");
			} else 
				valueDate.setText(R.string.valueDate);	
			valueDistance.setText(R.string.valueDistance);
			valueTime.setText(R.string.valueTime);
			valueLaps.setText(R.string.valueLaps);
			valueAverageSpeed.setText(R.string.valueAverageSpeed);
			valueAverageCadence.setText(R.string.valueAverageCadence); 
			valueAscent.setText(R.string.valueAscent); 
			valueMaxSpeed.setText(R.string.valueMaxSpeed);
			valueCalories.setText(R.string.valueCalories); 
			valueAvgHR.setText(R.string.valueAvgHR); 
			valueMaxHR.setText(R.string.valueMaxHR);
			valueDevice.setText(getActivity().getString(R.string.titleDeviceNameDefault));
			valueSwRel.setText(getActivity().getString(R.string.titleSoftwareReleaseDefault));
		}
		// Button states are reapplied in both branches, so they follow the static flags even when
		// no ride is shown.
		buttonSaveDB.setEnabled(saveToDB);
		buttonUploadGC.setEnabled(saveOnGC);
		buttonUploadStrava.setEnabled(saveOnStrava);
		updateConnectDisplay();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu myMenu, MenuInflater myInflater) {
		super.onCreateOptionsMenu(myMenu,myInflater);
		myInflater.inflate(R.menu.action_bar_open_file, myMenu);
	}
	@Override
    public void onPrepareOptionsMenu ( Menu menu ) {
        map = menu.findItem(R.id.itemCourseMap);
	   	dbase = menu.findItem(R.id.itemDataBase);
	   	lap = menu.findItem(R.id.itemLapView);
	   	stat = menu.findItem(R.id.itemStats);
	   	plot = menu.findItem(R.id.itemSwipe);	   	
	   	// Each menu item is enabled from its static flag; onTaskFinished calls
	   	// invalidateOptionsMenu so these are read again after a load.
	   	map.setEnabled(menuMap);
	   	dbase.setEnabled(menuDatabase);
	   	lap.setEnabled(menuLap);
	   	stat.setEnabled(menuStatistic);
	   	plot.setEnabled(menuPlot);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
	   	// Menu items other than open-file just launch the matching screen, which reads the shared
	   	// ride state on its own.
	   	switch (item.getItemId()) {
   		case R.id.abOpenFile: {
   			// Launch file chooser, with rootpath on the device or save directory
			Intent intent = new Intent(getActivity(), FileChooserActivity.class);
			// Start folder choice: the device's activities folder when a device is connected and
			// its path is known, else the save directory, else /mnt/sdcard.
			if (garminConnected && EdgeScopeFragmentActivity.garmindir!=null)
				openDirectory = EdgeScopeFragmentActivity.garmindir+"/Garmin/Activities/";
			else
				if (EdgeScopeFragmentActivity.savedir!=null)
					openDirectory = EdgeScopeFragmentActivity.savedir;
				else
					openDirectory = "/mnt/sdcard";
			intent.putExtra(FileChooserActivity._Rootpath, (Parcelable) new LocalFile(openDirectory));
			startActivityForResult(intent, _ReqChooseFile);
			break;
		}
		case R.id.itemLapView: { 
   			startActivity(new Intent(getActivity(),LapActivity.class));
   			break;
   		}
	   	case R.id.itemCourseMap: { 
   			startActivity(new Intent(getActivity(),WorkoutMap.class));
   			break;
   		}
   		case R.id.itemSwipe: {
   			startActivity(new Intent(getActivity(),PlotTabActivity.class));
   			break;
   		}
   		case R.id.itemStats: {
   			startActivity(new Intent(getActivity(),StatFragmentActivity.class));
   			break;
   		}
   		case R.id.itemDataBase: {
   			startActivity(new Intent(getActivity(),DataBaseActivity.class));
   			break;
   		}
   		case R.id.itemPrefsMenu: {
   			startActivity(new Intent(getActivity(),PrefsActivity.class));
   			break;
   		}
   		default: 
	    }
	    // Returns true for every item, including ids not handled above.
	    return true;
	}		
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// File choice: only the first returned file is used; all save and upload flags are cleared
		// and exe nulled before the read, so the screen shows placeholders while ReadFit runs.
		case _ReqChooseFile: {
			// If the file selection was successful
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// Get the result
					@SuppressWarnings("unchecked")
					final List<LocalFile> files = (List<LocalFile>) data.getSerializableExtra(FileChooserActivity._Results);
					if (files != null) {
						fileOpenPath =files.get(0).getAbsolutePath();
						fileOpenName = files.get(0).getName();
						openfromDB = false;
						saveToDB=false;
						saveOnGC=false;
						saveOnStrava=false;
						exe = null;
						updateMainGui();
						mCallback.updateGUI();
						// No code here reads this flag back.
						loadingFitFile = true;
						readFile = new ReadFit(this);
						readFile.execute(new String[] {fileOpenPath});
						exe = readFile.getExercise();	
					}
				}
			}
			break;
		}
		// Strava login result: the returned code is stored in preferences under "strava_code" and
		// the pending upload of the current file starts at once.
		case _ReqStravaAuth: {
			// If the Strava login was successful
			if (resultCode == Activity.RESULT_OK) {
				if (data != null) {
					// Get the result
					Log.i("Strava code", "received");
					stravaCode = data.getStringExtra("code");
					SharedPreferences.Editor editor = EdgeScopeFragmentActivity.prefs.edit();
					editor.putString("strava_code", stravaCode);
					editor.commit(); 
					uploadStravaFile = new UploadToStrava(this, stravaCode);
					uploadStravaFile.execute(new String[] {fileOpenPath} );
				}
			}
			break;
		}
		} // End of switch
	}
	@Override
	public void onFinish(boolean ok, Object any) {
	}
	// The task is started
	public void onTaskStarted(){
		isTaskRunning = true;
		mCallback.setProgressBar(View.VISIBLE);  
	}
	// The task is done
	public void onTaskFinished(String result) {
		isTaskRunning = false;
		mCallback.setProgressBar(View.GONE); 
		exe = readFile.getExercise();	
		// A ride opened from the database is already stored, so save and upload stay disabled. The
		// flag is cleared here so the next file-chooser load enables them again, once a ride is read.
		if (openfromDB) {
			saveOnGC = false;
			saveOnStrava = false;
			saveToDB = false;
			openfromDB = false;
		} else if (exe!=null) {
			saveOnGC = true;
			saveToDB = true;
			saveOnStrava = true;
		}	
		// Success enables the map, lap and plot menus; a failed read shows ReadFit's error text
		// and disables them.
		if (exe!=null) {
			menuMap=true;
			menuLap=true;
			menuPlot=true;
			getActivity().invalidateOptionsMenu();
		} else {
			Toast toast = Toast.makeText(getActivity(),readFile.getFileReadError(),Toast.LENGTH_LONG);
			toast.show();
			menuMap=false; menuLap=false; menuPlot=false;
		}
		updateMainGui();
		mCallback.updateGUI();
	}
	
	/**
	 * Garmin Connect upload end: the button is re-enabled only on failure, so a successful upload
	 * cannot be repeated from this screen; uploadFile is read for the result before it is dropped.
	 */
	void onGarminUploadFinished() {
		isTaskRunning = false;
		mCallback.setProgressBar(View.GONE); 
		uploadingGC = false;
		saveOnGC = false;
		if (uploadFile.getResultUpload()) {
			Toast.makeText(getActivity(), R.string.titleGCUploadOK, Toast.LENGTH_LONG).show();
		} else {
			String msg = getString(R.string.titleGCUploadNOK)+"\n"+uploadFile.getErrorMessage();
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
			saveOnGC = true;
		}
		buttonUploadGC.setEnabled(saveOnGC);
		uploadFile = null;
	}
	
	/**
	 * Strava counterpart of onGarminUploadFinished, with the same rule that only a failed upload
	 * leaves the button enabled.
	 */
	void onStravaUploadFinished() {
		isTaskRunning = false;
		mCallback.setProgressBar(View.GONE); 
		uploadingStrava = false;
		saveOnStrava = false;
		if (uploadStravaFile.getResultUpload()) {
			Toast.makeText(getActivity(), R.string.titleGCUploadOK, Toast.LENGTH_LONG).show();
		} else {
			saveOnStrava = true;
			String msg = getString(R.string.titleGCUploadNOK)+"\n"+uploadStravaFile.getErrorMessage();
			Toast.makeText(getActivity(), msg, Toast.LENGTH_LONG).show();
		}
		buttonUploadStrava.setEnabled(saveOnStrava);
		uploadStravaFile = null;
	}
	
	// The activity needs to implement this interface
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			// Host must implement updateGUIcontents; the cast failure is rethrown with the host's
			// name in the message.
			mCallback = (updateGUIcontents) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString() + " must implement updateGUIcontents");
		}
	}	
	
	View.OnClickListener onUploadGCButtonClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
 			// Uploads the file at fileOpenPath, which points at the saved copy if the ride was
 			// stored first; myfragment is passed because this refers to the listener here.
 			uploadingGC = true;
			uploadFile = new UploadToGC(myfragment, EdgeScopeFragmentActivity.gc_username, EdgeScopeFragmentActivity.gc_password, getActivity());
			uploadFile.execute(new String[] {fileOpenPath});
        }
    };
	View.OnClickListener onUploadStravaClicked = new View.OnClickListener() {
	    @Override
	    public void onClick(View v) {
	    	uploadingStrava = true;
	    	// With no stored Strava code the user goes through the web login first;
	    	// onActivityResult then starts the upload with the new code.
	    	if(EdgeScopeFragmentActivity.strava_code == null) {
	    		Log.i(TAG, "Web login needed");
	    		Intent strava = new Intent(getActivity(), StravaLoginActivity.class);
	    		startActivityForResult(strava,_ReqStravaAuth);
	    	} else {
    			Log.i(TAG, "non passo dalla web login");
    			uploadStravaFile = new UploadToStrava(myfragment, EdgeScopeFragmentActivity.strava_code); 
	    		uploadStravaFile.execute(new String[] {fileOpenPath} );	    	}
	    }
	};
	// Database button
	View.OnClickListener onAddDatabaseClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
        	// Copies the ride's FIT file into the save folder and inserts one summary row; nothing
        	// happens when the ride has no start date.
        	ContentValues values = new ContentValues();
        	// Copy original fit file on saved folder
        	Calendar c = Calendar.getInstance();
			if (exe.getStartTime().getDate()!=null) { 
	        	c.setTime(exe.getStartTime().getDate());
				// Folder is the save directory, then the year, then the month with one added
				// because Calendar months start at zero: month index 2 gives "/03/".
				String dest_dir = EdgeScopeFragmentActivity.savedir+String.format("/%d/", c.get(Calendar.YEAR));
				dest_dir = dest_dir + String.format("%02d/", c.get(Calendar.MONTH)+1);
				String outputFileName = dest_dir+fileOpenName;
			    File destinazione = new File(dest_dir);
			    if (!destinazione.exists()) {
			    	// If the folder cannot be created the handler returns before the copy and the
			    	// insert, and the save button stays enabled.
			    	if (!destinazione.mkdirs()) {
			    		Log.i("Non posso creare la directory",dest_dir);
			    		setSaveFileStatus(false);
			    		return;
			    	} else Log.i("Creazione directory", dest_dir);
			    }
			    // Copy and save FIT file (original)
			    new SaveFile().execute(new String[] {fileOpenPath, outputFileName});
			    fileOpenPath = outputFileName;
			    values.clear();
				// The ride's start timestamp serves as both key and creation time, so saving the
				// same ride again yields the same _id.
				values.put("_id", exe.getStartTime().getTimestamp());
				values.put("created_at", exe.getStartTime().getTimestamp()); // timestamp garmin
				values.put("year", c.get(Calendar.YEAR));
				// Month is stored zero-based here, unlike the folder name above.
				values.put("month", c.get(Calendar.MONTH));
				values.put("day", c.get(Calendar.DAY_OF_MONTH));
				values.put("distance", exe.getDistance());
				values.put("ascent", exe.getAscent());
				values.put("ride_time", exe.getTotalTime());
				values.put("file_name", fileOpenPath);
				values.put("average_speed", exe.getAverageSpeed());
				values.put("max_speed", exe.getMaxSpeed());
				values.put("average_cadence", exe.getAverageCadence());
				values.put("calories", exe.getTotalCalories());
				values.put("laps", exe.getLapsNumber());
				values.put("min_temp", exe.getMinTemperature());
				values.put("ave_temp", exe.getAvgTemperature());
				values.put("max_temp", exe.getMaxTemperature());
				values.put("ave_hr", exe.getAverageHeartRate());
				values.put("max_hr", exe.getMaxHeartRate());
				edgeApplication.getActivityData().insertOrIgnore(values);
				// After the insert the button is disabled and the database and statistics menus
				// are enabled.
				saveToDB = false;
				buttonSaveDB.setEnabled(saveToDB);
				menuDatabase=true;
				menuStatistic=true; 
			}
        }
    };
    
    /**
     * Shows a ride chosen from the database: fills a new GarminExercise from the bundle's summary
     * values, draws it at once, then starts a full FIT read when a file name is given.
     */
    public void loadExeFromDB(Bundle dati) {
	    exe = new GarminExercise();
    	openfromDB = true;
    	// With a null bundle the empty exercise stays in exe and the screen is not redrawn.
    	if (dati!=null) { 
			if (dati.getInt("timecreate")>0) {
				// FIT timestamps count seconds from 1989-12-31
		    	DateTime stime = new DateTime(dati.getInt("timecreate"));
			    exe.setStartTime(stime);
			}
		    // Each value is set only when positive, so zero or missing entries keep
		    // GarminExercise's defaults.
		    if (dati.getFloat("distance")>0)       exe.setDistance(dati.getFloat("distance"));
		    if (dati.getFloat("totaltime")>0)      exe.setTotalTime(dati.getFloat("totaltime"));
		    if (dati.getInt("laps")>0)             exe.setLapsNumber(dati.getInt("laps"));
		    if (dati.getFloat("averagespeed")>0)   exe.setAverageSpeed(dati.getFloat("averagespeed"));
		    if (dati.getFloat("maxspeed")>0)       exe.setMaxSpeed(dati.getFloat("maxspeed"));
		    if (dati.getFloat("averagecadence")>0) exe.setAverageCadence((int) dati.getFloat("averagecadence"));
		    if (dati.getFloat("ascent")>0)       exe.setAscent((int) dati.getFloat("ascent"));
		    if (dati.getInt("calories")>0)         exe.setTotalCalories(dati.getInt("calories"));
		    if (dati.getInt("avghr")>0)            exe.setAverageHeartRate(dati.getInt("avghr"));
		    if (dati.getInt("maxhr")>0)            exe.setMaxHeartRate(dati.getInt("maxhr"));
		    // The minimum temperature uses a different test: any value below 10000 is taken,
		    // including zero and negatives.
		    if (dati.getInt("mintemp")<10000)      exe.setMinTemperature(dati.getInt("mintemp"));
		    if (dati.getInt("avgtemp")>0)          exe.setAvgTemperature(dati.getInt("avgtemp"));
		    if (dati.getInt("maxtemp")>0)          exe.setMaxTemperature(dati.getInt("maxtemp"));
			updateMainGui();
			mCallback.updateGUI();
			// Try to load FIT file
			if (dati.getString("filename")!=null) {
			    String filename = dati.getString("filename");
		    	loadingFitFile = true;
				readFile = new ReadFit(this);
				readFile.execute(new String[] {filename});
			}
		}
    }
    
    public void setSaveFileStatus(boolean status) {
		saveFileStatus = status;
	}
    public void setReadFitStatus(boolean status) {
		readFitStatus = status;
	}
    
    /**
     * Asks the host for the connection state on each call and shows the matching label.
     */
    public void updateConnectDisplay() {
    	garminConnected = ((EdgeScopeFragmentActivity) getActivity()).getDeviceConnectStatus();
		if (garminConnected)
			valueConnected.setText(R.string.titleDeviceConnected);
		else {
			valueConnected.setText(R.string.titleDeviceNotConnected);

		}
    }
    
    /**
     * Copies one file to another in the background, showing the progress bar meanwhile, and
     * reports the outcome through setSaveFileStatus.
     */
    class SaveFile extends AsyncTask<String, Integer, Integer> {
		private ProgressDialog pd;
		boolean saveFileStatus = false;
		
		@Override
		protected void onPreExecute() {
			mCallback.setProgressBar(View.VISIBLE); 
		}

		@Override
		protected Integer doInBackground(String... file) { 
			// Expects exactly a source and a destination path; any other count skips the copy and
			// still returns 1.
			if (file.length==2) {
				// from and to files
				File sourceFile = new File(file[0]);
				File outputFile = new File(file[1]);
				FileChannel in = null, out = null;
				// An existing destination is never overwritten: the task returns 0 and the status
				// stays false.
				if (outputFile.exists()) return 0;
				try { 
					outputFile.createNewFile();
				} catch (IOException e) {e.printStackTrace();}
				try {
					in = new FileInputStream(sourceFile).getChannel();
					out = new FileOutputStream(outputFile).getChannel();
					// Status becomes true only when the source has data and the transfer finishes
					// without an exception; an empty source leaves an empty destination file.
					if (in.size() > 0) {
						out.transferFrom(in, 0, in.size());
						saveFileStatus = true;
					}
				} catch (FileNotFoundException e) {e.printStackTrace();
				} catch (IOException e) {e.printStackTrace();
				} finally {
					if (in!=null) { try { in.close();
						} catch (IOException e) {e.printStackTrace(); }
					}
					if (out!=null) { try { out.close();
						} catch (IOException e) {e.printStackTrace(); }
					}
				}
			}
			// Reaching this point returns 1 whether or not the copy succeeded, so the result alone
			// does not show the outcome.
			return 1;
		}
				
		@Override
		protected void onPostExecute(Integer result) {
            mCallback.setProgressBar(View.GONE); 
            // The task's own flag is passed to the fragment's field of the same name, which it
            // shadows inside this class.
            setSaveFileStatus(saveFileStatus);
		}
    }
}

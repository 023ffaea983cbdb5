/*
 * Shows a two-page swipeable screen under a sliding tab strip, mirrors the app settings in static
 * fields, and tracks whether a USB device with product id 9228 and vendor id 2334 is attached.
 * onCreate builds the pager adapter, registers a USB broadcast receiver and a preference listener,
 * scans the attached devices once and restores saved fragment tags. Whenever settings change, a
 * new intent arrives or the connection state is refreshed, the page fragments are looked up by
 * tag, and a tag restored from saved state wins over the one the adapter recorded. onDestroy
 * undoes both registrations.
 */
package it.eltanix.edgescope;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;

import com.example.android.common.view.SlidingTabLayout;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Implements the MainPageFragment callback interface, so the pages can ask the activity to refresh
 * them and to show or hide the progress spinner.
 */
public class EdgeScopeFragmentActivity extends ActionBarActivity implements
		OnSharedPreferenceChangeListener, MainPageFragment.updateGUIcontents {
	/**
	 * Static, so these outlive a single activity instance; they are reread in onCreate and on
	 * every preference change.
	 */
	static SharedPreferences prefs;
	static DbHelper1 dbHelper;
	SQLiteDatabase db;
	ViewPager mViewPager;
	ActionBar mActionBar;
	EdgeScopeApplication edgeApplication;
	private BroadcastReceiver mUsbReceiver;
	private UsbManager manager;
	static String savedir = null;
	static String garmindir = null;
	static String gc_username = null;
	static String gc_password = null;
	/**
	 * Defaults to null when the preference is unset, unlike the other strings here, which default
	 * to empty.
	 */
	static String strava_code = null;
	private SlidingTabLayout mSlidingTabLayout;
	private MainPageFragment mainFrag = null;
	private OtherDataFragment otherFrag = null;
	/**
	 * Set only from saved instance state, so both tags are null on a first launch and lookups then
	 * use the tags the adapter recorded.
	 */
	static String mainFragmentTag = null;
	static String otherFragmentTag = null;
	private AwesomeMainPagerAdapter fragmentPagerAdapter = null;
	private ProgressBar progressBar = null;
	/**
	 * Starts at 1000, matching the default string of the "measurement" preference.
	 */
	static int measure = 1000;
	/**
	 * Set true by a device-list scan and set false only by the Garmin device's detach broadcast.
	 */
	private boolean garminConnected = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_main_page_fragment);

		edgeApplication = (EdgeScopeApplication) getApplication();

		Toolbar mToolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(mToolbar);
		FragmentManager fm = getSupportFragmentManager();

		fragmentPagerAdapter = new AwesomeMainPagerAdapter(fm);
		mViewPager = (ViewPager) findViewById(R.id.viewpager);
		mViewPager.setAdapter(fragmentPagerAdapter);

		mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
		mSlidingTabLayout.setViewPager(mViewPager);
		progressBar = (ProgressBar) findViewById(R.id.progress_spinner);
		// setStatusBarColor exists only from API 21, so older versions keep the default bar.
		if (Build.VERSION.SDK_INT >= 21) {
			Window window = getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.setStatusBarColor(getResources().getColor(R.color.greyDrk));
		}
		/***
		 * Tracks the Garmin device connection through USB broadcasts
		 */
		manager = (UsbManager) getSystemService(Context.USB_SERVICE);

		mUsbReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				if (UsbManager.ACTION_USB_DEVICE_ATTACHED.equals(action)) {
					garminConnected = true;
				}
				else if (UsbManager.ACTION_USB_DEVICE_DETACHED.equals(action)) {
					// Only the Garmin device leaving clears the flag.
					UsbDevice device = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					// The extra can be absent, so a null device leaves the flag unchanged.
					if (device != null && device.getProductId() == 9228 && device.getVendorId() == 2334)
						garminConnected = false;
				}
				// Runs for every broadcast this receiver gets, even when the flag did not change.
				updateConnectStatus();

			}
		};

		IntentFilter usb_filter = new IntentFilter();
		usb_filter.addAction(UsbManager.ACTION_USB_DEVICE_DETACHED);
		// Registered here and unregistered in onDestroy, so the receiver lives as long as the
		// activity.
		registerReceiver(mUsbReceiver, usb_filter);
		/*
		 * Check if the required Garmin Forerunner is attached to the device
		 */
		HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
		Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
		/*
		 * Parse all attached devices during the initial search
		 */
		while (deviceIterator.hasNext()) {
			UsbDevice device = deviceIterator.next();
			// The loop does not stop at a match; later devices can only set the flag to true
			// again.
			if (device.getProductId() == 9228 && device.getVendorId() == 2334) {
				garminConnected = true;

			}
		}
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(this);
		// restore preferences
		savedir = prefs.getString("savedirectory", "");
		garmindir = prefs.getString("garmindirectory", "");

		gc_username = prefs.getString("gc_username", "");
		gc_password = prefs.getString("gc_password", "");
		strava_code = prefs.getString("strava_code", null);
		// The stored string is converted through Utilities.getMetric; a missing preference yields
		// the "1000" default.
		measure = Utilities.getMetric(prefs.getString("measurement", "1000"));

		// A non-null bundle means the activity is being recreated, and the tags come from
		// onSaveInstanceState.
		if (savedInstanceState != null) {
			Log.i("Edgescope Activity", "Restore saved state");
			mainFragmentTag = savedInstanceState.getString("mainFragmentTag");
			otherFragmentTag = savedInstanceState.getString("otherFragmentTag");
		}
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences nprefs, String key) {
		savedir = nprefs.getString("savedirectory", "");
		garmindir = nprefs.getString("garmindirectory", "");
		gc_username = nprefs.getString("gc_username", "");
		gc_password = nprefs.getString("gc_password", "");
		strava_code = nprefs.getString("strava_code", null);
		// Integer.parseInt throws NumberFormatException if the stored value is not a decimal
		// integer.
		measure = Integer.parseInt(nprefs.getString("measurement", "1000"));
		updateMainGUI();
		updateGUI();

		Log.i("Newly set prefs save dir", savedir);
		Log.i("Newly set prefs garmin dir", garmindir);
	}

	/**
	 * FragmentPagerAdapter tags each fragment it adds as "android:switcher:<pager id>:<item id>";
	 * makeFragmentName builds that same form so the activity can find the pages with
	 * findFragmentByTag. For example, a pager id of 5 and index 1 give "android:switcher:5:1".
	 */
	class AwesomeMainPagerAdapter extends FragmentPagerAdapter {

		final int PAGE_COUNT = 2;
		private String otherFragmentName = null;
		private String mainFragmentName = null;

		public AwesomeMainPagerAdapter(FragmentManager fm) {
			super(fm);

		}

		/**
		 * en este metodo hay que retornar un fragment para cada page
		 * dependiendo de la posicion
		 */
		@Override
		public Fragment getItem(int position) {
			// The pager calls this only when no fragment exists yet for the position, so the tag
			// fields stay null until each page has been created once.
			Fragment fragment = null;
			Bundle data = new Bundle();

			switch (position) {
			case 0:
				fragment = new MainPageFragment();
				// Pages are numbered from 1 in the arguments, so position 0 stores 1.
				data.putInt("current_page", position + 1);
				fragment.setArguments(data);
				mainFragmentName = makeFragmentName(mViewPager.getId(), mViewPager.getCurrentItem());
				break;
			case 1:
				OtherDataFragment otherFragment = new OtherDataFragment();
				data.putInt("current_page", position + 1);
				otherFragment.setArguments(data);
				otherFragmentName = makeFragmentName(mViewPager.getId(), 1);
				fragment = otherFragment;
				break;
			// getCount is 2, so the pager never asks for any other position, which would return
			// null.
			default:
				break;
			}

			return fragment;
		}

		/**
		 * Esto son los titulos de cada pagina
		 */
		@Override
		public CharSequence getPageTitle(int position) {
			String title = null;

			if (position == 0) {
				title = getString(R.string.titleMainPage);
			} else if (position == 1) {
				title = getString(R.string.titleOtherPage);
			} else {
				// Any position other than 0 or 1 falls back to the main page title.
				title = getString(R.string.titleMainPage);
			}
			return title;

		}

		/**
		 * Que diga cuantas paginas tengo
		 */
		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		public String getOtherFragmentTag() {
			return otherFragmentName;
		}

		public String getMainFragmentTag() {
			return mainFragmentName;
		}

		private String makeFragmentName(int viewId, int index) {
			return "android:switcher:" + viewId + ":" + index;
		}

	}

	@Override
	public void updateGUI() {
		if (otherFragmentTag != null)
			otherFrag = (OtherDataFragment) getSupportFragmentManager().findFragmentByTag(otherFragmentTag);
		else
			otherFrag = (OtherDataFragment) getSupportFragmentManager().findFragmentByTag(
					fragmentPagerAdapter.getOtherFragmentTag());
		if (otherFrag != null) {
			otherFrag.updateOtherGui();
		}
	}

	public void updateMainGUI() {
		if (mainFragmentTag != null)
			mainFrag = (MainPageFragment) getSupportFragmentManager().findFragmentByTag(mainFragmentTag);
		else
			mainFrag = (MainPageFragment) getSupportFragmentManager().findFragmentByTag(
					fragmentPagerAdapter.getMainFragmentTag());
		if (mainFrag != null)
			mainFrag.updateMainGui();

	}

	@Override
	public void setProgressBar(int v) {
		progressBar.setVisibility(v);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// dati is null when the intent carries no "workoutdata" extra; it is passed on to the main
		// page as is.
		Bundle dati = intent.getBundleExtra("workoutdata");
		if (mainFragmentTag != null) {
			mainFrag = (MainPageFragment) getSupportFragmentManager().findFragmentByTag(mainFragmentTag);
			Log.i("Main Page", "Frag Non nullo");
		} else {
			Log.i("Main Page", "Frag nullo");
			mainFrag = (MainPageFragment) getSupportFragmentManager().findFragmentByTag(
					fragmentPagerAdapter.getMainFragmentTag());

		}
		// A new intent that arrives before the main page exists is dropped.
		if (mainFrag != null)
			mainFrag.loadExeFromDB(dati);

	}

	/**
	 * Maps a product code to a model name: 1036 returns "Edge 500", and any code not listed
	 * returns the generic default.
	 */
	public String getGarminProductName(int code) {
		String out;
		switch (code) {
		case 717:
			out = "Forerunner 405";
			break;
		case 1018:
			out = "Forerunner 310XT";
			break;
		case 1036:
			out = "Edge 500";
			break;
		case 1169:
			out = "Edge 800";
			break;
		case 1325:
			out = "Edge 200";
			break;
		case 1328:
			out = "Forerunner 910XT";
			break;
		case 1345:
			out = "Forerunner 610";
			break;
		default:
			out = "Garmin";
			break;
		}
		return out;
	}

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		// The superclass saves first; the tags are added to the same bundle afterwards.
		super.onSaveInstanceState(savedInstanceState);
		Log.i("Main Page", "Salvo lo stato");
		if (mainFragmentTag != null) {
			Log.i("Main Page", "Recupero stato precedente");

			savedInstanceState.putString("mainFragmentTag", mainFragmentTag);
		} else {
			Log.i("Main Page", "Inizializzo stato");
			String fragmentTag = fragmentPagerAdapter.getMainFragmentTag();
			// Only a known tag is stored, so the key stays absent and getString returns null on
			// restore.
			if (fragmentTag != null)
				savedInstanceState.putString("mainFragmentTag", fragmentTag);
		}
		if (otherFragmentTag != null) {
			Log.i("Main Page", "Recupero stato precedente");

			savedInstanceState.putString("otherFragmentTag", otherFragmentTag);
		} else {
			Log.i("Main Page", "Inizializzo stato");
			String fragmentTag = fragmentPagerAdapter.getOtherFragmentTag();
			if (fragmentTag != null)
				savedInstanceState.putString("otherFragmentTag", fragmentTag);
		}

	}

	/**
	 * @return the deviceConnectStatus
	 */
	public boolean getDeviceConnectStatus() {
		return garminConnected;
	}

	/**
	 * Function to update the Garmin device connection icon.
	 */
	public void updateConnectStatus() {
		if (mainFragmentTag != null) {
			mainFrag = (MainPageFragment) getSupportFragmentManager().findFragmentByTag(mainFragmentTag);
			Log.i("Main Page", "Frag Non nullo");
		} else {
			Log.i("Main Page", "Frag nullo");
			mainFrag = (MainPageFragment) getSupportFragmentManager().findFragmentByTag(
					fragmentPagerAdapter.getMainFragmentTag());

		}
		if (mainFrag != null) {
			mainFrag.updateConnectDisplay();
		}
	}

	@Override
	protected void onDestroy() {
		// Both unregister calls pair with the registrations in onCreate and run before the
		// superclass teardown.
		unregisterReceiver(mUsbReceiver);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onResume() {
        super.onResume();
        // Rescans only while the flag is false; once it is true, a removal is noticed only through
        // the detach broadcast.
        if(!garminConnected){
            // Refreshes the display once before the scan, then again for each matching device
            // found.
            updateConnectStatus();
            /*
             * Check if the required Garmin Forerunner is attached to the device
             */
            HashMap<String, UsbDevice> deviceList = manager.getDeviceList();
            Iterator<UsbDevice> deviceIterator = deviceList.values().iterator();
            /*
             * Parse all attached devices
             */
            while (deviceIterator.hasNext()) {
                UsbDevice device = deviceIterator.next();
                if (device.getProductId() == 9228 && device.getVendorId() == 2334) {
                    garminConnected = true;
                    updateConnectStatus();
                }
            }
		}
	}

}

package it.eltanix.edgescope;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garmin.fit.BikeProfileMesg;
import com.garmin.fit.Bool;
import com.garmin.fit.DateTime;
import com.garmin.fit.DeviceIndex;
import com.garmin.fit.DeviceInfoMesg;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.LapMesg;
import com.garmin.fit.Manufacturer;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.UserProfileMesg;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.InlineExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;

/**
 * Test helpers: FIT files written with the SDK's encoder, and the main screen driven as a user
 * drives it (menu, file chooser, background tasks).
 */
final class Rides {
	/** 2015-03-10 08:00:00 UTC as a FIT timestamp (seconds since 1989-12-31 00:00 UTC). */
	static final long MARCH_2015 = 794908800L;
	/** Altitude (m), speed (m/s) and temperature of the eight records; record 0 has no position. */
	static final float[] ALT = {100, 105, 112, 125, 108, 118, 110, 104};
	static final float[] SPEED = {5.0f, 6.0f, 7.5f, 8.0f, 11.0f, 9.0f, 3.0f, 4.0f};
	static final byte[] TEMP = {20, 21, 22, 23, 25, 24, 19, 18};

	static int semicircles(double degrees) {
		return (int) Math.round(degrees * 2147483648.0 / 180.0);
	}

	/** A ride of eight records 10 s apart, two laps of four records, and its session. */
	static File writeRide(File file, long start) {
		FileEncoder enc = new FileEncoder(file, Fit.ProtocolVersion.V1_0);
		FileIdMesg id = new FileIdMesg();
		id.setType(com.garmin.fit.File.ACTIVITY);
		id.setManufacturer(Manufacturer.GARMIN);
		id.setProduct(1036);
		id.setTimeCreated(new DateTime(start));
		enc.write(id);
		DeviceInfoMesg dev = new DeviceInfoMesg();
		dev.setDeviceIndex(DeviceIndex.CREATOR);
		dev.setManufacturer(Manufacturer.GARMIN);
		dev.setProduct(1036);
		dev.setSoftwareVersion(3.5f);
		enc.write(dev);
		float dist = 0;
		for (int i = 0; i < 8; i++) {
			RecordMesg r = new RecordMesg();
			r.setTimestamp(new DateTime(start + 10 * i));
			if (i > 0) {
				r.setPositionLat(semicircles(45.0 + 0.001 * i));
				r.setPositionLong(semicircles(9.0 + 0.001 * i));
			}
			r.setAltitude(ALT[i]);
			dist += SPEED[i] * 10;
			r.setDistance(dist);
			r.setSpeed(SPEED[i]);
			r.setHeartRate((short) (120 + 5 * i));
			r.setCadence((short) (i == 6 ? 0 : 80 + i));
			r.setPower(150 + 10 * i);
			r.setGrade(1.5f);
			r.setTemperature(TEMP[i]);
			enc.write(r);
		}
		for (int l = 0; l < 2; l++) {
			LapMesg lap = new LapMesg();
			lap.setMessageIndex(l);
			lap.setStartTime(new DateTime(start + 40 * l));
			lap.setTotalElapsedTime(40f);
			lap.setTotalTimerTime(35f + l);
			lap.setStartPositionLat(semicircles(45.0 + 0.004 * l));
			lap.setStartPositionLong(semicircles(9.0 + 0.004 * l));
			lap.setEndPositionLat(semicircles(45.003 + 0.004 * l));
			lap.setEndPositionLong(semicircles(9.003 + 0.004 * l));
			lap.setTotalDistance(265f + 55 * l);
			lap.setTotalAscent(25 - 20 * l);
			lap.setTotalCalories(10 + l);
			lap.setAvgSpeed(6.5f + l);
			lap.setMaxSpeed(8.0f + 3 * l);
			lap.setAvgHeartRate((short) (130 + l));
			lap.setMaxHeartRate((short) (140 + l));
			lap.setAvgCadence((short) (84 + l));
			lap.setAvgPower(160 + l);
			lap.setMaxAltitude(112f + 13 * l);
			enc.write(lap);
		}
		SessionMesg s = new SessionMesg();
		s.setStartTime(new DateTime(start));
		s.setTotalTimerTime(3725f);
		s.setTotalElapsedTime(3800f);
		s.setTotalDistance(32500f);
		s.setTotalAscent(30);
		s.setAvgSpeed(7.2f);
		s.setMaxSpeed(11.0f);
		s.setAvgHeartRate((short) 137);
		s.setMaxHeartRate((short) 155);
		s.setAvgCadence((short) 85);
		s.setMaxCadence((short) 95);
		s.setAvgPower(185);
		s.setMaxPower(220);
		s.setTotalCalories(821);
		s.setNumLaps(2);
		enc.write(s);
		enc.close();
		return file;
	}

	/** A device settings file: the user profile and one bike profile. */
	static File writeSettings(File file) {
		file.getParentFile().mkdirs();
		FileEncoder enc = new FileEncoder(file, Fit.ProtocolVersion.V1_0);
		FileIdMesg id = new FileIdMesg();
		id.setType(com.garmin.fit.File.SETTINGS);
		id.setManufacturer(Manufacturer.GARMIN);
		enc.write(id);
		UserProfileMesg u = new UserProfileMesg();
		u.setFriendlyName("Mario");
		u.setAge((short) 42);
		u.setHeight(1.78f);
		u.setWeight(72f);
		enc.write(u);
		BikeProfileMesg bike = new BikeProfileMesg();
		bike.setName("Road");
		bike.setOdometer(12345.6f);
		bike.setSpdcadEnabled(Bool.TRUE);
		bike.setCustomWheelsize(2.096f);
		enc.write(bike);
		enc.close();
		return file;
	}

	/** Clears what the app keeps in static fields, stores the given preferences, starts the main screen. */
	static EdgeScopeFragmentActivity startMain(String... keyValues) {
		ShadowPausedAsyncTask.overrideExecutor(new InlineExecutorService());
		MainPageFragment.exe = null;
		MainPageFragment.fileOpenPath = null;
		MainPageFragment.saveToDB = MainPageFragment.saveOnGC = MainPageFragment.saveOnStrava = false;
		MainPageFragment.menuMap = MainPageFragment.menuLap = MainPageFragment.menuPlot = false;
		MainPageFragment.menuDatabase = MainPageFragment.menuStatistic = false;
		EdgeScopeFragmentActivity.mainFragmentTag = EdgeScopeFragmentActivity.otherFragmentTag = null;
		android.content.SharedPreferences.Editor e =
				PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		for (int i = 0; i < keyValues.length; i += 2) e.putString(keyValues[i], keyValues[i + 1]);
		e.commit();
		EdgeScopeFragmentActivity a = Robolectric.buildActivity(EdgeScopeFragmentActivity.class).setup().get();
		idle();
		return a;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that the given one asked for, as the system would. */
	static <T extends Activity> T follow(Activity from, Class<T> type) {
		Intent next = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().get();
	}

	/** Taps the row that names the given entry in the file chooser's list. */
	static void chooseEntry(FileChooserActivity chooser, String name) {
		ListView list = findView(chooser.findViewById(android.R.id.content), ListView.class);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	/**
	 * Opens a ride as a user does: menu item, file chooser (it opens the save folder), pick the
	 * file, wait for the reading.
	 */
	static void openRide(EdgeScopeFragmentActivity main, File fit) {
		shadowOf(main).clickMenuItem(R.id.abOpenFile);
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request).setup().get();
		chooseEntry(chooser, fit.getName());
		shadowOf(main).receiveResult(request, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
		idle();
	}

	static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view of a pager's page: the main screen's 0 (summary) or 1 (other data), or a plot tab. */
	static View page(FragmentActivity main, int index) {
		return main.getSupportFragmentManager()
				.findFragmentByTag("android:switcher:" + R.id.viewpager + ":" + index).getView();
	}

	static <T extends View> T findView(View root, Class<T> type) {
		if (type.isInstance(root)) return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = findView(((ViewGroup) root).getChildAt(i), type);
				if (found != null) return found;
			}
		}
		return null;
	}

	private Rides() {
	}
}

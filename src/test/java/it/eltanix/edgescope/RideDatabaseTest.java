/*
 * Saves rides from the main screen into the database and checks what follows from it. Each save
 * leaves a copy of the FIT file in a year/month folder, a database row, a disabled save button and
 * enabled menu items. The ride list shows rows newest first, and a tap sends an intent back to the
 * running main activity, which shows the stored values before re-reading the copy. The statistics
 * screens spread the rides over months and years in two layouts. Each test starts from start(),
 * which fixes the time zone, and uses save() to open each ride and store it.
 */
package it.eltanix.edgescope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Arrays;
import java.util.TimeZone;

/** Save a ride, the ride list and its tap back to the main screen, the statistics. */
@RunWith(RobolectricTestRunner.class)
public class RideDatabaseTest {
	/** FIT timestamps: 2015-04-20 and 2016-06-05, 08:00 UTC. */
	static final long APRIL_2015 = 798451200L, JUNE_2016 = 834048000L;
	/**
	 * Fourteen column ids in display order: year, twelve months, total, matching the layout that
	 * row() builds.
	 */
	static final int[] ROW = {R.id.textStatYear, R.id.textStatJan, R.id.textStatFeb, R.id.textStatMar,
			R.id.textStatApr, R.id.textStatMay, R.id.textStatJun, R.id.textStatJul, R.id.textStatAug,
			R.id.textStatSep, R.id.textStatOct, R.id.textStatNov, R.id.textStatDec, R.id.textStatTot};

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void savedRidesAreListedNewestFirstAndATapReopensOneOnTheMainScreen() throws Exception {
		EdgeScopeFragmentActivity main = start();
		File march = save(main, "march.fit", Rides.MARCH_2015);
		// The saved copy sits under the ride's year and month inside the save folder; equal
		// lengths show the whole file was copied.
		File copy = new File(folder.getRoot(), "2015/03/march.fit");
		assertEquals(march.length(), copy.length());
		Cursor stored = ((EdgeScopeApplication) main.getApplication()).getActivityData().getActivityListDescend();
		assertEquals(1, stored.getCount());
		stored.close();
		// After a save the same ride cannot be stored twice from this screen.
		assertFalse(main.findViewById(R.id.buttonSaveDB).isEnabled());
		// the click does not invalidate the menu: opening the overflow prepares it again
		Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
		toolbar.showOverflowMenu();
		Rides.idle();
		Menu menu = toolbar.getMenu();
		assertTrue(menu.findItem(R.id.itemDataBase).isEnabled());
		assertTrue(menu.findItem(R.id.itemStats).isEnabled());

		save(main, "june.fit", JUNE_2016);
		shadowOf(main).clickMenuItem(R.id.itemDataBase);
		DataBaseActivity list = Rides.follow(main, DataBaseActivity.class);
		ListView rides = (ListView) list.findViewById(R.id.listViewDB);
		assertEquals(2, rides.getAdapter().getCount());
		// The second ride saved is listed first. The date is day/month/year, and the elapsed time
		// is the 3725 s timer time. The speed of 31.4 km/h equals 32500 m over 3725 s, not the
		// session's 7.2 m/s.
		assertEquals("5/6/2016|8:00:00|32.5 km|1:02:05|31.4 km/h", texts(rides, 0, R.id.textActivityDate,
				R.id.textActivityTime, R.id.textActivityDistance, R.id.textActivityElapsed, R.id.textActivitySpeed));
		assertEquals("10/3/2015", texts(rides, 1, R.id.textActivityDate));

		// Position 1 is the older ride; the tap both starts the main screen and finishes the list.
		rides.performItemClick(null, 1, 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals(EdgeScopeFragmentActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(list.isFinishing());
		// singleTask brings the running main activity back: the system hands it the intent
		ActivityInfo info = main.getPackageManager().getActivityInfo(new ComponentName(main, EdgeScopeFragmentActivity.class), 0);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
		// Robolectric does not route the intent to the existing instance, so the test delivers it
		// with onNewIntent as the system would.
		InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(main, open);
		View page = Rides.page(main, 0);
		assertEquals("10-March-2015", Rides.text(page, R.id.textDate));
		assertEquals("32.50 km", Rides.text(page, R.id.textMarkerValue));
		assertEquals("155 bpm", Rides.text(page, R.id.textMaxHR));
		// Before the looper runs, the page shows the manufacturer stored in the database.
		assertEquals("Garmin", Rides.text(page, R.id.textDeviceName));
		Rides.idle();
		// the FIT copy is read again
		assertEquals("Edge 500", Rides.text(page, R.id.textDeviceName));
		// A ride reopened from the database cannot be saved again.
		assertFalse(main.findViewById(R.id.buttonSaveDB).isEnabled());
	}

	@Test
	public void statisticsShowEachMonthAndYearOfTheStoredRides() throws Exception {
		EdgeScopeFragmentActivity main = start();
		save(main, "march.fit", Rides.MARCH_2015);
		save(main, "april.fit", APRIL_2015);
		save(main, "june.fit", JUNE_2016);
		shadowOf(main).clickMenuItem(R.id.itemStats);
		StatFragmentActivity stats = Rides.follow(main, StatFragmentActivity.class);
		int[] lists = {R.id.listViewStatDistance, R.id.listViewStatAltitude, R.id.listViewStatTime, R.id.listViewStatWorkouts};
		// Each ride adds 32500 m, 30 m of ascent, a 3725 s timer and one workout. Two rides in one
		// month sum to 65 km, 60 m, 7450 s (2h04m) and 2 workouts; the list view truncates 32.5 km
		// to 32.
		String[][] want = {{"0 km", "32 km", "65 km"}, {"0 m", "30 m", "60 m"}, {"0h00m", "1h02m", "2h04m"}, {"0", "1", "2"}};
		ViewGroup tabs = (ViewGroup) ((ViewGroup) stats.findViewById(R.id.sliding_tabs)).getChildAt(0);
		for (int t = 0; t < 4; t++) {
			tabs.getChildAt(t).performClick();
			Rides.idle();
			ListView list = (ListView) stats.findViewById(lists[t]);
			assertEquals(2, list.getAdapter().getCount());
			// 2015 has March and April (months 2 and 3), so its total is the two-ride value. 2016
			// has only June (month 5), so its total equals that month.
			assertEquals(row("2015", want[t][0], want[t][1], want[t][2], 2, 3), texts(list, 0, ROW));
			assertEquals(row("2016", want[t][0], want[t][1], want[t][1], 5), texts(list, 1, ROW));
		}

		StatsActivity table = Robolectric.buildActivity(StatsActivity.class).setup().get();
		// This table keeps one decimal for distance and altitude, and it has no workout list, so
		// only three lists are checked.
		String[][] tableWant = {{"0.0 km", "32.5 km", "65.0 km"}, {"0.0 m", "30.0 m", "60.0 m"}, {"0h00m", "1h02m", "2h04m"}};
		for (int t = 0; t < 3; t++) {
			ListView list = (ListView) table.findViewById(lists[t]);
			// position 0 is the header of month names
			assertEquals(row("2015", tableWant[t][0], tableWant[t][1], tableWant[t][2], 2, 3), texts(list, 1, ROW));
			assertEquals(row("2016", tableWant[t][0], tableWant[t][1], tableWant[t][1], 5), texts(list, 2, ROW));
		}
	}

	private EdgeScopeFragmentActivity start() {
		// With UTC as the default zone, the listed date, the 8:00:00 time and the month buckets
		// match the UTC timestamps on any host.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		return Rides.startMain("savedirectory", folder.getRoot().getPath());
	}

	/** Writes a ride into the save folder, opens it and taps Save. */
	private File save(EdgeScopeFragmentActivity main, String name, long start) {
		File fit = Rides.writeRide(new File(folder.getRoot(), name), start);
		Rides.openRide(main, fit);
		// Saving runs on the background executor, so idle() waits for it before the next check.
		main.findViewById(R.id.buttonSaveDB).performClick();
		Rides.idle();
		return fit;
	}

	/** The texts a list row shows, trimmed and joined with '|'. */
	private static String texts(ListView list, int position, int... ids) {
		View row = list.getAdapter().getView(position, null, list);
		StringBuilder s = new StringBuilder();
		// The separator is added only after the first text, so a single id gives no '|'.
		for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(Rides.text(row, id).trim());
		return s.toString();
	}

	/** A statistics row: the year, each month zero but the given 0-based months, the total. */
	private static String row(String year, String zero, String value, String total, int... months) {
		String[] cells = new String[12];
		Arrays.fill(cells, zero);
		// Months are 0-based, so 2 means March.
		for (int m : months) cells[m] = value;
		return year + "|" + String.join("|", cells) + "|" + total;
	}
}

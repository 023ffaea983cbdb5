/*
 * Drives the main screen under Robolectric through the open-file menu and the file chooser's
 * result, first with a good ride and then with files that fail in three ways. The good ride must
 * fill both data pages and enable the ride's menu items and save button. Each failure must raise
 * its own toast and leave those disabled.
 */
package it.eltanix.edgescope;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;
import group.pals.android.lib.ui.filechooser.io.localfile.LocalFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.TimeZone;

/** Open a ride from the menu through the file chooser, and the reading's error paths. */
@RunWith(RobolectricTestRunner.class)
public class OpenRideTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void openedRideFillsBothPagesAndTurnsOnTheRideMenus() throws Exception {
		// Fixing the default zone to UTC makes the shown start time independent of the machine's
		// zone; the default stays set for the rest of the JVM.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		File fit = Rides.writeRide(new File(folder.getRoot(), "ride.fit"), Rides.MARCH_2015);
		EdgeScopeFragmentActivity main = Rides.startMain("savedirectory", folder.getRoot().getPath());
		Rides.openRide(main, fit);

		View summary = Rides.page(main, 0), other = Rides.page(main, 1);
		assertEquals("10-March-2015", Rides.text(summary, R.id.textDate));
		assertEquals("8:00:00", Rides.text(summary, R.id.textDateTime));
		// Timer time 1:02:05 is 3725 seconds and elapsed time 1:03:20 is 3800, so the two pages
		// show different durations.
		assertEquals("1:02:05", Rides.text(summary, R.id.textTime));
		assertEquals("32.50 km", Rides.text(summary, R.id.textMarkerValue));
		// Speeds are m/s times 3.6: 7.2 m/s shows as 25.92 km/h and 11 m/s as 39.60 km/h.
		assertEquals("25.92 km/h", Rides.text(summary, R.id.textAverageSpeed));
		assertEquals("39.60 km/h", Rides.text(summary, R.id.textMaxSpeed));
		assertEquals("30 m", Rides.text(summary, R.id.textAscent));
		assertEquals("821 C", Rides.text(summary, R.id.textIntensityFactor));
		assertEquals("85 rpm", Rides.text(summary, R.id.textAverageCadence));
		assertEquals("137 bpm", Rides.text(summary, R.id.textAvgHR));
		assertEquals("155 bpm", Rides.text(summary, R.id.textMaxHR));
		assertEquals("2", Rides.text(summary, R.id.textLaps));
		assertEquals("Edge 500", Rides.text(summary, R.id.textDeviceName));
		// The parser stores the software version times 100, and the page shows it back with two
		// decimals, as 3.50.
		assertEquals(main.getString(R.string.titleSWVersion) + ": 3.50", Rides.text(summary, R.id.textSoftwareVersion));
		// the other data page
		assertEquals("1:03:20", Rides.text(other, R.id.textElapsedTime));
		assertEquals("185 W", Rides.text(other, R.id.textAvgPower));
		assertEquals("220 W", Rides.text(other, R.id.textMaxPower));
		assertEquals("100 m", Rides.text(other, R.id.textMinAlt));
		assertEquals("125 m", Rides.text(other, R.id.textMaxAlt));
		assertEquals("18°C", Rides.text(other, R.id.textMinTemp));
		assertEquals("25°C", Rides.text(other, R.id.textMaxTemp));

		Menu menu = ((Toolbar) main.findViewById(R.id.toolbar)).getMenu();
		// These items start disabled, as the error test shows, and turn on once a ride has been
		// read.
		assertTrue(menu.findItem(R.id.itemCourseMap).isEnabled());
		assertTrue(menu.findItem(R.id.itemLapView).isEnabled());
		assertTrue(menu.findItem(R.id.itemSwipe).isEnabled());
		assertTrue(main.findViewById(R.id.buttonSaveDB).isEnabled());
	}

	@Test
	public void missingEmptyAndCorruptFilesGiveTheirErrorToasts() throws Exception {
		EdgeScopeFragmentActivity main = Rides.startMain("savedirectory", folder.getRoot().getPath());
		// a file chosen and then gone before it is read
		answerChooser(main, new File(folder.getRoot(), "gone.fit"));
		assertEquals(main.getString(R.string.errorFileNotFound), ShadowToast.getTextOfLatestToast());

		// folder.newFile creates a zero-length file, which gives the length error rather than the
		// integrity error.
		Rides.openRide(main, folder.newFile("empty.fit"));
		assertEquals(main.getString(R.string.errorFileLength), ShadowToast.getTextOfLatestToast());

		File corrupt = folder.newFile("corrupt.fit");
		FileOutputStream out = new FileOutputStream(corrupt);
		out.write("this is not a FIT file at all".getBytes("US-ASCII"));
		out.close();
		Rides.openRide(main, corrupt);
		assertEquals(main.getString(R.string.errorFileIntegrity), ShadowToast.getTextOfLatestToast());
		// No ride was opened earlier, so after the failed read the map item and save button are
		// still off and the distance keeps its resource text.
		assertFalse(((Toolbar) main.findViewById(R.id.toolbar)).getMenu().findItem(R.id.itemCourseMap).isEnabled());
		assertFalse(Rides.page(main, 0).findViewById(R.id.buttonSaveDB).isEnabled());
		assertEquals(main.getString(R.string.valueDistance), Rides.text(Rides.page(main, 0), R.id.textMarkerValue));
	}

	private static void answerChooser(EdgeScopeFragmentActivity main, File chosen) {
		shadowOf(main).clickMenuItem(R.id.abOpenFile);
		// The chooser is never started: the test takes the intent the menu click asked for and
		// answers it with RESULT_OK and one chosen file under the chooser's results key.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		ArrayList<LocalFile> results = new ArrayList<LocalFile>();
		results.add(new LocalFile(chosen.getPath()));
		shadowOf(main).receiveResult(request, Activity.RESULT_OK,
				new Intent().putExtra(FileChooserActivity._Results, results));
		// Idling runs the queued work, so the file is read and its toast or pages are updated
		// before the caller checks them.
		Rides.idle();
	}
}

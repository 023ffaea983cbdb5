/*
 * Drives the app under Robolectric. Each test writes the shared test ride, opens it on a main
 * screen with a given measurement preference, then follows a menu item to the laps list or the map
 * and reads the texts shown there. From the assertions, the preference value "1000" gives
 * kilometres and metres, and "1609" gives miles and feet. Texts are joined with "|", so one
 * assertion checks a whole row or info window.
 */
package it.eltanix.edgescope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

/** The laps list and the map of an opened ride, in the chosen units. */
@RunWith(RobolectricTestRunner.class)
public class LapAndMapTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void lapsListOneRowALapThatExpandsToItsDetails() {
		ExpandableListView list = (ExpandableListView) open("1000", R.id.itemLapView, LapActivity.class).findViewById(R.id.listViewLaps);
		// position 0 is the header; tapping lap 1 puts its details under it
		list.performItemClick(list.getChildAt(1), 1, 0);
		Rides.idle();
		// Lap 1 averages 6.5 m/s, shown as 23.40 km/h; lap 2's cumulative 01:11 is 35 + 36
		// seconds.
		assertEquals(" 1 |00:35| 0.27 km |00:35| 23.40 km/h", groupTexts(list.getChildAt(1)));
		assertEquals("130 bpm|140 bpm|28.80 km/h|84 rpm|160 W|10.0 cal|25 m|112 m", childTexts(list.getChildAt(2)));
		assertEquals(" 2 |01:11| 0.32 km |00:36| 27.00 km/h", groupTexts(list.getChildAt(3)));

		list = (ExpandableListView) open("1609", R.id.itemLapView, LapActivity.class).findViewById(R.id.listViewLaps);
		// expandGroup opens lap 1 directly, so the rows keep the same order as above: header, lap
		// 1, its details, lap 2.
		list.expandGroup(0);
		Rides.idle();
		// The same 6.5 m/s lap average comes out as 14.54 mph.
		assertEquals(" 1 |00:35| 0.16 mi |00:35| 14.54 mph", groupTexts(list.getChildAt(1)));
		// 25 m of ascent and 112 m of altitude come out as 82 ft and 367 ft, rounded to whole
		// feet.
		assertEquals("130 bpm|140 bpm|17.90 mph|84 rpm|160 W|10.0 cal|82 ft|367 ft", childTexts(list.getChildAt(2)));
	}

	@Test
	public void mapShowsTheTrackTheLapEndsAndTheMaximaWithTheirInfoWindows() {
		Activity map = open("1609", R.id.itemCourseMap, WorkoutMap.class);
		ViewGroup view = (ViewGroup) ((MapFragment) map.getFragmentManager().findFragmentById(R.id.map)).getView();
		List<LatLng> track = ((Polyline) view.getChildAt(0).getTag()).getPoints();
		assertEquals(8, track.size());
		// record 0 has no position and takes record 1's
		for (int i = 0; i < 8; i++)
			assertAt(track.get(i), 45 + 0.001 * Math.max(i, 1), 9 + 0.001 * Math.max(i, 1));
		// markers in the order added: last lap end, max altitude, max speed, the other lap ends
		assertEquals(5, view.getChildCount());
		// Child 0 is tagged with the track polyline, so children 1 to 4 hold the four markers. The
		// last lap ends at record 7, and the highest point and lap 1's end both sit at record 3.
		assertAt(marker(view, 1).getPosition(), 45.007, 9.007);
		assertAt(marker(view, 2).getPosition(), 45.003, 9.003);
		assertAt(marker(view, 3).getPosition(), 45.004, 9.004);
		assertAt(marker(view, 4).getPosition(), 45.003, 9.003);

		assertEquals("Lap 1|0.2 mi|00:35|14.5 mph", tap(view, 4, R.id.textMarkerTitle, R.id.textMarkerValue, R.id.textMarkerTime, R.id.textMarkerSpeed));
		// Lap 2 covers 320 m, which rounds to 0.2 mi, at 7.5 m/s, shown as 16.8 mph.
		assertEquals("Lap 2|0.2 mi|00:36|16.8 mph", tap(view, 1, R.id.textMarkerTitle, R.id.textMarkerValue, R.id.textMarkerTime, R.id.textMarkerSpeed));
		// The 125 m maximum altitude shows as 410 ft, and the 11 m/s top speed as 24.6 mph.
		assertEquals("Max altitude:|410 ft", tap(view, 2, R.id.textMarkerTitle, R.id.textMarkerValue));
		assertEquals("Max speed:|24.6 mph", tap(view, 3, R.id.textMarkerTitle, R.id.textMarkerValue));
	}

	/** Opens the test ride on a new main screen with the given units, then the screen of a menu item. */
	private <T extends Activity> T open(String measurement, int item, Class<T> type) {
		// Every call writes ride.fit at the same path, so a second open within one test reads an
		// identical file.
		File fit = Rides.writeRide(new File(folder.getRoot(), "ride.fit"), Rides.MARCH_2015);
		EdgeScopeFragmentActivity main = Rides.startMain("savedirectory", folder.getRoot().getPath(), "measurement", measurement);
		Rides.openRide(main, fit);
		shadowOf(main).clickMenuItem(item);
		T screen = Rides.follow(main, type);
		Rides.idle();
		return screen;
	}

	private static Marker marker(ViewGroup map, int child) {
		return (Marker) map.getChildAt(child).getTag();
	}

	private static void assertAt(LatLng p, double lat, double lng) {
		assertEquals(lat, p.latitude, 1e-6);
		assertEquals(lng, p.longitude, 1e-6);
	}

	/** Taps a marker and gives the texts of its info window. */
	private static String tap(ViewGroup map, int child, int... ids) {
		map.getChildAt(child).performClick();
		return texts(map, ids);
	}

	private static String groupTexts(View row) {
		return texts(row, R.id.textLapNumber, R.id.textLapCumulative, R.id.textLapDistance, R.id.textLapTime, R.id.textLapSpeed);
	}

	private static String childTexts(View row) {
		return texts(row, R.id.tvChildAvgHR, R.id.tvChildMaxHR, R.id.tvChildMaxSp, R.id.tvChildAvgCad,
				R.id.tvChildAvgPow, R.id.tvChildTotCal, R.id.tvChildTotAsc, R.id.tvChildMaxAlt);
	}

	private static String texts(View root, int... ids) {
		StringBuilder s = new StringBuilder();
		// A separator goes before each text except while the builder is still empty.
		for (int id : ids)
			s.append(s.length() == 0 ? "" : "|").append(Rides.text(root, id));
		return s.toString();
	}
}

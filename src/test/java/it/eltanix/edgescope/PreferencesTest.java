/*
 * Drives the preferences screen and the device settings screen as a user would, using FIT files
 * written by Rides. The first test opens a ride and picks both folder preferences through the file
 * chooser in directory mode. It checks that each choice reaches both the default shared
 * preferences and the preference's edit text. It then switches the unit preference and reads the
 * converted texts on the main page and on a lap screen opened afterwards. The second test stores a
 * settings file under the folder kept as garmindirectory and reads the eight texts of the settings
 * activity.
 */
package it.eltanix.edgescope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import group.pals.android.lib.ui.filechooser.FileChooserActivity;
import group.pals.android.lib.ui.filechooser.services.IFileProvider;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

/** The preferences (folders through the chooser, units) and the device settings screen. */
@RunWith(RobolectricTestRunner.class)
public class PreferencesTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void foldersAreChosenAndStoredAndImperialUnitsReachEveryScreen() throws Exception {
		// Only savedirectory is stored, so no measurement preference exists yet and the page
		// starts in kilometres.
		EdgeScopeFragmentActivity main = Rides.startMain("savedirectory", folder.getRoot().getPath());
		Rides.openRide(main, Rides.writeRide(new File(folder.getRoot(), "ride.fit"), Rides.MARCH_2015));
		// The session distance of 32500 m, shown with two decimals.
		assertEquals("32.50 km", Rides.text(Rides.page(main, 0), R.id.textMarkerValue));
		shadowOf(main).clickMenuItem(R.id.itemPrefsMenu);
		PrefsActivity prefs = Rides.follow(main, PrefsActivity.class);
		Rides.idle();
		SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(prefs);

		// PrefsActivity's chooser starts at /mnt/sdcard: "Choose this folder" returns that folder
		for (String key : new String[] {"savedirectory", "garmindirectory"}) {
			// The preference's row is found by comparing each adapter item with the preference
			// object itself, so the click reaches the right row whatever order the screen lists
			// them in.
			ListAdapter items = prefs.getListView().getAdapter();
			for (int i = 0; i < items.getCount(); i++) {
				if (items.getItem(i) == prefs.findPreference(key)) prefs.getListView().performItemClick(null, i, i);
			}
			// The click only asks for a result; the test builds the chooser from that request's
			// intent itself.
			IntentForResult request = shadowOf(prefs).getNextStartedActivityForResult();
			assertEquals(IFileProvider.FilterMode.DirectoriesOnly,
					request.intent.getSerializableExtra(FileChooserActivity._FilterMode));
			FileChooserActivity chooser = Robolectric.buildActivity(FileChooserActivity.class, request.intent).setup().get();
			// The chooser's first button confirms the folder it shows, and its result is then
			// handed back to PrefsActivity by hand.
			Rides.findView(chooser.findViewById(android.R.id.content), Button.class).performClick();
			shadowOf(prefs).receiveResult(request.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
			// Both checks depend on receiveResult having run, since the chooser never returns on
			// its own.
			assertEquals("/mnt/sdcard", stored.getString(key, null));
			assertEquals("/mnt/sdcard", ((EditTextPreference) prefs.findPreference(key)).getEditText().getText().toString());
		}

		// the list dialog stores the chosen value with setValue; the main page follows at once
		((ListPreference) prefs.findPreference("measurement")).setValue("1609");
		Rides.idle();
		// 32500 m is 20.19 mi. The speed of 16.11 mph matches the session's 7.2 m/s average rather
		// than distance over time.
		assertEquals("20.19 mi", Rides.text(Rides.page(main, 0), R.id.textMarkerValue));
		assertEquals("16.11 mph", Rides.text(Rides.page(main, 0), R.id.textAverageSpeed));
		// and a screen opened after it: lap 1, 6.5 m/s
		shadowOf(main).clickMenuItem(R.id.itemLapView);
		LapActivity laps = Rides.follow(main, LapActivity.class);
		ExpandableListView list = (ExpandableListView) laps.findViewById(R.id.listViewLaps);
		// Lap 1 at 6.5 m/s is 6.5 × 3600 / 1609.344 ≈ 14.54 mph; the leading space is part of the
		// shown text.
		assertEquals(" 14.54 mph", Rides.text(list.getExpandableListAdapter().getGroupView(0, false, null, list), R.id.textLapSpeed));
	}

	@Test
	public void deviceSettingsFileFillsTheEightViews() throws Exception {
		// The file goes into a settings subfolder of the folder stored below, which is where this
		// test expects the activity to look.
		Rides.writeSettings(new File(folder.getRoot(), "settings/settings.fit"));
		// It is committed before the activity is built, so onCreate already sees the folder.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("garmindirectory", folder.getRoot().getPath()).commit();
		ReadSettingsActivity a = Robolectric.buildActivity(ReadSettingsActivity.class).setup().get();
		assertEquals("Mario", Rides.text(a, R.id.textUserName));
		assertEquals("42", Rides.text(a, R.id.textUserAge));
		// The profile's 1.78 m height shows as 178 cm. Likewise the bike's 12345.6 m odometer
		// shows as 12.3 km, and its 2.096 m wheel as 2096 mm.
		assertEquals("178 cm", Rides.text(a, R.id.textUserHeight));
		assertEquals("72 kg", Rides.text(a, R.id.textUserWeight));
		assertEquals("Road", Rides.text(a, R.id.textBikeName));
		assertEquals("12.3 km", Rides.text(a, R.id.textBikeOdometer));
		assertEquals("2096 mm", Rides.text(a, R.id.textWheelSize));
		assertEquals("TRUE", Rides.text(a, R.id.textSpdCadEnabled));
	}
}

package it.eltanix.edgescope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import standin.WebServicesStandIn;

/** Upload the loaded ride to Garmin Connect and to Strava (the stand-in server), and their failures. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private final WebServicesStandIn server = new WebServicesStandIn("u", "p", "THECODE");
	/**
	 * A field initializer runs when the test object is built, before pointTheAppAtTheStandIn
	 * overwrites these static fields, so restoreTheSites puts back the values found then.
	 */
	private final String[] sites = {MainPageFragment.sitesigning, MainPageFragment.sitecheckusername,
			MainPageFragment.siteupload, UploadToStrava.stravaSite};
	private File fit;
	private EdgeScopeFragmentActivity main;

	@Before
	public void pointTheAppAtTheStandIn() throws Exception {
		// Port 0 lets the server take any free port, read back with getPort.
		server.start(0);
		String base = "http://127.0.0.1:" + server.getPort() + "/";
		MainPageFragment.sitesigning = base + "signin/";
		MainPageFragment.sitecheckusername = base + "user/username";
		MainPageFragment.siteupload = base + "proxy/upload-service-1.1/json/upload/.fit";
		UploadToStrava.stravaSite = base;
	}

	@After
	public void restoreTheSites() {
		server.stop();
		MainPageFragment.sitesigning = sites[0];
		MainPageFragment.sitecheckusername = sites[1];
		MainPageFragment.siteupload = sites[2];
		UploadToStrava.stravaSite = sites[3];
	}

	@Test
	public void garminConnectUploadSignsInAndSendsTheRide() throws Exception {
		View button = loadRide(R.id.buttonUploadGC, "gc_username", "u", "gc_password", "p");
		assertTrue(button.isEnabled());
		click(button);
		assertEquals(main.getString(R.string.titleGCUploadOK), ShadowToast.getTextOfLatestToast());
		assertFalse(button.isEnabled());
		assertKept("garmin");
	}

	@Test
	public void stravaUploadLogsInStoresTheCodeAndSendsTheRide() throws Exception {
		View button = loadRide(R.id.buttonStravaLogin);
		click(button);
		// Robolectric only records the started activity, so the test builds StravaLoginActivity
		// itself from the recorded intent.
		Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
		StravaLoginActivity login = Robolectric.buildActivity(StravaLoginActivity.class, request).setup().get();
		WebView web = (WebView) login.findViewById(R.id.webview);
		// plays the browser: the login page (the stand-in's) sends it to 127.0.0.1 with the code
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// With redirects off, the 302 and its Location header can be read and handed to the
		// WebView client, as a browser would.
		page.setInstanceFollowRedirects(false);
		assertEquals(302, page.getResponseCode());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, page.getHeaderField("Location"));
		// Hands the login activity's result back to the main activity, as a finished activity
		// would.
		shadowOf(main).receiveResult(request, shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());
		Rides.idle();
		assertEquals("THECODE", PreferenceManager.getDefaultSharedPreferences(main).getString("strava_code", null));
		assertEquals(main.getString(R.string.titleGCUploadOK), ShadowToast.getTextOfLatestToast());
		assertFalse(button.isEnabled());
		assertKept("strava");
	}

	@Test
	public void wrongPasswordAndRefusedCodeGiveTheReasonAndLeaveTheButtonsOn() throws Exception {
		View gc = loadRide(R.id.buttonUploadGC, "gc_username", "u", "gc_password", "wrong", "strava_code", "OLDCODE");
		click(gc);
		assertEquals(main.getString(R.string.titleGCUploadNOK) + "\nSign in failed for user u", ShadowToast.getTextOfLatestToast());
		assertTrue(gc.isEnabled());
		// a stored code: no login page, the token is asked for at once and refused
		View strava = Rides.page(main, 0).findViewById(R.id.buttonStravaLogin);
		click(strava);
		assertNull(shadowOf(main).getNextStartedActivityForResult());
		assertEquals(main.getString(R.string.titleGCUploadNOK) + "\ntoken not granted", ShadowToast.getTextOfLatestToast());
		assertTrue(strava.isEnabled());
		// Neither refused attempt may have reached the upload step.
		assertTrue(server.getUploads().isEmpty());
	}

	/** Starts the main screen with the preferences, opens the ride, returns the given button of the summary page. */
	private View loadRide(int button, String... prefs) {
		fit = Rides.writeRide(new File(folder.getRoot(), "ride.fit"), Rides.MARCH_2015);
		// copyOf adds two empty slots, filled with the savedirectory key and the temporary folder.
		// Example: 4 pref strings become 6, in key and value pairs.
		String[] all = java.util.Arrays.copyOf(prefs, prefs.length + 2);
		all[prefs.length] = "savedirectory";
		all[prefs.length + 1] = folder.getRoot().getPath();
		main = Rides.startMain(all);
		Rides.openRide(main, fit);
		return Rides.page(main, 0).findViewById(button);
	}

	private static void click(View button) {
		button.performClick();
		// Without idling, the background upload and its toast would not have run when the caller
		// asserts.
		Rides.idle();
	}

	private void assertKept(String service) throws Exception {
		assertEquals(1, server.getUploads().size());
		WebServicesStandIn.Upload up = server.getUploads().get(0);
		assertEquals(service, up.service);
		assertNull(up.error);
		// The uploaded bytes must equal the ride file on disk exactly.
		assertArrayEquals(Files.readAllBytes(fit.toPath()), up.data);
	}
}

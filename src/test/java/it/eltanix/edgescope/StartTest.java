/*
 * Starts the main screen with a USB device already attached and checks the placeholder texts and
 * the connected state. Removing the device and broadcasting the detach event turns the text to not
 * connected. After recreate, exactly one receiver for that event is registered.
 */
package it.eltanix.edgescope;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

/** The main screen starts with its two pages and follows the Garmin device's connection. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void mainScreenShowsBothPagesAndTheDeviceConnection() {
		// A UsbDevice is created without its constructor, and its name and ids are set by
		// reflection so the app can match it.
		UsbDevice edge = Shadow.newInstanceOf(UsbDevice.class);
		ReflectionHelpers.setField(edge, "mName", "/dev/bus/usb/001/002");
		ReflectionHelpers.setField(edge, "mVendorId", 2334);
		ReflectionHelpers.setField(edge, "mProductId", 9228);
		UsbManager usb = (UsbManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.USB_SERVICE);
		// The true argument grants permission for the device before the main screen starts.
		shadowOf(usb).addOrUpdateUsbDevice(edge, true);

		EdgeScopeFragmentActivity main = Rides.startMain();
		// With no ride open, each field shows its initial string resource.
		assertEquals(main.getString(R.string.valueDistance), Rides.text(main, R.id.textMarkerValue));
		assertEquals(main.getString(R.string.titleDeviceNameDefault), Rides.text(main, R.id.textDeviceName));
		assertEquals(main.getString(R.string.titleDeviceConnected), Rides.text(main, R.id.textDeviceConnected));
		assertEquals(main.getString(R.string.valueInitDataField), Rides.text(main, R.id.textAvgPower));
		assertEquals(main.getString(R.string.valueInitTimeField), Rides.text(main, R.id.textElapsedTime));

		shadowOf(usb).removeUsbDevice(edge);
		Intent detached = new Intent(UsbManager.ACTION_USB_DEVICE_DETACHED).putExtra(UsbManager.EXTRA_DEVICE, edge);
		// Removing the device alone changes nothing on screen; the broadcast is what the activity
		// reacts to.
		main.sendBroadcast(detached);
		Rides.idle();
		assertEquals(main.getString(R.string.titleDeviceNotConnected), Rides.text(main, R.id.textDeviceConnected));

		// a turned screen leaves only the new activity listening for the device
		main.recreate();
		Rides.idle();
		// A count of two would mean the destroyed activity still listens alongside the new one.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(detached).size());
	}
}

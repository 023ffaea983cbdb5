/*
 * Holds a device's type, manufacturer, product, software version and hardware values, each set and
 * read through its own accessor; every field starts at zero.
 */
package it.eltanix.edgescope;

public class GarminDevice {

	private short deviceType = 0;
	private int deviceManufacturer = 0;
	private int deviceProduct = 0;
	/**
	 * The software version is kept as a float, so a value such as 2.9 keeps its fraction.
	 */
	private float deviceSoftware = 0L;
	private short deviceHardware = 0;

	/**
	 * Resets four fields to the zero values their initialisers already give; hardware keeps its
	 * initialiser.
	 */
	public GarminDevice() {
		deviceType = 0;
		deviceManufacturer = 0;
		deviceProduct = 0;
		deviceSoftware = 0L;

	}

	public void setDeviceType(short t) {
		deviceType = t;
	}

	public short getDeviceType() {
		return deviceType;
	}

	public void setDeviceManufacturer(int m) {
		deviceManufacturer = m;
	}

	public void setDeviceHardware(short h) {
		deviceHardware = h;
	}

	public int getDeviceManufacturer() {
		return deviceManufacturer;
	}

	public void setDeviceProduct(int p) {
		deviceProduct = p;
	}

	public int getDeviceProduct() {
		return deviceProduct;
	}

	public void setDeviceSoftware(float s) {
		deviceSoftware = s;
	}

	public float getDeviceSoftware() {
		return deviceSoftware;
	}

	public short getDeviceHardware() {
		return deviceHardware;
	}
}

package it.eltanix.edgescope;

public class Utilities {
	
	/**
	 * Throws NumberFormatException when value is not a decimal integer.
	 */
	public static int getMetric(String value) {
		return (Integer.parseInt(value));
	}

	/**
	 * Every value other than 1000 is treated as imperial.
	 */
	public static String getMetricLabel(int value) {
		// if value=1000 returns "km", otherwise returns "mi"
		return (value == 1000) ? "km" : "mi";
	}

	public static String getSpeedLabel(int value) {
		// if value=1000 returns "km/h", otherwise returns "mph"
		return (value == 1000) ? "km/h" : "mph";
	}


}

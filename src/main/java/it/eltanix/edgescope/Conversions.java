/*
 * Converts values given in meters, meters per second and Celsius into metric or imperial units,
 * and returns the matching unit labels. The mode is fixed in the constructor from the measure
 * argument.
 */
package it.eltanix.edgescope;

public class Conversions {
	boolean metric;
	boolean imperial;
	final static double km = 1000;
	final static double mile = 1609.344;
	/**
	 * Feet per meter, unlike km and mile, which are meters per unit.
	 */
	final static double foot = 3.28084;
	
	public Conversions(int measure) {
		super();
		this.metric = true;
		this.imperial = false;
		// Only 1000 selects metric; any other value selects imperial.
		if (measure==1000) {
			this.metric = true;
			this.imperial = false;
		}
		else {
			this.metric = false;
			this.imperial = true;
		}
	}
	
	// Data
	public boolean isMetric() {
		return metric;
	}
	public boolean isImperial() {
		return imperial;
	}
	// Speed
	public double getKilometersPerHour (float metersPerSeconds) {
		return metersPerSeconds*3.6;
	}
	public double getMilesPerHour (float metersPerSeconds) {
		// 10 m/s gives 36000 / 1609.344, about 22.4 mph.
		return metersPerSeconds*3600.0/mile;
	}
	public double getKilometers (float meters) {
		return meters/km;
	}
	public double getMiles (float meters) {
		return meters/mile;	
	}
	//Altitude/Altimeter
	public int getFeet(float meters) {
		// The int cast truncates toward zero, so 10.5 m gives 34 ft.
		return (int) (meters*foot);
	}
	public int getMeter(float meters) {
		return (int) meters;
	}
	//Temperature
	public int getFarenheit(int celsius) {
		// Integer arithmetic truncates: 21 °C gives 189 / 5 = 37, plus 32, so 69 °F.
		return celsius*9/5+32;
	}
	public int getCelsius(int celsius) {
		return celsius;
	}
	//Labels
	public String getTemperatureLabel(){
		if (metric)
			return "°C";
		else
			return "°F";
	}
	public String getAltitudeLabel(){
		if (metric)
			return "m";
		else
			return "ft";
	}
	public String getDistanceLabel(){
		if (metric)
			return "km";
		else
			return "mi";
	}
	public String getSpeedLabel(){
		if (metric)
			return "km/h";
		else
			return "mph";
	}
}

/*
 * Sums one year's workouts per month in four 12-slot arrays, where index 0 is January and 11 is
 * December, as the adapter's rows read them.
 */
package it.eltanix.edgescope;

public class Stats {
	private int year;
	private float[] distance;
	private float[] altitude;
	private long[] time;
	private int[] nexe;
	
	public Stats(int anno) {
		year = anno;
		distance = new float[12];
		altitude = new float[12];
		time = new long[12];
		nexe = new int[12];
	}
	
	/**
	 * A month outside 0..11 throws ArrayIndexOutOfBoundsException; values add up, so two calls
	 * with 5.0 leave 10.0.
	 */
	public void incDistance(int month,float dist) {
		distance[month] += dist;
	}
	
	public void incAltitude(int month,float alt) {
		altitude[month] += alt;
	}
	
	public void incTime(int month,long t) {
		time[month] += t;
	}
	
	public void incExe(int month) {
		nexe[month]++;
	}
	
	public float getDistance(int month) {
		return distance[month];
	}
	
	public float getAltitude(int month) {
		return altitude[month];
	}
	
	public long getTime(int month) {
		return time[month];
	}
	
	public int getExe(int month) {
		return nexe[month];
	}
	
	public int getYear() {
		return year;
	}
}

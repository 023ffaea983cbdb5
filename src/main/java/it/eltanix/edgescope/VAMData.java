/*
 * Holds one climb: start and stop altitude, start and stop distance, elapsed ascent time, total
 * ascent, and the sample indexes where the climb begins and ends. VAMCalculator fills it through
 * the setters, and VAMAdapter reads it back. Every field starts at zero.
 */
package it.eltanix.edgescope;

public class VAMData {
	private float total_ascent;
	private float alt_start;
	private float alt_stop;
	private float dist_start;
	private float dist_stop;
	private float ascent_time;
	/**
	 * Both indexes point into the exercise's sample array; the stop index is the last sample
	 * before the first drop in altitude.
	 */
	private int index_start;
	private int index_stop;

	public VAMData () {
		total_ascent=0;
		alt_start=0;
		alt_stop=0;
		dist_start=0;
		dist_stop=0;
		ascent_time=0;
		index_start=0;
		index_stop=0;
	}
	
	public float getTotalAscent() {
		return total_ascent;
	}
	
	public float getAltStart() {
		return alt_start;
	}
	
	public float getAltStop() {
		return alt_stop;
	}

	public float getDistStart() {
		return dist_start;
	}
	
	public float getDistStop() {
		return dist_stop;
	}

	public float getAscentTime() {
		return ascent_time;
	}
	
	public int getIndexStart() {
		return index_start;
	}
	
	public int getIndexStop() {
		return index_stop;
	}

	public void setTotalAscent(float ta) {
		this.total_ascent=ta;
	}
	
	public void setAltStart(float astart) {
		this.alt_start=astart;
	}
	
	public void setAltStop(float astop) {
		this.alt_stop=astop;
	}

	public void setDistStart(float dstart) {
		this.dist_start=dstart;
	}
	
	public void setDistStop(float dstop) {
		this.dist_stop=dstop;
	}

	public void setAscentTime(float atime) {
		this.ascent_time=atime;
	}
	
	public void setIndexStart(int start) {
		this.index_start=start;
	}
	
	public void setIndexStop(int stop) {
		this.index_stop=stop;
	}
	
}

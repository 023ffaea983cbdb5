/*
 * Holds the summary of one recorded exercise with its lap and sample arrays, and repairs samples
 * that lack a position. Values are stored through the setters and read back through the getters;
 * HeartrateFragment and LapActivity read totals and arrays from a shared instance. The altitude
 * extremes start at sentinel values that their getters report as zero. filterGeoData must run only
 * after setSamplesList has stored a non-null array, because it rewrites those sample objects in
 * place.
 */
package it.eltanix.edgescope;

import com.garmin.fit.DateTime;

public class GarminExercise {
	
	private static final String TAG = "EdgeScope";
	
	/**
	 * Indices kept only through setMaxAltIndex and setMaxSpeedIndex; nothing in this class
	 * computes them.
	 */
	int max_alt_index, max_speed_index;
	
	int min_temp,avg_temp,max_temp;

	private GarminDevice device;
	
	private int laps_number = 0;
	private DateTime start_time;
	private float total_time = 0;
	private float elapsed_time = 0;
	private int ascent = 0;
	private float distance = 0;
	private float average_speed = 0;
	private float max_speed = 0;
	private int average_heartrate = 0;
	private int max_heartrate = 0;
	private int average_cadence = 0;
	private int max_cadence = 0;
	private int average_power;
	private int max_power;
	/**
	 * Start values that the altitude getters treat as unset: while min_altitude stays at 10000 or
	 * above, getMinAltitude returns 0.
	 */
	private float min_altitude = 10000;
	private float max_altitude = -10000;
	private float average_altitude = 0;
	private int moving_average_cadence = 0;
	private int total_calories = 0;
	/**
	 * Stays null until setTotalWork is called, so getTotalWork can return null before then.
	 */
	private Long total_work;
	private float intensity_factor;
	
	private LapData [] laps;
	private RecordData [] samples;
	
	/**
	 * Reassigns the same defaults as the field initialisers and sets the start time to a FIT
	 * DateTime of 0. It also creates a new GarminDevice, so getDevice is non-null until setDevice
	 * replaces it.
	 */
	public GarminExercise() {
		laps_number = 0;
		start_time = new DateTime(0L);
		total_time = 0;
		elapsed_time = 0;
		ascent = 0;
		distance = 0;
		average_speed = 0;
		max_speed = 0;
		average_heartrate = 0;
		max_heartrate = 0;
		average_cadence = 0;
		max_cadence = 0;
		device = new GarminDevice();
	}
	
	public int getAscent(){
		return ascent;
	}
	
	public float getDistance() {
		return distance;
	}
	
	public float getTotalTime() {
		return total_time;
	}
	
	public float getElapsedTime() {
		return elapsed_time;
	}

	public int getLapsNumber() {
		return laps_number;
	}

	public DateTime getStartTime(){
		return start_time;
	}
	
	public float getAverageSpeed() {
		return average_speed;
	}
	
	public float getMaxSpeed() {
		return max_speed;
	}
	
	/**
	 * These cadence and heart-rate getters widen the stored ints to float, and HeartrateFragment
	 * relies on that when it formats average heart rate with %.1f.
	 */
	public float getAverageCadence() {
		return average_cadence;
	}
	
	public float getMaxCadence() {
		return max_cadence;
	}
	
	public float getAverageHeartRate() {
		return average_heartrate;
	}
	
	public float getMaxHeartRate() {
		return max_heartrate;
	}

	/**
	 * Maps the sentinel back to 0: a max_altitude of 250 returns 250, while the untouched -10000,
	 * or anything at or below it, returns 0.
	 */
	public float getMaxAltitude() {
		return (max_altitude > -10000? max_altitude : 0);	
	}
	
	public float getMinAltitude() {
		return (min_altitude < 10000? min_altitude : 0);
	}
	
	public float getAvgAltitude() {
		return average_altitude;
	}
	
	public int getTotalCalories() {
		return total_calories;
	}
	
	public LapData[] getLapsList() {
		return laps;
	}
	
	public RecordData[] getSamplesList() {
		return samples;
	}
	
	public int getMaxSpeedIndex() {
		return max_speed_index;
	}
	
	public int getMaxAltIndex() {
		return max_alt_index;
	}
	
	public void setAscent(int asc) {
		ascent = asc;
	}
	
	public void setDistance (float dist) {
		distance = dist;
	}
	
	public void setTotalTime (float ttime) {
		total_time = ttime;
	}
	
	public void setElapsedTime (float etime) {
		elapsed_time = etime;
	}
	
	public void setLapsNumber(int lnumb) {
		laps_number = lnumb;
	}
	
	public void setStartTime(DateTime stime) {
		start_time = stime;
	}
	
	public void setAverageSpeed(float aspeed) {
		average_speed = aspeed;
	}
	
	public void setMaxSpeed(float mspeed) {
		max_speed = mspeed;
	}
	
	public void setAverageCadence(int acadence) {
		average_cadence = acadence;
	}
	
	public void setMaxCadence(int mcadence) {
		max_cadence = mcadence;
	}
	
	public void setAverageHeartRate(int ahr) {
		average_heartrate = ahr;
	}
	
	public void setMaxHeartRate(int mhr) {
		max_heartrate = mhr;
	}
	
	public void setLapsList(LapData[] l) {
		laps = l;
	}
	
	public void setSamplesList(RecordData[] s) {
		samples = s;
	}

	public void setMaxAltitude(float maxalt) {
		max_altitude = maxalt;
	}
	
	public void setMinAltitude(float minalt) {
		min_altitude = minalt;
	}
	
	public void setAvgAltitude(float avgalt) {
		average_altitude = avgalt;
	}
	
	public void setTotalCalories(int tc) {
		total_calories = tc;
	}
	
	public void setMaxSpeedIndex (int i) {
		max_speed_index = i;
	}
	
	public void setMaxAltIndex (int i) {
		max_alt_index = i;
	}
	
	/**
	 * Works in two passes. First, every sample before the first valid one copies that sample. Then
	 * each later invalid sample copies its already-filled predecessor. Distance and speed are
	 * copied along with the position, so distance stays flat across a gap.
	 */
	public void filterGeoData() { //Fill samples without coordinates with the data of a neighbouring valid sample
		int i;
		int length = samples.length;
		int j = 0;
		int k = 0;
		// A sample counts as invalid when either latitude or longitude is exactly 0, so j stops at
		// the first sample with both non-zero, or at length if there is none.
		while ((j < length) && ((samples[j].getRecordLatitude() == 0) || (samples[j].getRecordLongitude() == 0))) {
			j++;
		}
		// With no valid sample, k falls back to the last sample: 5 samples with none valid give k
		// = 4, and samples 0 to 3 take sample 4's values.
		if (j == length){
			k = j - 1;
		}
		else {
			k = j;
		}
		// Leading pass: with samples 0 to 2 invalid and sample 3 valid, k = 3, and samples 0, 1
		// and 2 all receive sample 3's position, distance and speed.
		for (i = 0; ((i < k)&&(i < length)); i++) {
			//filter between 0 and k.
			samples[i].setRecordLatitude(samples[k].getRecordLatitude());
			samples[i].setRecordLongitude(samples[k].getRecordLongitude());
			samples[i].setRecordDistance(samples[k].getRecordDistance());
			samples[i].setRecordSpeed(samples[k].getRecordSpeed());
		}
		i = k;
		// Sample k is either valid or the last sample, so filling starts after it and samples[j - 1]
		// never reaches below k. With no samples or a single one there is nothing to fill.
		for (j = i + 1; j < length ; j++) {
			// samples[j - 1] is already repaired, so a whole run of invalid samples inherits the
			// last valid sample before the run.
			if ((samples[j].getRecordLatitude() == 0) || (samples[j].getRecordLongitude() == 0) ) {
				samples[j].setRecordLatitude(samples[j - 1].getRecordLatitude());
				samples[j].setRecordLongitude(samples[j - 1].getRecordLongitude());
				samples[j].setRecordDistance(samples[j - 1].getRecordDistance());
				samples[j].setRecordSpeed(samples[j - 1].getRecordSpeed());
			}
		}
	}
	
	public void setDevice (GarminDevice x) {
		device = x;
	}
	
	public GarminDevice getDevice() {
		return device;
	}

	public int getMinTemperature() {
		return min_temp;
	}
	
	public void setMinTemperature(int t) {
		min_temp = t;
	}
	
	public int getAvgTemperature() {
		return avg_temp;
	}
	
	public void setAvgTemperature(int t) {
		avg_temp = t;
	}
	
	public int getMaxTemperature() {
		return max_temp;
	}
	
	public void setMaxTemperature(int t) {
		max_temp = t;
	}
	
	public void setAveragePower(int p) {
		average_power = p;
	}
	
	public void setMaxPower(int p) {
		max_power = p;
	}
	
	public int getAveragePower() {
		return average_power;
	}
	
	public int getMaxPower() {
		return max_power;
	}
	
	public void setIntensityFactor(float i) {
		intensity_factor =  i;
	}
	
	public float getIntensityFactor() {
		return intensity_factor;
	}
	
	/**
	 * A null argument is stored as 0, so after any call getTotalWork is non-null.
	 */
	public void setTotalWork(Long w) {
		if (w != null) {
			total_work = w;
		}
		else {
			total_work = (long) 0;
		}
	}
	
	public Long getTotalWork() {
		return total_work;
	}
	
	public void setMovingAverageCadence(int mv) {
		moving_average_cadence = mv;	
	}
	
	public int getMovingAverageCadence() {
		return moving_average_cadence;
	}
}

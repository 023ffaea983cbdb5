/*
 * Holds the summary values of one lap as plain fields with getters and setters and no other logic.
 * Every field starts at zero, an empty string or a zero DateTime, so a LapData read before any
 * setter is called gives these defaults rather than null. Setters store what they are given with
 * no range or null checks, so the caller decides units and validity.
 */
package it.eltanix.edgescope;

import com.garmin.fit.DateTime;

public class LapData {
	
	private int lap_number = 0;
	private String sport = "";
	/**
	 * Built from 0 rather than left null, so getStartTime returns a DateTime unless setStartTime
	 * is later given null.
	 */
	private DateTime start_time = new DateTime(0);
	private float elapsed_time = 0;
	private float total_time = 0;
	/**
	 * Positions are kept as raw ints, exactly as passed to the setters, with no conversion here.
	 */
	private int start_latitude = 0;
    private int	end_latitude = 0;
	private int start_longitude = 0;
    private int	end_longitude = 0;
    private float total_distance = 0;
    private int total_calories = 0;
	private int total_ascent = 0;
	private float average_speed = 0;
	private float max_speed = 0;    
	private int average_heartrate = 0;
	private int max_heartrate = 0;
	private int average_cadence = 0;
	private int max_cadence = 0;
	private long cumulative_time = 0;
	/**
	 * These two have no initializer and so start at Java's default of 0, the same value the other
	 * numeric fields are given explicitly.
	 */
	private long average_power;
	private float max_altitude;
	
	
	public int		getLapNumber() {return lap_number;}
	public String	getSport() {return sport;}
	public DateTime getStartTime() {return start_time;}
	public float 	getElapsedTime() {return elapsed_time;}
	public float	getTotalTime() {return total_time;}
	public int		getStartLatitude() {return start_latitude;}
	public int		getEndLatitude() {return end_latitude;}
	public int		getStartLongitude() {return start_longitude;}
	public int		getEndLongitude() {return end_longitude;}
	public float	getTotalDistance() {return total_distance;}
	/**
	 * Ascent and calories are stored as int but returned as float by widening, so 250 comes back
	 * as 250.0; their setters still take int.
	 */
	public float	getTotalAscent() {return total_ascent;}
	public float	getTotalCalories() {return total_calories;}
	public float	getAverageSpeed() {return average_speed;}  
	public float	getMaxSpeed() {return max_speed;}                                       
	public int		getAverageHeartRate() {return average_heartrate;}                       
	public int		getMaxHeartRate() {return max_heartrate;}                            
	public int		getAverageCadence() {return average_cadence;}
	public int		getMaxCadence() {return max_cadence;}
	public long		getCumulativeTime() {return  cumulative_time;}   
	public long		getAveragePower() {return average_power;}   
	public float	getMaxAltitude() {return max_altitude;}   
			
	
	/**
	 * Each setter overwrites its field unconditionally, so a later call replaces an earlier value.
	 */
	public void		setLapNumber(int l)						{ lap_number = l;}
	public void		setSport(String n)						{ sport = n;}
	public void		setStartTime(DateTime st) 				{ start_time = st;}
	public void 	setElapsedTime(float et)				{ elapsed_time = et;}
	public void		setTotalTime(float tt)					{ total_time = tt;}
	public void		setStartLatitude(int sl)				{ start_latitude = sl;}
	public void		setEndLatitude(int el)					{ end_latitude = el;}
	public void		setStartLongitude(int sln)				{ start_longitude = sln;}
	public void		setEndLongitude(int eln)				{ end_longitude = eln;}
	public void		setTotalDistance(float dist)			{ total_distance = dist;}
	public void		setTotalAscent(int asc)					{ total_ascent = asc;}
	public void		setTotalCalories(int cal)				{ total_calories = cal;}
	public void 	setAverageSpeed(float avs)				{ average_speed = avs;}  
	public void 	setMaxSpeed(float msp)					{ max_speed = msp;}                                       
	public void 	setAverageHeartRate(int ahr)			{ average_heartrate = ahr;}                       
	public void 	setMaxHeartRate(int mhr)				{ max_heartrate = mhr;}    	                        
	public void 	setAverageCadence(int acad)				{ average_cadence = acad;}
	public void 	setMaxCadence(int mcad)					{ max_cadence = mcad;}
	public void 	setCumulativeTime(long ctime)			{  cumulative_time = ctime;}   
	public void 	setAveragePower(long power)				{ average_power = power;}   
	public void 	setMaxAltitude(float altitude)			{ max_altitude = altitude;}   
	
			
}

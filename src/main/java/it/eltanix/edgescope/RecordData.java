/*
 * Holds one sample from a FIT record message as converted fields with getters and setters. The
 * no-argument constructor zeroes every numeric field. The RecordMesg constructor copies each field
 * the message has, converting speed and distance on the way, and leaves absent fields at Java's
 * default of 0. Timestamp and altitude are filled only through their setters, so after either
 * constructor they are null and 0.
 */
package it.eltanix.edgescope;

import com.garmin.fit.DateTime;
import com.garmin.fit.RecordMesg;

public class RecordData {
	
	private int number;

	private DateTime	timestamp;
	private int 		heartrate; 
	private int 		cadence;
	private float 		speed;
	private float 		distance;
	private int 		power;
	private float		altitude;
	private float		grade;
	private int 		latitude;
	private int 		longitude;
	private int 		temperature;
	private float		time_from_course;
	
	public RecordData()
	{
		this.number		 = 0;
		this.heartrate 	= 0; 
		this.cadence	 	= 0;
		this.speed	 	= 0;
		this.distance 	= 0;
		this.power 	= 0;
		this.altitude 	= 0;
		this.grade		 	= 0;
		this.latitude	 	= 0;
		this.longitude 	= 0;
		this.temperature 	= 0;	
		this.time_from_course = 0;
	}
	public RecordData(RecordMesg mesg)
	{
		this.number++;
		// Each field is copied only when the message has it; a null getter result leaves the field
		// at 0, so 0 also stands for a value that was not recorded.
		if ( mesg.getHeartRate() !=null )
		{
			// shortValue narrows the boxed value before it is stored as int.
			this.heartrate = mesg.getHeartRate().shortValue();
		}
		if ( mesg.getCadence() != null)
		{
			this.cadence = mesg.getCadence().shortValue();
		}
		if ( mesg.getSpeed() != null )
		{
			// m/s to km/h
			this.speed = (float)(mesg.getSpeed() * 3.6);
		}
		if ( mesg.getDistance() != null )
		{
			// Metres to kilometres, e.g. 1500.0 becomes 1.5.
			this.distance = (float)(mesg.getDistance()/1000.0);
		}
		if ( mesg.getPower() != null )
		{
			this.power = mesg.getPower();
		}
		if ( mesg.getGrade() != null )
		{
			this.grade = mesg.getGrade();
		}
		if ( mesg.getPositionLat() != null )
		{
			// Latitude and longitude are kept as the raw integers from the message, not converted
			// to degrees.
			this.latitude = mesg.getPositionLat();
		}
		if ( mesg.getPositionLong() != null)
		{
			this.longitude=  mesg.getPositionLong();
		}
		if ( mesg.getTemperature() != null )
		{
			// byteValue keeps the low 8 bits, so temperatures from -128 to 127 pass unchanged.
			this.temperature = mesg.getTemperature().byteValue();
		}
		if ( mesg.getTimeFromCourse() != null )
		{
			this.time_from_course = mesg.getTimeFromCourse();
		}
	}

	public int 		getRecordHeartRate()	{return this.heartrate;}
	public float	getRecordAltitude()	{return this.altitude;}
	public float	getRecordDistance()	{return this.distance;}
	public float	getRecordSpeed()	{return this.speed;}
	/**
	 * Cadence is stored as int but returned widened to float, e.g. 90 comes back as 90.0.
	 */
	public float 	getRecordCadence()	{return this.cadence;}
	public float	getRecordGrade()	{return this.grade;}
	public int 		getTemperature()	{return this.temperature;}
	public int		getRecordLatitude()	{return this.latitude;}
	public int		getRecordLongitude()	{return this.longitude;}
	public float	getTimeFromCourse()	{return this.time_from_course;}
	public DateTime	getTimestamp()	{return this.timestamp;}
	
	/**
	 * Setters store values as given, so callers must pass the units the constructor produces: km/h
	 * for speed and km for distance.
	 */
	public void 	setRecordHeartRate(int hr)	{ this.heartrate = hr;}
	public void		setRecordAltitude(float alt)	{this.altitude = alt;}
	public void		setRecordDistance(float dist){this.distance = dist;}
	public void 	setRecordSpeed(float speed)	{ this.speed = speed;}
	public void 	setRecordCadence(int cad)	{ this.cadence = cad;}
	public void		setRecordGrade(float grade)	{this.grade = grade;}
	public void 	setTemperature(int temp)	{ this.temperature = temp;}
	public void		setRecordLatitude(int lat)	{this.latitude = lat;}
	public void 	setRecordLongitude(int lng)	{this.longitude = lng;}
	public void 	setTimeFromCourse(float time)	{this.time_from_course = time;}
	public void		setRecordPower(int power)	{this.power = power;}
	public void		setTimeStamp(DateTime timestamp)	{ this.timestamp=timestamp;}
	
}

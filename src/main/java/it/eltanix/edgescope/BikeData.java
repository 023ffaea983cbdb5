/*
 * Holds one bike's settings as plain fields, each with a getter and a setter and no validation.
 * Every field starts at a default until a setter replaces it: id 0, name "no name", sport ALL, all
 * four sensor flags FALSE, and sizes, weight and odometer 0. The sensor flags use the FIT SDK Bool
 * type rather than Java boolean.
 */
package it.eltanix.edgescope;

import com.garmin.fit.Bool;
import com.garmin.fit.Sport;

/*
 * base class for holding the settings of the inserted bikes
 */

public class BikeData {

	private short bike_id = 0;
	private String bike_name = "no name";
	private float odometer = 0.0f;
	private Sport sport = Sport.ALL;
	
	private Bool cad_enabled = Bool.FALSE;
	private Bool spd_enabled = Bool.FALSE;
	private Bool spdcad_enabled = Bool.FALSE;
	private Bool power_enabled = Bool.FALSE;
	
	/**
	 * Both wheel sizes start at 0 and are stored exactly as given; nothing here chooses which of
	 * the two applies.
	 */
	private float custom_wheelsize = 0.0f;
	private float auto_wheelsize = 0.0f;
	private float bike_weight = 0.0f;

	 // Get Methods
	
	public short getBikeId(){
		return bike_id;
	}
	
	public String getBikeName(){
		return bike_name;
	}

	public float getOdometer(){
		return odometer;
	}
	
	public Sport getSport(){
		return sport;
	}

	public Bool getCadEnabled(){
		return cad_enabled;
	}

	public Bool getSpdEnabled(){
		return spd_enabled;
	}
	
	public Bool getSpdCadEnabled(){
		return spdcad_enabled;
	}

	public Bool getPowerEnabled(){
		return power_enabled;
	}

	public float getCustomWheelSize(){
		return custom_wheelsize;
	}
	
	public float getAutoWheelSize(){
		return auto_wheelsize;
	}

	public float getBikeWeight(){
		return bike_weight;
	}
	

	// set methods
	
	public void setBikeID(short id){
		bike_id = id;
	}

	/**
	 * Stores the reference as given, null included, so getBikeName can then return null.
	 */
	public void setBikeName(String name){
		bike_name = name;
	}
	
	public void setOdometer(float odo){
		odometer = odo;
	}
	
	public void setSport(Sport s){
		sport = s;
	}
	
	public void setCadEnabled(Bool cad){
		cad_enabled = cad;
	}
	
	public void setSpdEnabled(Bool spd){
		spd_enabled = spd;
	}
	
	public void setSpdCadEnabled(Bool spdcad){
		spdcad_enabled = spdcad;
	}
	
	public void setPowerEnabled(Bool power){
		power_enabled = power;
	}
	
	public void setAutoWheelSize(float autoWheelSize) {
		auto_wheelsize = autoWheelSize;
	}
	public void setBikeWeight(float bikeWeight) {
		bike_weight = bikeWeight;
	}
	public void setCustomWheelSize(float customWheelSize) {
		custom_wheelsize = customWheelSize;
	}
}

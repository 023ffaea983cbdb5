/*
 * Holds one user's name, height, weight and age plus a bike record, each with a plain getter and
 * setter. The constructor supplies a new BikeData, so getBike is non-null until setBike stores
 * null.
 */
package it.eltanix.edgescope;

public class GarminSettings {
	
	private String user_name = null;
	private int user_height = 0;
	private int user_weight = 0;
	private int user_age = 0;
	private BikeData bike;

	public GarminSettings() {
		bike = new BikeData();
	}
	
	public void setUserHeight (int h) {
		user_height = h;
	}
	
	public void setUserAge (int a) {
		user_age = a;
	}
	
	public void setUserWeight (int w) {
		user_weight = w;
	}
	
	public void setUserName (String n) {
		user_name = n;
	}
	
	public void setBike(BikeData b) {
		bike = b;
	}
	
	public String getUserName () {
		return user_name;
	}
	
	public int getUserWeight () {
		return user_weight;
	}
	
	public int getUserHeight () {
		return user_height;
	}
	
	public int getUserAge () {
		return user_age;
	}
	
	public BikeData getBike () {
		return bike;
	}
}

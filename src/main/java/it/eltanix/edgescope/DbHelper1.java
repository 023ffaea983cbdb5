/*
 * Creates and upgrades the SQLite file activities.db at schema version 1. onCreate builds the
 * "activities" table with columns from _id through file_name: an id, created_at, year, month and
 * day, distance, ride time, ascent and file name. onUpgrade drops the table and rebuilds it, so
 * every stored row is lost. The other column names, such as speed, calories, laps, temperature and
 * heart rate, are declared here but not used in this create statement.
 */
package it.eltanix.edgescope;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DbHelper1 extends SQLiteOpenHelper {
	static final String TAG = "DbHelper";
	Context context;
	static final String DB_NAME = "activities.db";
	static final int DB_VERSION = 1;
	static final String TABLE = "activities";
	static final String C_ID = "_id";
    static final String C_CREATED_AT = "created_at";
    static final String C_YEAR = "year";
    static final String C_MONTH = "month";
    static final String C_DAY = "day";
    static final String C_DISTANCE = "distance";
    static final String C_RIDE_TIME = "ride_time";
    static final String C_ASCENT = "ascent";
    static final String C_FILE_NAME = "file_name";
    static final String C_AVE_SPEED= "average_speed";
    static final String C_MAX_SPEED= "max_speed";
    static final String C_CALORIES = "calories";
    static final String C_LAPS = "laps";
    static final String C_AVE_CADENCE = "average_cadence";
    static final String C_MIN_TEMP= "min_temp";
    static final String C_AVE_TEMP= "ave_temp";
    static final String C_MAX_TEMP= "max_temp";
    static final String C_AVE_HR = "ave_hr";
    static final String C_MAX_HR = "max_hr";

    // constructor
	public DbHelper1(Context context) {
		// Raising DB_VERSION makes SQLiteOpenHelper call onUpgrade on the next open of an existing
		// database.
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}
	// create table
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table " + TABLE + " (" + C_ID + " int primary key, " +C_CREATED_AT + " int" + ", " + C_YEAR + " int" + ", " + C_MONTH + " int" 
    + ", " + C_DAY + " int" + ", " + C_DISTANCE + " real" + ", " + C_RIDE_TIME + " real" + ", " + C_ASCENT + " real" + ", " + C_FILE_NAME + " text" +")";
		db.execSQL(sql);
		Log.d(TAG, "onCreated sql: " + sql);
	}
	// upgrade
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drops the table before recreating it, so any version change erases all saved activities.
		db.execSQL("drop table if exists " + TABLE);
		Log.d(TAG, "onUpdated");
		onCreate(db);
	}
}

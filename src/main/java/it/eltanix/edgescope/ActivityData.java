/*
 * Stores one row per recorded activity in a local SQLite database and reads the rows back for
 * listing. ActivityData owns a DbHelper, which creates the activities table on a fresh install.
 * When the stored schema is older than DB_VERSION, DbHelper rebuilds the table through a temporary
 * copy, so existing rows keep their values and the new columns start null. insertOrIgnore writes
 * one row and then closes the database handle. The two list methods return a live Cursor sorted by
 * creation time, and the caller must close it.
 */
package it.eltanix.edgescope;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.provider.BaseColumns;
import android.util.Log;

public class ActivityData {
	static final String TAG = "DbHelper";
	 
    static final String DB_NAME = "activities.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the database file: a fresh file
     * goes to onCreate, and a lower stored number goes to onUpgrade. onUpgrade handles stored
     * versions 1 and 2 only, and each branch jumps straight to the version 3 layout, so raising
     * this number needs a matching branch there.
     */
    static final int DB_VERSION = 3;
    static final String TABLE = "activities";
    /**
     * Scratch table that lives only inside an onUpgrade branch. Each branch creates it and drops
     * it again, so it must not already exist when an upgrade starts, or the create statement
     * fails.
     */
    static final String TEMP_TABLE = "temp_activities";

/**
 * Named _id through BaseColumns, the column name Android's CursorAdapter requires when these
 * cursors back a list.
 */
public static final String C_ID = BaseColumns._ID;
public static final String C_CREATED_AT = "created_at";
public static final String C_YEAR = "year";
public static final String C_MONTH = "month";
public static final String C_DAY = "day";
public static final String C_DISTANCE = "distance";
public static final String C_ASCENT = "ascent";
public static final String C_RIDE_TIME = "ride_time";
public static final String C_FILE_NAME = "file_name";
public static final String C_AVE_SPEED = "average_speed";
public static final String C_MAX_SPEED = "max_speed";
public static final String C_AVE_CADENCE = "average_cadence";
public static final String C_CALORIES = "calories";
public static final String C_LAPS = "laps";
public static final String C_MIN_TEMP = "min_temp";
public static final String C_AVE_TEMP = "ave_temp";
public static final String C_MAX_TEMP = "max_temp";
public static final String C_AVE_HR = "ave_hr";
public static final String C_MAX_HR = "max_hr";


/**
 * Creating the helper opens nothing. SQLiteOpenHelper opens, creates or upgrades the file lazily
 * on the first getReadableDatabase or getWritableDatabase call.
 */
final DbHelper dbHelper;

public ActivityData(Context context) {
    dbHelper = new DbHelper(context);
}


class DbHelper extends SQLiteOpenHelper {
	 
    public DbHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }
 
    @Override
    public void onCreate(SQLiteDatabase db) {
        // This column order is the version 3 layout, with ride_time before ascent, unlike the
        // constant list above. The INSERT ... SELECT copies in onUpgrade match columns by
        // position, so they must follow this same order. The primary key on _id makes a second row
        // with the same _id a conflict, which insertOrIgnore turns into a silent skip.
        final String sql = "create table " + TABLE +
                            " ("+C_ID+" int primary key, "+ 
                            C_CREATED_AT+" int, "+
                            C_YEAR+" int, "+ 
                            C_MONTH+" int, "+ 
                            C_DAY+" int, "+
                            C_DISTANCE+" real, "+ 
                            C_RIDE_TIME+" real, "+
                            C_ASCENT+" real, "+
                            C_FILE_NAME+" text, "+
                            C_AVE_SPEED+" real, "+
                            C_MAX_SPEED+" real, "+
                            C_AVE_CADENCE+" real, "+
                            C_CALORIES+" int, "+
                            C_LAPS+ " int, "+
                            C_MIN_TEMP+" int, "+
                            C_AVE_TEMP+" int, "+
                            C_MAX_TEMP+" int, "+
                            C_AVE_HR+" int, "+
                            C_MAX_HR+" int)";
        db.execSQL(sql);
        Log.d(TAG, "onCreated sql: " + sql);
    }
 

    
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 held only the first nine columns. The rows go through TEMP_TABLE in four
		// steps: copy out, drop, recreate with all 19 columns, and copy back. This gives the table
		// the exact version 3 layout and keeps every old row. SQLiteOpenHelper runs onUpgrade
		// inside one transaction, so a statement that fails midway rolls back the whole migration.
		if (oldVersion == 1) {
			//differences from version 1 -------------------------------------------------------------------------------------------------
			//create an interim temporary table with all the required fields
			final String temp_sql_v1 = "create table " + TEMP_TABLE +
                    " ("+C_ID+" int primary key, "+ 
                    C_CREATED_AT+" int, "+
                    C_YEAR+" int, "+ 
                    C_MONTH+" int, "+ 
                    C_DAY+" int, "+
                    C_DISTANCE+" real, "+ 
                    C_RIDE_TIME+" real, "+
                    C_ASCENT+" real, "+
                    C_FILE_NAME+" text)";
			 
			// The nine columns here must line up, position by position, with the SELECT list in
			// the copy below.
			db.execSQL (temp_sql_v1);

			//copy existing data into interim table
			String copy_to_temp_v1 = "INSERT INTO " + TEMP_TABLE +
                    " SELECT " + C_ID + ", "
                               + C_CREATED_AT + ", "
                               + C_YEAR + ", "
                               + C_MONTH + ", "
                               + C_DAY + ", "
                               + C_DISTANCE + ", "
                               + C_RIDE_TIME + ", " 
                               + C_ASCENT + ", "
                               + C_FILE_NAME + 
                               " FROM " + TABLE;
			// Copies every row, since there is no WHERE clause; an empty table simply yields an
			// empty temp table.
			db.execSQL(copy_to_temp_v1);

			//drop existing table
			db.execSQL("DROP TABLE " + TABLE);

			//create new table with all the fields
			final String sql_v1 = "create table " + TABLE +
                    " ("+C_ID+" int primary key, "+ 
                    C_CREATED_AT+" int, "+
                    C_YEAR+" int, "+ 
                    C_MONTH+" int, "+ 
                    C_DAY+" int, "+
                    C_DISTANCE+" real, "+ 
                    C_RIDE_TIME+" real, "+
                    C_ASCENT+" real, "+
                    C_FILE_NAME+" text, "+
                    C_AVE_SPEED+" real, "+
                    C_MAX_SPEED+" real, "+
                    C_AVE_CADENCE+" real, "+
                    C_CALORIES+" int, "+
                    C_LAPS+ " int, "+
                    C_MIN_TEMP+" int, "+
                    C_AVE_TEMP+" int, "+
                    C_MAX_TEMP+" int, "+
                    C_AVE_HR+" int, "+
                    C_MAX_HR+" int)";
			// Must stay identical to the onCreate schema, so upgraded and freshly created
			// databases have the same columns in the same order.
			db.execSQL(sql_v1);

			//copy data from interim table to the actual table, the new columns start empty
			db.execSQL("INSERT INTO " + TABLE +
                       " SELECT " + C_ID + ", "
                       + C_CREATED_AT + ", "
                       + C_YEAR + ", "
                       + C_MONTH + ", "
                       + C_DAY + ", "
                       + C_DISTANCE + ", "
                       + C_RIDE_TIME + ", " 
                       + C_ASCENT + ", "
                       + C_FILE_NAME + ", "
                       + "null" + ", "
                       + "null" + ", "
                       + "null" + ", "
                       + "null" + ", "
                       + "null" + ", "
                       + "null" + ", "
                       + "null" + ", "
                       + "null" + ", "
                       + "null" + ", "
                       + "null" +
                       " FROM " + TEMP_TABLE);

			// drop temporary table
			db.execSQL("DROP TABLE " + TEMP_TABLE);
        
		}
		
		// Version 2 already had the ride summary columns but lacked ave_hr and max_hr. The same
		// copy-out, drop, recreate, copy-back sequence keeps all 17 existing values per row and
		// fills the two heart-rate columns with null. The branches are independent ifs; a version
		// 1 database is handled completely by the first branch, and this one does not run for it
		// because oldVersion is still 1.
		if (oldVersion == 2) {
			// new fields version 3 ----------------------------------------------------------------------------------------------------------
			// create an interim temporary table with all the required fields
			final String temp_sql_v2 = "create table " + TEMP_TABLE +
                    " ("+C_ID+" int primary key, "+ 
                    C_CREATED_AT+" int, "+
                    C_YEAR+" int, "+ 
                    C_MONTH+" int, "+ 
                    C_DAY+" int, "+
                    C_DISTANCE+" real, "+ 
                    C_RIDE_TIME+" real, "+
                    C_ASCENT+" real, "+
                    C_FILE_NAME+" text, "+
                    C_AVE_SPEED+" real, "+
                    C_MAX_SPEED+" real, "+
                    C_AVE_CADENCE+" real, "+
                    C_CALORIES+" int, "+
                    C_LAPS+ " int, "+
                    C_MIN_TEMP+" int, "+
                    C_AVE_TEMP+" int, "+
                    C_MAX_TEMP+" int)";
			 
			// The 17 columns here must match the order of the SELECT list in the copy below.
			db.execSQL (temp_sql_v2);

			//copy existing data into interim table
			String copy_to_temp_v2 = "INSERT INTO " + TEMP_TABLE +
                    " SELECT " + C_ID + ", "
                               + C_CREATED_AT + ", "
                               + C_YEAR + ", "
                               + C_MONTH + ", "
                               + C_DAY + ", "
                               + C_DISTANCE + ", "
                               + C_RIDE_TIME + ", " 
                               + C_ASCENT + ", "
                               + C_FILE_NAME + ", "
                               + C_AVE_SPEED + ", " 
                               + C_MAX_SPEED + ", "
                               + C_AVE_CADENCE + ", "
                               + C_CALORIES + ", "
                               + C_LAPS + ", "
                               + C_MIN_TEMP + ", "
                               + C_AVE_TEMP + ", "
                               + C_MAX_TEMP +
                               " FROM " + TABLE;
			// Positional copy: the 17 names must follow the temp table's column order exactly, or
			// values land in the wrong columns.
			db.execSQL(copy_to_temp_v2);

			//drop existing table
			db.execSQL("DROP TABLE " + TABLE);

			//create new table with all the fields
			final String sql_v2 = "create table " + TABLE +
                    " ("+C_ID+" int primary key, "+ 
                    C_CREATED_AT+" int, "+
                    C_YEAR+" int, "+ 
                    C_MONTH+" int, "+ 
                    C_DAY+" int, "+
                    C_DISTANCE+" real, "+ 
                    C_RIDE_TIME+" real, "+
                    C_ASCENT+" real, "+
                    C_FILE_NAME+" text, "+
                    C_AVE_SPEED+" real, "+
                    C_MAX_SPEED+" real, "+
                    C_AVE_CADENCE+" real, "+
                    C_CALORIES+" int, "+
                    C_LAPS+ " int, "+
                    C_MIN_TEMP+" int, "+
                    C_AVE_TEMP+" int, "+
                    C_MAX_TEMP+" int, "+
                    C_AVE_HR+" int, "+
                    C_MAX_HR+" int)";
			// Must stay identical to the onCreate schema, for the same reason as in the version 1
			// branch.
			db.execSQL(sql_v2);

			//copy data from interim table to the actual table
			db.execSQL("INSERT INTO " + TABLE +
                       " SELECT " + C_ID + ", "
                       + C_CREATED_AT + ", "
                       + C_YEAR + ", "
                       + C_MONTH + ", "
                       + C_DAY + ", "
                       + C_DISTANCE + ", "
                       + C_RIDE_TIME + ", " 
                       + C_ASCENT + ", "
                       + C_FILE_NAME + ", "
                       + C_AVE_SPEED + ", " 
                       + C_MAX_SPEED + ", "
                       + C_AVE_CADENCE + ", "
                       + C_CALORIES + ", "
                       + C_LAPS + ", "
                       + C_MIN_TEMP + ", "
                       + C_AVE_TEMP + ", "
                       + C_MAX_TEMP + ", "
                       + "null" + ", "
                       + "null" +
                       " FROM " + TEMP_TABLE);

			// drop temporary table
			db.execSQL("DROP TABLE " + TEMP_TABLE);
			
			// end of new fields version 3 ---------------------------------------------------------------------------------------------------
		}
		
	}

	 
}

/**
 * Closes the database the helper currently has open, if any.
 */
public void close() {
    dbHelper.close();
}

/**
 * Inserts one row whose ContentValues keys are the C_* column names. CONFLICT_IGNORE turns a row
 * whose _id already exists into a no-op instead of an error, so the same activity can be offered
 * again without creating a duplicate. The row id, or the -1 that insertWithOnConflict returns on a
 * skip, is discarded.
 */
public void insertOrIgnore(ContentValues values) {
    SQLiteDatabase db = dbHelper.getWritableDatabase();
    try {
        db.insertWithOnConflict(TABLE, null, values,
                SQLiteDatabase.CONFLICT_IGNORE);
    } finally {
        // Closed in finally, so the handle is released even when the insert throws.
        db.close();
    }
}

/**
 * Returns every column of every row, oldest created_at first. The Cursor stays tied to the open
 * database, and the caller owns it and must close it. An empty table yields a Cursor with zero
 * rows.
 */
public Cursor getActivityListAscend() {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    return db.query(TABLE, null, null, null, null, null, C_CREATED_AT+" ASC");
}

/**
 * Same query as getActivityListAscend, but newest first.
 */
public Cursor getActivityListDescend() {
    SQLiteDatabase db = dbHelper.getReadableDatabase();
    return db.query(TABLE, null, null, null, null, null, C_CREATED_AT+" DESC");
}
	
}

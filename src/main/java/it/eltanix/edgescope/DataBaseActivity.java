/*
 * Shows the stored activities from ActivityData.getActivityListDescend in a list and opens one
 * when it is tapped. The tap handler moves the adapter's cursor to the tapped row, copies each
 * column into a Bundle under fixed keys, and passes it as the "workoutdata" extra to
 * EdgeScopeFragmentActivity. It then finishes. This activity owns the cursor: it passes the cursor
 * to DBAdapter in onCreate and closes it in onDestroy.
 */
package it.eltanix.edgescope;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class DataBaseActivity extends Activity implements AdapterView.OnItemClickListener{
    private EdgeScopeApplication edgeApplication;
	private Context context;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.databaseview);
        context = this;
        edgeApplication = (EdgeScopeApplication) getApplication();
        ListView listadb = (ListView)findViewById(R.id.listViewDB);
        listadb.setOnItemClickListener(this);
        // The cursor stays open for the adapter's whole life and is closed only in onDestroy.
        Cursor data = edgeApplication.getActivityData().getActivityListDescend();
		DBAdapter adapter = new DBAdapter(this, data);        
		listadb.setAdapter(adapter);        
	}
    
    @Override
    public void onDestroy() {
		((DBAdapter) ((ListView) findViewById(R.id.listViewDB)).getAdapter()).getCursor().close();
		super.onDestroy();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ListView l = (ListView)parent;
		
		Cursor c = ((DBAdapter) l.getAdapter()).getCursor();
		// Every column read below comes from this row, so this move must come before them.
		c.moveToPosition(position);
	
		// pack values in a bundle
		Bundle bb = new Bundle();
		// The column names come from constants reached through the ActivityData instance.
		String stringValue = c.getString(c.getColumnIndex(edgeApplication.getActivityData().C_FILE_NAME));
		bb.putString("filename", stringValue);
		
		int intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_YEAR)); 
		bb.putInt("year", intValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_MONTH)); 
		bb.putInt("month", intValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_DAY)); 
		bb.putInt("day", intValue);
		
		float floatValue = c.getFloat(c.getColumnIndex(edgeApplication.getActivityData().C_DISTANCE)); 
		bb.putFloat("distance", floatValue);
		
		floatValue = c.getFloat(c.getColumnIndex(edgeApplication.getActivityData().C_ASCENT)); 
		bb.putFloat("ascent", floatValue);
		
		floatValue = c.getFloat(c.getColumnIndex(edgeApplication.getActivityData().C_RIDE_TIME)); 
		bb.putFloat("totaltime", floatValue);
		
		floatValue = c.getFloat(c.getColumnIndex(edgeApplication.getActivityData().C_AVE_SPEED)); 
		bb.putFloat("averagespeed", floatValue);
		
		floatValue = c.getFloat(c.getColumnIndex(edgeApplication.getActivityData().C_MAX_SPEED)); 
		bb.putFloat("maxspeed", floatValue);
		
		floatValue = c.getFloat(c.getColumnIndex(edgeApplication.getActivityData().C_AVE_CADENCE)); 
		bb.putFloat("averagecadence", floatValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_CALORIES)); 
		bb.putInt("calories", intValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_LAPS)); 
		bb.putInt("laps", intValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_MIN_TEMP)); 
		bb.putInt("mintemp", intValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_AVE_TEMP)); 
		bb.putInt("avgtemp", intValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_MAX_TEMP)); 
		bb.putInt("maxtemp", intValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_AVE_HR)); 
		bb.putInt("avghr", intValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_MAX_HR)); 
		bb.putInt("maxhr", intValue);
		
		intValue = c.getInt(c.getColumnIndex(edgeApplication.getActivityData().C_CREATED_AT)); 
		// The receiver reads these values back by the key strings used here, such as "timecreate"
		// and "avghr", so those keys must not change on one side only.
		bb.putInt("timecreate", intValue);
		
		// launch next activity
        Intent intent=new Intent(context, EdgeScopeFragmentActivity.class);
        intent.putExtra("workoutdata", bb);
        // Launched with NEW_TASK and SINGLE_TOP; finish() then removes the list from the back
        // stack.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
		finish();
	}
}

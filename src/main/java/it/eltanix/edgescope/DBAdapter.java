/*
 * Feeds the activity ListView with one row for each cursor record. Each row shows the date, start
 * time, distance, elapsed time and average speed in the units picked by MainPageFragment.measure.
 * Recycled rows keep their TextViews in a ViewHolder tag, so findViewById runs only when a row is
 * first inflated. The row count comes straight from the cursor, and getCursor exposes the cursor
 * so the owning activity can read clicked rows and close it.
 */
package it.eltanix.edgescope;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.garmin.fit.DateTime;

import java.util.Calendar;

public class DBAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private Cursor data;
	String TAG = "DB list";
	Conversions conversione = null;
	DbHelper1 dbHelper;
	ListView listactivity;
	SimpleAdapter adapter;
	

	public DBAdapter(Context context, Cursor dbdata) {
		mInflater = LayoutInflater.from(context);
		listactivity = (ListView)((Activity)context).findViewById(R.id.listViewDB);
		data = dbdata;
		conversione = new Conversions(MainPageFragment.measure);

	}
   @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is attached. Otherwise the holder is fetched from the tag.
        if (convertView == null) {
           convertView = ((Activity) parent.getContext()).getLayoutInflater().inflate(R.layout.rowdb, null);
           holder = new ViewHolder();
           holder.textDate = (TextView) convertView.findViewById(R.id.textActivityDate);
           holder.textTime = (TextView) convertView.findViewById(R.id.textActivityTime);
           holder.textDistance = (TextView) convertView.findViewById(R.id.textActivityDistance);
           holder.textElapsed = (TextView) convertView.findViewById(R.id.textActivityElapsed);
           holder.textSpeed = (TextView) convertView.findViewById(R.id.textActivitySpeed);
           convertView.setTag(holder);
        } else {
           holder = (ViewHolder) convertView.getTag();
        }
        
		// When the cursor can't move to this position, no text is set and a recycled row shows
		// whatever it held before.
		if (data.moveToPosition(position)) {
			double distance = data.getDouble(data.getColumnIndex("distance"));
			double elapsed = data.getDouble(data.getColumnIndex("ride_time")); 
			int day = data.getInt(data.getColumnIndex("day"));
			// The stored month is shown one higher, so a stored 0 is displayed as 1.
			int month= data.getInt(data.getColumnIndex("month"))+1;
			int year = data.getInt(data.getColumnIndex("year"));
			
			// created_at is wrapped in a FIT DateTime and turned into a Calendar in the device's
			// default zone to get the start hour, minute and second.
			DateTime orario = new DateTime(data.getLong(data.getColumnIndex("created_at")));
			Calendar c = Calendar.getInstance(); 
			c.setTime(orario.getDate()); 
			
			if (conversione.isMetric()) {
				holder.textDistance.setText(new String(String.format("%.1f %s",conversione.getKilometers((float) distance),(conversione.getDistanceLabel()))));
				// Speed is distance over ride time in m/s, then converted: 36000 m in 3600 s is 10
				// m/s, which shows as 36.0 km/h. A ride time of zero gives a non-finite double.
				holder.textSpeed.setText(new String(String.format("%.1f %s",conversione.getKilometersPerHour((float) (distance/elapsed)),(conversione.getSpeedLabel()))));
			}
			else {
				holder.textDistance.setText(new String(String.format("%.1f %s",conversione.getMiles((float) distance),(conversione.getDistanceLabel()))));
				holder.textSpeed.setText(new String(String.format("%.1f %s",conversione.getMilesPerHour((float) (distance/elapsed)),(conversione.getSpeedLabel()))));
				
			}
			holder.textDate.setText(String.format("%d/%d/%d", day,month,year));
			holder.textTime.setText(String.format("%d:%02d:%02d", c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),c.get(Calendar.SECOND)));
			// formatElapsedTime takes seconds, so 3725 shows as 1:02:05.
			holder.textElapsed.setText(DateUtils.formatElapsedTime((long) elapsed));			
		}
        holder.id = position;
        return convertView;
    }
       
	
	static class ViewHolder {
		int id;
		TextView textDate;
		TextView textTime;
		TextView textDistance;
		TextView textSpeed;
		TextView textElapsed;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed position, not the cursor record.
		return position;
	}

	@Override
	public int getCount() {
		return data.getCount();
	}
	
	public Cursor getCursor() {
		return data;
	}

	
}

/*
 * Feeds a ListView with one row per climb from a VAMData array. Each row shows ascent time, slope,
 * height gain, distance and a per-hour ascent rate. Conversions, built from
 * MainPageFragment.measure, chooses metric or imperial output. Rows are recycled through a
 * ViewHolder kept as the view's tag.
 */
package it.eltanix.edgescope;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public class VAMAdapter extends BaseAdapter 
{
	private LayoutInflater mInflater;
	String TAG = "VAM list";
	ListView listvam;
	/**
	 * Held by reference; getCount and getItem index straight into it.
	 */
	private VAMData[] data;
	Conversions conversione = null;
	SimpleAdapter adapter;
	
	public VAMAdapter(Context context, VAMData[] VAMdata)
	{

		mInflater = LayoutInflater.from(context);
		data = VAMdata;
		conversione = new Conversions (MainPageFragment.measure);
		Log.i(TAG, "inizializzo vam list");
	}

	@Override
	public View getView(final int position, View convertView, final ViewGroup parent)
	{
		final ViewHolder holder;
		// A row is inflated only when no recycled view is offered; otherwise its cached holder is
		// reused.
		if (convertView == null)
		{
			convertView = ((Activity) parent.getContext()).getLayoutInflater().inflate(R.layout.rowvam,null);
			holder = new ViewHolder();
			holder.textAscent = (TextView) convertView.findViewById(R.id.textVamAscent);
			holder.textDistance = (TextView) convertView.findViewById(R.id.textVamDistance);
			holder.textTime = (TextView) convertView.findViewById(R.id.textVamTime);
			holder.textSlope = (TextView) convertView.findViewById(R.id.textVamSlope);
			holder.textValue = (TextView) convertView.findViewById(R.id.textVamValue);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		// Ascent time is truncated to a whole number and formatted as elapsed seconds, for example
		// 1830 becomes 30:30.
		holder.textTime.setText(DateUtils.formatElapsedTime((long)data[position].getAscentTime()));
		// Altitude change over distance change; distances are in units of measure metres (km or
		// miles), so 50 m over 0.5 km gives 100 / 1000 * 100 = 10, a percent.
		double slope = ((double)data[position].getAltStop() - data[position].getAltStart())/((double)data[position].getDistStop() - data[position].getDistStart())/EdgeScopeFragmentActivity.measure*100;
		holder.textSlope.setText(new String(String.format("%.1f ", slope)));	
		
		if (conversione.isMetric()) {
			holder.textAscent.setText(new String(String.format("%d %s ", conversione.getMeter(data[position].getAltStop() - data[position].getAltStart()), conversione.getAltitudeLabel())));
			holder.textDistance.setText(new String(String.format("%.1f %s ", 1000.0 * conversione.getKilometers(data[position].getDistStop() - data[position].getDistStart()), conversione.getDistanceLabel())));
			// Height gain times 3600 divided by ascent time, in long arithmetic: 300 m over 1800
			// gives 600 m/h. An ascent time that truncates to 0 throws ArithmeticException.
			long vam = conversione.getMeter(data[position].getAltStop() - data[position].getAltStart())*3600/(long)data[position].getAscentTime();
			holder.textValue.setText(new String(String.format("%d m/h", vam)));
			
		} else {
			holder.textAscent.setText(new String(String.format("%d %s ", conversione.getFeet((data[position].getAltStop() - data[position].getAltStart())), conversione.getAltitudeLabel())));
			// Distances stored by VAMCalculator are already divided by measure, so the imperial
			// branch prints the difference as it stands.
			holder.textDistance.setText(new String(String.format("%.1f %s ", data[position].getDistStop() - data[position].getDistStart(), conversione.getDistanceLabel())));
			long vam = conversione.getFeet(data[position].getAltStop() - data[position].getAltStart())*3600/(long)data[position].getAscentTime();
			holder.textValue.setText(new String(String.format("%d ft/h", vam)));
		}
		holder.id = position;
		return convertView;
	}

	
	@Override
	public long getItemId(int position)
	{
		// The row position doubles as its id, since the array order never changes inside the
		// adapter.
		return position;
	}

	@Override
	public Object getItem(int position)
	{
		return data[position];
	}

	@Override
	public int getCount()
	{
		return data.length; //size of the ListView object
	}

	/**
	 * Caches the five TextViews of a row so findViewById runs only when the row is first inflated.
	 */
	class ViewHolder
	{
		TextView textSlope;
		TextView textTime;
		TextView textAscent;
		TextView textDistance;
		TextView textValue;
		int id;
	}


}

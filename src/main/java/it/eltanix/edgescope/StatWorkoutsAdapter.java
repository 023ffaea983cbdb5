package it.eltanix.edgescope;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

/**
 * Adapter for a list with one row per Stats entry. It keeps the caller's array reference, so later
 * changes to its elements show up on the next redraw.
 */
public class StatWorkoutsAdapter extends BaseAdapter {

	String TAG = "Alt list";
	private LayoutInflater mInflater;
	private Stats[] data;
	SimpleAdapter adapter;

	// Keeps the yearly stats to show, one row per year
	public StatWorkoutsAdapter (Context context, Stats[] statistiche) {

		mInflater = LayoutInflater.from(context);
		data = statistiche;
	}

	/**
	 * data must not be null. A null array makes this throw, and an empty array gives an empty
	 * list.
	 */
	public int getCount() {
		return data.length;
	}

	public Object getItem(int position) {
		return data[position];
	}

	/**
	 * The position is the id, so ids are not stable if the array's order changes.
	 */
	public long getItemId(int position) {
		return position;
	}

           
	/**
	 * Create a holder Class to contain inflated xml file elements
	 */
	class ViewHolder {
		TextView textYear;
		TextView textJan;
		TextView textFeb;
		TextView textMar;
		TextView textApr;
		TextView textMay;
		TextView textJun;
		TextView textJul;
		TextView textAgo;
		TextView textSep;
		TextView textOct;
		TextView textNov;
		TextView textDec;
		TextView textTot;
		int id;
	}

	/**
	 * Inflates rowstats.xml and fills it with the number of workouts
	 * per month of the year and their total
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		// totale is local and starts at 0 on every call, so a reused row never carries over a
		// previous year's sum.
		int totale = 0, i;
		ViewHolder holder;

		// When convertView is not null, we can reuse it directly, there is no need to
		// re-inflate it. We only inflate a new View when the view supplied by ListView is null.
		if (convertView == null) {
			// parent's context must be an Activity or this cast fails. The row is inflated with no
			// root and is not attached here, because the ListView adds it.
			convertView = ((Activity) parent.getContext()).getLayoutInflater().inflate(R.layout.rowstats, null);
			// Creates a ViewHolder to store references to the children views
			// (TextView)
			holder = new ViewHolder();
			holder.textYear = (TextView) convertView.findViewById(R.id.textStatYear);
			holder.textJan = (TextView) convertView.findViewById(R.id.textStatJan);
			holder.textFeb = (TextView) convertView.findViewById(R.id.textStatFeb);
			holder.textMar = (TextView) convertView.findViewById(R.id.textStatMar);
			holder.textApr = (TextView) convertView.findViewById(R.id.textStatApr);
			holder.textMay = (TextView) convertView.findViewById(R.id.textStatMay);
			holder.textJun = (TextView) convertView.findViewById(R.id.textStatJun);
			holder.textJul = (TextView) convertView.findViewById(R.id.textStatJul);
			// textAgo holds the August cell (index 7).
			holder.textAgo = (TextView) convertView.findViewById(R.id.textStatAug);
			holder.textSep = (TextView) convertView.findViewById(R.id.textStatSep);
			holder.textOct = (TextView) convertView.findViewById(R.id.textStatOct);
			holder.textNov = (TextView) convertView.findViewById(R.id.textStatNov);
			holder.textDec = (TextView) convertView.findViewById(R.id.textStatDec);
			holder.textTot = (TextView) convertView.findViewById(R.id.textStatTot);
			convertView.setTag(holder);
		} else {
			// Get the ViewHolder back to get fast access to the TextView
			// all of the visible elements have already been found
			holder = (ViewHolder) convertView.getTag();
		}

		// Update the TextView

		// Spaces on both sides pad the year inside its cell, e.g. 2014 shows as " 2014 ".
		holder.textYear.setText(new String(String.format(" %d ",data[position].getYear())));
		// Sums the counts for months 0 to 11. For example, 3 in January and 5 in March with all
		// other months 0 give 8.
		for (i = 0; i < 12; i++) {
			totale += data[position].getExe(i);
		}
		// Index 0 is January and index 11 is December.
		holder.textJan.setText(new String(String.format(" %d",data[position].getExe(0))));
		holder.textFeb.setText(new String(String.format(" %d",data[position].getExe(1))));
		holder.textMar.setText(new String(String.format(" %d",data[position].getExe(2))));
		holder.textApr.setText(new String(String.format(" %d",data[position].getExe(3))));
		holder.textMay.setText(new String(String.format(" %d",data[position].getExe(4))));
		holder.textJun.setText(new String(String.format(" %d",data[position].getExe(5))));
		holder.textJul.setText(new String(String.format(" %d",data[position].getExe(6))));
		holder.textAgo.setText(new String(String.format(" %d",data[position].getExe(7))));
		holder.textSep.setText(new String(String.format(" %d",data[position].getExe(8))));
		holder.textOct.setText(new String(String.format(" %d",data[position].getExe(9))));
		holder.textNov.setText(new String(String.format(" %d",data[position].getExe(10))));
		holder.textDec.setText(new String(String.format(" %d",data[position].getExe(11))));
		holder.textTot.setText(new String(String.format(" %d",totale)));

		// Records the position this row was last bound to. It changes whenever the view is reused.
		holder.id = position;
		// Return the View to be displayed
		return convertView;
	}
}

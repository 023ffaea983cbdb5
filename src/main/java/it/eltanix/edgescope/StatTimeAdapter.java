/*
 * Feeds a list with one row per Stats year, showing twelve monthly times and their yearly total as
 * hours and minutes. Row views are recycled through a ViewHolder kept in each view's tag, so field
 * lookups happen once per inflated row and every bind rewrites all fields. The adapter indexes the
 * array it was given directly by position.
 */
package it.eltanix.edgescope;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public class StatTimeAdapter extends BaseAdapter{
	String TAG="Time list";
	private LayoutInflater mInflater;
	/**
	 * Must not be null, because getCount reads its length.
	 */
	private Stats[] data;
	SimpleAdapter adapter;
	
	public StatTimeAdapter(Context context,Stats[] statistiche){
		mInflater = LayoutInflater.from(context);
		data=statistiche;
	}
	
	@Override
	public long getItemId (int position){
		// The row id equals its position.
		return position;
	}
	
	@Override
	public Object getItem (int position) {
		return data[position];
	}
	
	@Override 
	public int getCount() {
		return data.length;
	}
	
	
	
	@Override 
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		 // No view to recycle: inflate the shared row layout and cache its fields; the cast
		 // requires the parent's context to be an Activity.
		 if (convertView == null) {
			 convertView = ((Activity)parent.getContext()).getLayoutInflater().inflate(R.layout.rowstats, null);
             holder = new ViewHolder();
             
             holder.textYear = (TextView) convertView.findViewById(R.id.textStatYear);
             holder.textJan = (TextView) convertView.findViewById(R.id.textStatJan);
             holder.textFeb = (TextView) convertView.findViewById(R.id.textStatFeb);
             holder.textMar = (TextView) convertView.findViewById(R.id.textStatMar);
             holder.textApr = (TextView) convertView.findViewById(R.id.textStatApr);
             holder.textMay = (TextView) convertView.findViewById(R.id.textStatMay);
             holder.textJun = (TextView) convertView.findViewById(R.id.textStatJun);
             holder.textJul = (TextView) convertView.findViewById(R.id.textStatJul);
             holder.textAgo = (TextView) convertView.findViewById(R.id.textStatAug);
             holder.textSep = (TextView) convertView.findViewById(R.id.textStatSep);
             holder.textOct = (TextView) convertView.findViewById(R.id.textStatOct);
             holder.textNov = (TextView) convertView.findViewById(R.id.textStatNov);
             holder.textDec = (TextView) convertView.findViewById(R.id.textStatDec);
             holder.textTot = (TextView) convertView.findViewById(R.id.textStatTot);
             
                 
             convertView.setTag(holder);
		 }else{
			 holder = (ViewHolder) convertView.getTag();
		 }
		 holder.textYear.setText(new String(String.format(
				  " %d ",
				  data[position].getYear())));
		 
		 
		 // Time values are treated as seconds. Dividing by 3600 gives whole hours, and the
		 // remainder divided by 60 gives minutes, zero-padded to two digits; leftover seconds are
		 // dropped, so 5430 shows as 1h30m.
		 holder.textJan.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(0)/3600,(data[position].getTime(0)%3600)/60)));
		 holder.textFeb.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(1)/3600,(data[position].getTime(1)%3600)/60)));
		 holder.textMar.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(2)/3600,(data[position].getTime(2)%3600)/60)));
		 holder.textApr.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(3)/3600,(data[position].getTime(3)%3600)/60)));
		 holder.textMay.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(4)/3600,(data[position].getTime(4)%3600)/60)));
		 holder.textJun.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(5)/3600,(data[position].getTime(5)%3600)/60)));
		 holder.textJul.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(6)/3600,(data[position].getTime(6)%3600)/60)));
		 holder.textAgo.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(7)/3600,(data[position].getTime(7)%3600)/60)));
		 holder.textSep.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(8)/3600,(data[position].getTime(8)%3600)/60)));
		 holder.textOct.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(9)/3600,(data[position].getTime(9)%3600)/60)));
		 holder.textNov.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(10)/3600,(data[position].getTime(10)%3600)/60)));
		 holder.textDec.setText(new String(String.format(
				  "%dh%02dm",
				  data[position].getTime(11)/3600,(data[position].getTime(11)%3600)/60)));
		 
		 // The total is summed from raw seconds before formatting, so it can exceed what the shown
		 // months add up to: two months of 90 s each show 0h01m apiece, but the total shows 0h03m.
		 long total_time=0;
		 for(int i=0;i<12;i++)
			 total_time=total_time+data[position].getTime(i);
		 
		 holder.textTot.setText(new String(String.format(
				  "%dh%02dm",
				  total_time/3600,(total_time%3600)/60)));

		 // Records which array position this row last showed.
		 holder.id=position;
		 return convertView;
	}
	
	/**
	 * Fourteen cached fields per row: the year, twelve months and the total.
	 */
	class ViewHolder{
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


}

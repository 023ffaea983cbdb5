/*
 * Feeds a list with one row per Stats year, showing twelve monthly distances and their yearly
 * total. The constructor fixes the unit conversion once, from MainPageFragment.measure. getView
 * then converts through that Conversions object, to kilometres or miles depending on isMetric, and
 * prints each value truncated to a whole number followed by its unit label. Rows are recycled: a
 * newly inflated row has its TextViews looked up once and cached in a ViewHolder stored as the
 * view's tag, and a reused row takes the holder back from the tag before every field is rewritten.
 * Positions map straight to indices of the array handed in.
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

public class StatDistAdapter extends BaseAdapter{
	String TAG="Dist list";
	private LayoutInflater mInflater;
	/**
	 * Rows in display order; getCount, getItem and getView all index this array directly, so it
	 * must not be null, since getCount reads its length.
	 */
	private Stats[] data;
	SimpleAdapter adapter;
	/**
	 * Chooses metric or not and converts raw distances for every getView call on this adapter.
	 */
	Conversions conversione=null;
	
	public StatDistAdapter(Context context, Stats[] statistiche){
		mInflater = LayoutInflater.from(context);
		data=statistiche;
		// Built here and never replaced, so the unit in force when the adapter is created applies
		// to every row it draws; a later unit change shows only in a newly created adapter.
		conversione = new Conversions(MainPageFragment.measure);
	}
	
	@Override
	public long getItemId (int position){
		// The row id is just the row's position in the array.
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
		 // A null convertView means the list has no row to recycle, so the row layout is inflated
		 // and its fields cached; the cast requires the parent's context to be an Activity.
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
             
                 
             // Storing the holder as the tag is what lets the else branch skip all fourteen
             // findViewById lookups for a recycled row.
             convertView.setTag(holder);
		 }else{
			 holder = (ViewHolder) convertView.getTag();
		 }
		// The total is summed from the raw monthly distances before any conversion, then converted
		// and truncated once, so it need not equal the sum of the truncated monthly cells; with a
		// conversion that leaves values unchanged, two months of 1.6 show as 1 and 1 while the
		// total shows 3.
		float totale=0.0f;
		holder.textYear.setText(new String(String.format(
				" %d ",
				data[position].getYear())));
		// Indices 0 to 11 are the twelve months, January first, matching the order of the text
		// fields filled below.
		for(int i=0;i<12;i++)
			totale+=data[position].getDistance(i);

		 // Both branches fill the same fourteen fields in the same way; only the conversion call
		 // differs, and the unit label comes from the same Conversions object.
		 if(conversione.isMetric()){
			 // The (int) cast drops the fraction toward zero, so a converted 12.9 is shown as 12.
			 holder.textJan.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(0)),conversione.getDistanceLabel())));
			 holder.textFeb.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(1)),conversione.getDistanceLabel())));
			 holder.textMar.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(2)),conversione.getDistanceLabel())));
			 holder.textApr.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(3)),conversione.getDistanceLabel())));
			 holder.textMay.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(4)),conversione.getDistanceLabel())));
			 holder.textJun.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(5)),conversione.getDistanceLabel())));
			 holder.textJul.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(6)),conversione.getDistanceLabel())));
			 holder.textAgo.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(7)),conversione.getDistanceLabel())));
			 holder.textSep.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(8)),conversione.getDistanceLabel())));
			 holder.textOct.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(9)),conversione.getDistanceLabel())));
			 holder.textNov.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(10)),conversione.getDistanceLabel())));
			 holder.textDec.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(data[position].getDistance(11)),conversione.getDistanceLabel())));
			 
			 // Converts the raw yearly sum rather than adding the already truncated monthly
			 // values.
			 holder.textTot.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getKilometers(totale),conversione.getDistanceLabel())));
			
		 }else{
			 // Non-metric branch: same fields and truncation, converted with getMiles instead.
			 holder.textJan.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(0)),conversione.getDistanceLabel())));
			 holder.textFeb.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(1)),conversione.getDistanceLabel())));
			 holder.textMar.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(2)),conversione.getDistanceLabel())));
			 holder.textApr.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(3)),conversione.getDistanceLabel())));
			 holder.textMay.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(4)),conversione.getDistanceLabel())));
			 holder.textJun.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(5)),conversione.getDistanceLabel())));
			 holder.textJul.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(6)),conversione.getDistanceLabel())));
			 holder.textAgo.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(7)),conversione.getDistanceLabel())));
			 holder.textSep.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(8)),conversione.getDistanceLabel())));
			 holder.textOct.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(9)),conversione.getDistanceLabel())));
			 holder.textNov.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(10)),conversione.getDistanceLabel())));
			 holder.textDec.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(data[position].getDistance(11)),conversione.getDistanceLabel())));
			 
			 holder.textTot.setText(new String(String.format(
					 " %d %s",
					 (int)conversione.getMiles(totale),conversione.getDistanceLabel())));
		 }

		 // Records which array position this row last showed.
		 holder.id=position;
		 return convertView;
	}
	
	/**
	 * One per inflated row, holding its year field, twelve month fields and total field, so
	 * recycled rows avoid repeated lookups.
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
		/**
		 * Bound to R.id.textStatAug in getView.
		 */
		TextView textAgo;
		TextView textSep;
		TextView textOct;
		TextView textNov;
		TextView textDec;
		TextView textTot;
		int id;
	}
	
	

}

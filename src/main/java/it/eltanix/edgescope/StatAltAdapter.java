/*
 * Fills a list with one row per Stats entry, showing the year, the altitude figure for each of the
 * twelve months and their sum. getView inflates a row only when no recycled view is offered, and
 * it keeps the row's TextViews in a ViewHolder stored as the view's tag. It writes every field
 * each time, because a recycled row still shows the text of its previous item. Values pass through
 * Conversions in meters or feet, chosen from MainPageFragment.measure when the adapter is built.
 * getCount, getItem and getItemId map positions directly onto the array.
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

public class StatAltAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	String TAG = "Alt list"; 
	/**
	 * The caller's array is kept by reference, so changes made to it later show up on the next
	 * redraw.
	 */
	private Stats[] data;
	SimpleAdapter  adapter;
	Conversions conversione = null;

	public StatAltAdapter(Context c, Stats[]statistiche) {
		mInflater = LayoutInflater.from(c);
		data = statistiche; 
		// The unit choice is captured once here; a change of measure setting needs a new adapter.
		conversione = new Conversions(MainPageFragment.measure);
		
	}
	
	public View getView(int index, View convertView, ViewGroup parent) {
		
		// A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        final ViewHolder holder;
        
        if (convertView == null) {
            
        	// The cast requires the parent's context to be an Activity. With a null root, the
        	// inflated row comes back unattached, and ListView adds it itself.
        	convertView =  ((Activity)parent.getContext()).getLayoutInflater().inflate(R.layout.rowstats, null);
              
            // Creates a ViewHolder and store references to the children views             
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
                        
            // Storing the holder as the tag lets the else branch recover a recycled row's
            // TextViews without calling findViewById.
            convertView.setTag(holder);
            
                        
        } else {
            
            // Get the ViewHolder back to get fast access to the TextViews.
            holder = (ViewHolder) convertView.getTag();
            
        }
        
        // Year
        holder.textYear.setText(new String (String.format(" %d ",data[index].getYear())));
        // Tot altitude year
		float totale = 0;
		// The total is summed in raw units and converted once, instead of adding twelve values
		// that were each converted separately.
		for (int i=0;i<12;i++)
			totale += data[index].getAltitude(i);
		
		// formatta i metri da visualizzare nelle righe
		if(conversione.isMetric()){
			 // Indices 0 to 11 map January to December. The %d specifier needs getMeter to return
			 // an integral type; a float or double would make String.format throw
			 // IllegalFormatConversionException.
			 holder.textJan.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(0)), conversione.getAltitudeLabel())));
		     holder.textFeb.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(1)), conversione.getAltitudeLabel())));
		     holder.textMar.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(2)), conversione.getAltitudeLabel())));
		     holder.textApr.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(3)), conversione.getAltitudeLabel())));
		     holder.textMay.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(4)), conversione.getAltitudeLabel())));
		     holder.textJun.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(5)), conversione.getAltitudeLabel())));
		     holder.textJul.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(6)), conversione.getAltitudeLabel())));
		     holder.textAgo.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(7)), conversione.getAltitudeLabel())));
		     holder.textSep.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(8)), conversione.getAltitudeLabel())));
		     holder.textOct.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(9)), conversione.getAltitudeLabel())));
		     holder.textNov.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(10)), conversione.getAltitudeLabel())));
		     holder.textDec.setText(new String (String.format(" %d %s" , conversione.getMeter(data[index].getAltitude(11)), conversione.getAltitudeLabel())));
		     
		     holder.textTot.setText(new String (String.format(" %d %s" , conversione.getMeter(totale), conversione.getAltitudeLabel())));
		}
		else {
			//feet
			 holder.textJan.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(0)), conversione.getAltitudeLabel())));
		     // The feet branch has the same layout, and getFeet must likewise return an integral
		     // type for %d.
		     holder.textFeb.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(1)), conversione.getAltitudeLabel())));
		     holder.textMar.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(2)), conversione.getAltitudeLabel())));
		     holder.textApr.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(3)), conversione.getAltitudeLabel())));
		     holder.textMay.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(4)), conversione.getAltitudeLabel())));
		     holder.textJun.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(5)), conversione.getAltitudeLabel())));
		     holder.textJul.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(6)), conversione.getAltitudeLabel())));
		     holder.textAgo.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(7)), conversione.getAltitudeLabel())));
		     holder.textSep.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(8)), conversione.getAltitudeLabel())));
		     holder.textOct.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(9)), conversione.getAltitudeLabel())));
		     holder.textNov.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(10)), conversione.getAltitudeLabel())));
		     holder.textDec.setText(new String (String.format(" %d %s" , conversione.getFeet(data[index].getAltitude(11)), conversione.getAltitudeLabel())));
		     
		     holder.textTot.setText(new String (String.format(" %d %s" , conversione.getFeet(totale), conversione.getAltitudeLabel())));
	     }
		   
        // Records the position last bound to this row.
        holder.id = index;
        
		return convertView;
	}
	
	/**
	 * Holds one row's TextViews; textAgo is the August field, filled from index 7.
	 */
	class ViewHolder {
        // Reference to the views for each data item.
		TextView textDec;
		TextView textFeb;
        TextView textYear;
        TextView textJan;
        TextView textMar;
        TextView textApr;
        TextView textMay;
        TextView textJun;
        TextView textJul;
        TextView textAgo;
        TextView textSep;
        TextView textOct;
        TextView textNov;
        TextView textTot;
        int id;
    }
	
	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot rather than the Stats object
		// if the array is reordered.
		return position;
	}
	
	@Override
	public Object getItem(int position) {
		// A position outside 0..length-1 throws ArrayIndexOutOfBoundsException.
		return data[position];
	}
	
	@Override
    public int getCount() {
        // data must be non-null when the list asks for the count.
        return data.length;
    }

}

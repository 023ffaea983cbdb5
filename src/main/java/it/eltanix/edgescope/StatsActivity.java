/*
 * Reads the activity records returned by getActivityListAscend, sums distance, ascent and ride
 * time per year and month into one Stats object per year, and shows them in three ListViews:
 * distance, altitude and time. onCreate does all the work in a fixed order: find the ListViews,
 * fold the cursor rows into lStats, copy them to the statistiche array, then build one StatAdapter
 * per list. Each adapter's constructor adds a header to its matching ListView field, so those
 * fields must be assigned before the adapters are built. All three adapters read the same
 * statistiche array, where each position is one year's row.
 */
package it.eltanix.edgescope;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

public class StatsActivity extends Activity {
	EdgeScopeApplication edgeApplication;
	private DBAdapter adapter;
    SQLiteDatabase db;
    ListView listDistance;
    ListView listAltitude;
    ListView listTime;
    private Cursor data;
    /**
     * One Stats per distinct year, in the order each year first appears in the cursor; rows are
     * matched to it by a linear scan.
     */
    private List<Stats> lStats = new LinkedList<Stats>();
    /**
     * Array snapshot of lStats; the adapters index it by row position, so it must be filled before
     * any adapter is attached.
     */
    private Stats [] statistiche;
    private StatAdapter distAdapter;
    private StatAdapter altAdapter;
    private StatAdapter timeAdapter;
    /**
     * Selects which metric a StatAdapter adds its header to and renders; STAT_WORKOUTS has no case
     * in the adapter, so it would add no header and would leave the month fields untouched.
     */
    enum stat_type {STAT_DISTANCE, STAT_ALTITUDE, STAT_TIME, STAT_WORKOUTS};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statistics);
		edgeApplication = (EdgeScopeApplication) getApplication();
		listDistance = (ListView) findViewById(R.id.listViewStatDistance);
		listAltitude = (ListView) findViewById(R.id.listViewStatAltitude);
		listTime = (ListView) findViewById(R.id.listViewStatTime);
		// Each row must provide the columns year, month, distance, ascent and ride_time, which the
		// loop below reads by name.
		data = edgeApplication.getActivityData().getActivityListAscend();
		// Hands the cursor's lifecycle to the activity, so it is deactivated and closed along with
		// it.
		startManagingCursor(data);
        // On an empty cursor, moveToFirst leaves isAfterLast true, so the loop is skipped and the
        // lists show only their headers.
        data.moveToFirst();
        while (!data.isAfterLast()){
        	boolean trovato = false;
        	// A year is added to lStats only when no match is found, so at most one element can
        	// match here.
        	for (Stats element:lStats){
        		if (element.getYear() == data.getInt(data.getColumnIndex("year"))){
        			trovato =true;
        			/* anno gia' presente incremento statistiche esistenti */
        			element.incDistance(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("distance")));
        			element.incAltitude(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("ascent")));
        			element.incTime(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("ride_time")));
        		}
        	}
        	// The first row for a year creates its entry; for example, rows (2012, month 3),
        	// (2012, month 5), (2013, month 0) give two entries, with 2012 holding two filled
        	// months.
        	if (!trovato){
        		Stats newyear = new Stats(data.getInt(data.getColumnIndex("year")));
            	newyear.incDistance(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("distance")));
            	newyear.incAltitude(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("ascent")));
            	newyear.incTime(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("ride_time")));
            	lStats.add(newyear);
        	}
        	data.moveToNext();
        }
        // The adapters read this array, not lStats, so later changes to lStats would not show up
        // in the lists.
        statistiche = lStats.toArray(new Stats[0]);
        // Built only after the ListView fields are set, because each constructor calls
        // addHeaderView on the matching list.
        distAdapter = new StatAdapter(this, StatsActivity.stat_type.STAT_DISTANCE);
        altAdapter =  new StatAdapter(this, StatsActivity.stat_type.STAT_ALTITUDE);
        timeAdapter =  new StatAdapter(this, StatsActivity.stat_type.STAT_TIME);
        // Each header was added in the adapter constructor, before setAdapter here; older Android
        // versions reject addHeaderView after an adapter is set.
        listDistance.setAdapter(distAdapter);
    	listAltitude.setAdapter(altAdapter);
    	listTime.setAdapter(timeAdapter);
        // Guards against an empty result; reading statistiche[0] would otherwise throw.
        if (statistiche.length > 0){
        	Log.i("Vettore Statistiche", String.format("%d %f %f\n",statistiche[0].getYear(),statistiche[0].getDistance(0),statistiche[0].getAltitude(0)));
        }
        // Debug output of every month for each year; it does not affect the lists.
        for (Stats yearStats : lStats){
        	Log.i("Statistiche", String.format("%d %f %d\n",yearStats.getYear(),yearStats.getDistance(0),yearStats.getTime(0)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(1),yearStats.getAltitude(1)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(2),yearStats.getAltitude(2)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(3),yearStats.getAltitude(3)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(4),yearStats.getAltitude(4)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(5),yearStats.getAltitude(5)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(6),yearStats.getAltitude(6)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(7),yearStats.getAltitude(7)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(8),yearStats.getAltitude(8)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(9),yearStats.getAltitude(9)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(10),yearStats.getAltitude(10)));
        	Log.i("Statistiche", String.format("%d %f %f\n",yearStats.getYear(),yearStats.getDistance(11),yearStats.getAltitude(11)));
        }
	}
	
	@Override
	public void onDestroy(){
		super.onDestroy();
	}

	/**
	 * Serves one row per year, formatted according to type. The ListView wraps it because of the
	 * header, so positions passed in here exclude the header row.
	 */
	private final class StatAdapter extends BaseAdapter{

		private LayoutInflater mInflater;
		private stat_type type;
		public StatAdapter(Context context, stat_type tipo){
			mInflater = LayoutInflater.from(context);
			type = tipo;
			//inizializza le colonne con dei nuovi header
			View header = getLayoutInflater().inflate(R.layout.statheader, null);
			switch (tipo){
			case STAT_DISTANCE: listDistance.addHeaderView(header); break;
			case STAT_ALTITUDE: listAltitude.addHeaderView(header); break;
			case STAT_TIME: 	listTime.addHeaderView(header); break;
			default: break;
			}
		}
		
		/**
		 * Caches the row's TextViews, so a recycled row does not repeat the fourteen findViewById
		 * lookups.
		 */
		class ViewHolder{
		       int id;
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
		   }
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			   // A null convertView means no row is available for reuse: inflate one, look up its
			   // views once and store them as the tag.
			   if (convertView == null){
				   //no recycling view --> create a new ViewHolder and le inflate
				   convertView = getLayoutInflater().inflate(R.layout.rowstats, null);
				   holder = new ViewHolder();
				   //recupero i riferimenti per ogni TextView del layout rowstats.xml
				   holder.textYear =(TextView)convertView.findViewById(R.id.textStatYear);
		           holder.textJan =(TextView)convertView.findViewById(R.id.textStatJan);
		           holder.textFeb =(TextView)convertView.findViewById(R.id.textStatFeb);
		           holder.textMar =(TextView)convertView.findViewById(R.id.textStatMar);
		           holder.textApr =(TextView)convertView.findViewById(R.id.textStatApr);
		           holder.textMay =(TextView)convertView.findViewById(R.id.textStatMay);
		           holder.textJun =(TextView)convertView.findViewById(R.id.textStatJun);
		           holder.textJul =(TextView)convertView.findViewById(R.id.textStatJul);
		           holder.textAgo =(TextView)convertView.findViewById(R.id.textStatAug);
		           holder.textSep =(TextView)convertView.findViewById(R.id.textStatSep);
		           holder.textOct =(TextView)convertView.findViewById(R.id.textStatOct);
		           holder.textNov =(TextView)convertView.findViewById(R.id.textStatNov);
		           holder.textDec =(TextView)convertView.findViewById(R.id.textStatDec);
		           holder.textTot =(TextView)convertView.findViewById(R.id.textStatTot);
		          
		           // The tag is the only link from a recycled row back to its holder, read in the
		           // else branch.
		           convertView.setTag(holder);
		       } else {
			   //recycle the ViewHolder and le inflate
		           holder = (ViewHolder) convertView.getTag();
		       }
			   holder.textYear.setText(new String(String.format(" %d ",statistiche[position].getYear())));
			   // A float accumulator shared by the distance and altitude cases; the time case uses
			   // its own long.
			   float totale = 0;
			   //in base al tipo di statistiche compilo la view
			   switch (type){
			   case STAT_DISTANCE:
				   // The stored distance is divided by 1000 for display; for example 12345 becomes
				   // " 12.3 km".
				   holder.textJan.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(0)/1000))));
				   holder.textFeb.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(1)/1000))));
		           holder.textMar.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(2)/1000))));
		           holder.textApr.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(3)/1000))));
		           holder.textMay.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(4)/1000))));
		           holder.textJun.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(5)/1000))));
		           holder.textJul.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(6)/1000))));
		           holder.textAgo.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(7)/1000))));
		           holder.textSep.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(8)/1000))));
		           holder.textOct.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(9)/1000))));
		           holder.textNov.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(10)/1000))));
		           holder.textDec.setText(new String(String.format(" %.1f km",(statistiche[position].getDistance(11)/1000))));
		           // Sums the unscaled monthly values and divides once, so the total is not built
		           // from per-month rounded figures.
		           for (int i=0;i<12;i++){
		        	   totale +=statistiche[position].getDistance(i);
		           }
		           holder.textTot.setText(new String(String.format(" %.1f km",(totale/1000))));
				   break;
			   case STAT_ALTITUDE:
				   // Altitude is shown unscaled, with the unit m.
				   holder.textJan.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(0))));
				   holder.textFeb.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(1))));
		           holder.textMar.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(2))));
		           holder.textApr.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(3))));
		           holder.textMay.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(4))));
		           holder.textJun.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(5))));
		           holder.textJul.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(6))));
		           holder.textAgo.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(7))));
		           holder.textSep.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(8))));
		           holder.textOct.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(9))));
		           holder.textNov.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(10))));
		           holder.textDec.setText(new String(String.format(" %.1f m",statistiche[position].getAltitude(11))));
		           for (int i=0;i<12;i++){
		        	   totale +=statistiche[position].getAltitude(i);
		           }
		           holder.textTot.setText(new String(String.format(" %.1f m",(totale))));
				   break;
			   case STAT_TIME:
				   // The stored time is split into hours and minutes with integer division,
				   // dropping leftover seconds; for example 5430 gives 1h and 1830 / 60 = 30, so
				   // "1h30m".
				   holder.textJan.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(0)/3600,(statistiche[position].getTime(0)%3600)/60)));
				   holder.textFeb.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(1)/3600,(statistiche[position].getTime(1)%3600)/60)));
		           holder.textMar.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(2)/3600,(statistiche[position].getTime(2)%3600)/60)));
		           holder.textApr.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(3)/3600,(statistiche[position].getTime(3)%3600)/60)));
		           holder.textMay.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(4)/3600,(statistiche[position].getTime(4)%3600)/60)));
		           holder.textJun.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(5)/3600,(statistiche[position].getTime(5)%3600)/60)));
		           holder.textJul.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(6)/3600,(statistiche[position].getTime(6)%3600)/60)));
		           holder.textAgo.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(7)/3600,(statistiche[position].getTime(7)%3600)/60)));
		           holder.textSep.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(8)/3600,(statistiche[position].getTime(8)%3600)/60)));
		           holder.textOct.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(9)/3600,(statistiche[position].getTime(9)%3600)/60)));
		           holder.textNov.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(10)/3600,(statistiche[position].getTime(10)%3600)/60)));
		           holder.textDec.setText(new String(String.format("%dh%02dm",statistiche[position].getTime(11)/3600,(statistiche[position].getTime(11)%3600)/60)));
		           // A long accumulator, so the sum of twelve monthly times is held in 64 bits.
		           long total_time = 0;
		           for (int i=0;i<12;i++){
		        	   total_time +=statistiche[position].getTime(i);
		           }
		           holder.textTot.setText(new String(String.format("%dh%02dm",total_time/3600,(total_time%3600)/60)));
				   break;
			   // STAT_WORKOUTS ends up here, leaving only the year filled in.
			   default:
				   break;
			   }
			   
			   //store to viewholder refrence to item id
		       holder.id = position;
			   return convertView;
		}

		@Override
		public long getItemId(int position) {
			// Row id and position are the same, since each row is one array index.
			return position;
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the Stats object; callers must look the row up in
			// statistiche themselves.
			return position;
		}

		@Override
		public int getCount() {
			// One row per year; statistiche must already exist when the ListView first asks for
			// the count.
			return statistiche.length;
		}
		
	}
	

}

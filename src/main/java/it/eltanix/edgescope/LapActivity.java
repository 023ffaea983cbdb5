/*
 * Lists the laps of the exercise in MainPageFragment.exe as an expandable list. Each lap is a
 * group row with number, cumulative time, distance, lap time and average speed; expanding it shows
 * one detail row with heart rate, cadence, power, calories, max speed, ascent and max altitude.
 * The lap array is read once when the activity object is built. A Conversions built from
 * MainPageFragment.measure picks metric or imperial values and labels. A second, flat BaseAdapter
 * formats the same row layout in fixed kilometres.
 */
package it.eltanix.edgescope;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

public class LapActivity extends Activity {
	
	private static final String TAG = "EdgeScope";
	
	ExpandableListView expListLaps;
	ListView listlaps;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.lapactivity);
	    
	    // Must exist before the adapter draws any row, since every group and child view asks it
	    // for metric or imperial values.
	    conversione = new Conversions(MainPageFragment.measure);
	    expListLaps = (ExpandableListView) findViewById(R.id.listViewLaps);
	    // The adapter constructor adds the header to expListLaps, so the lookup above has to come
	    // first. This also puts the header in place before setAdapter.
	    LapExpandableAdapter expListAdapter = new LapExpandableAdapter(this);
	    expListLaps.setDividerHeight(2);
	    expListLaps.setGroupIndicator(null);
	    expListLaps.setAdapter(expListAdapter);
	}
	
	SimpleAdapter adapter;	
	Conversions conversione = null;
	
	/**
	 * Each lap is one group, and getChildrenCount returns 1, so expanding a lap shows a single
	 * detail row; positions double as ids.
	 */
	private final class LapExpandableAdapter extends BaseExpandableListAdapter {
		
		private LayoutInflater mInflater;
		
		public LapExpandableAdapter (Context context) {
			mInflater = LayoutInflater.from(context);
			
			// Inflated with a null parent, so layout params from the root of lapheader are not
			// applied.
			View header = getLayoutInflater().inflate(R.layout.lapheader, null);
	        expListLaps.addHeaderView(header);
		}
		
		@Override
		public int getGroupCount() {
			// Reads the activity's data array, which must be non-null by the time the list is
			// measured.
			return data.length;
		}

		@Override
		public int getChildrenCount(int groupPosition) {
			return 1;
		}

		@Override
		public Object getGroup(int groupPosition) {
			return data[groupPosition];
		}

		@Override
		public Object getChild(int groupPosition, int childPosition) {
			// Returns the child index rather than lap data; getChildView reads data[groupPosition]
			// directly.
			return childPosition;
		}

		@Override
		public long getGroupId(int groupPosition) {
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition) {
			return childPosition;
		}

		@Override
		public boolean hasStableIds() {
			// Ids are the positions themselves, and the data array is never reassigned in this
			// class.
			return true;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition) {
			return false;
		}

		/**
		 * Fills a lap row. formatElapsedTime takes seconds, so a cumulative 3725 shows as 1:02:05.
		 * The float lap time is truncated by the cast, so 95.9 shows as 01:35.
		 */
		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
			GroupHolder holder;
			// A fresh row is inflated once and its TextViews are cached in the tag; a recycled
			// convertView reuses the cached holder instead of looking the views up again.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.rowlap, null);

				holder = new GroupHolder();
				
				holder.textLap = (TextView) convertView.findViewById(R.id.textLapNumber);
				holder.textCumulative = (TextView) convertView.findViewById(R.id.textLapCumulative);
				holder.textDistance = (TextView) convertView.findViewById(R.id.textLapDistance);
				holder.textTime = (TextView) convertView.findViewById(R.id.textLapTime);
				holder.textSpeed = (TextView) convertView.findViewById(R.id.textLapSpeed);

				convertView.setTag(holder);
				
			}
			else {
				holder = (GroupHolder) convertView.getTag();
			}
			
			(holder.textLap).setText(new String(String.format(" %d ",data[groupPosition].getLapNumber()))); 			
			(holder.textCumulative).setText(DateUtils.formatElapsedTime(data[groupPosition].getCumulativeTime()));
			
			// Distance and speed go through the kilometre or the mile conversions, and the labels
			// also come from conversione, so they match the branch. String.format uses the default
			// locale, so the decimal separator may be a comma.
			if (conversione.isMetric()) {
				(holder.textDistance).setText(new String(
					String.format(" %.2f %s ", conversione.getKilometers(data[groupPosition].getTotalDistance()), conversione.getDistanceLabel())
				));			
	
				(holder.textSpeed).setText(new String(
					String.format(" %.2f %s", conversione.getKilometersPerHour(data[groupPosition].getAverageSpeed()), conversione.getSpeedLabel())
				));
			}
			else {
				(holder.textDistance).setText(new String(
					String.format(" %.2f %s ", conversione.getMiles(data[groupPosition].getTotalDistance()), conversione.getDistanceLabel())
				));			
	
				(holder.textSpeed).setText(new String(
					String.format(" %.2f %s", conversione.getMilesPerHour(data[groupPosition].getAverageSpeed()), conversione.getSpeedLabel())
				));	
			}
					
			
			(holder.textTime).setText(DateUtils.formatElapsedTime( (long) data[groupPosition].getTotalTime() ));	
			holder.id = groupPosition;
			
			return convertView;
		}
		
		/**
		 * Fills the single detail row of a lap, reusing views the same way as getGroupView and
		 * caching eight TextViews.
		 */
		@Override
		public View getChildView(int groupPosition, int childPosition,
				boolean isLastChild, View convertView, ViewGroup parent) {
			ChildHolder holder;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.childlap, null);

				holder = new ChildHolder();
				holder.textAvgHR = (TextView) convertView.findViewById(R.id.tvChildAvgHR);
				holder.textMaxHR = (TextView) convertView.findViewById(R.id.tvChildMaxHR);
				holder.textMaxSpeed = (TextView) convertView.findViewById(R.id.tvChildMaxSp);
				holder.textAvgCadence = (TextView) convertView.findViewById(R.id.tvChildAvgCad);
				holder.textAvgPower = (TextView) convertView.findViewById(R.id.tvChildAvgPow);				
				holder.textTotCal = (TextView) convertView.findViewById(R.id.tvChildTotCal);				
				holder.textLapAscent = (TextView) convertView.findViewById(R.id.tvChildTotAsc);
				holder.textMaxAltitude = (TextView) convertView.findViewById(R.id.tvChildMaxAlt);
				convertView.setTag(holder);
			}
			else {
				holder = (ChildHolder) convertView.getTag();
			}
			
			// Reassigned in each branch: first the speed label, then the altitude label shared by
			// ascent and max altitude.
			String label ="";
			
			// %d accepts only integral values, so heart rates and average cadence must come back
			// as int or long; a float would throw when formatted.
			holder.textAvgHR.setText(new String(String.format("%d bpm", data[groupPosition].getAverageHeartRate())));
			holder.textMaxHR.setText(new String(String.format("%d bpm", data[groupPosition].getMaxHeartRate())));
			
			holder.textAvgCadence.setText(new String(String.format("%d rpm", data[groupPosition].getAverageCadence())));
			
			// %d accepts only integral values, and average power is held as a long. A float or
			// double passed to %d throws at format time.
			holder.textAvgPower.setText(new String(String.format("%d W", data[groupPosition].getAveragePower())));
			// Calories come back as a float, so %.1f can format them.
			holder.textTotCal.setText(new String(String.format("%.1f cal", data[groupPosition].getTotalCalories())));
			
			if (conversione.isMetric()) {
				label = conversione.getSpeedLabel(); 
				holder.textMaxSpeed.setText(new String(
					String.format("%.2f %s", conversione.getKilometersPerHour(data[groupPosition].getMaxSpeed()), label)
				));
				// Ascent and max altitude use %d, so getMeter here and getFeet in the other branch
				// must return integral types.
				label = conversione.getAltitudeLabel(); 
				holder.textLapAscent.setText(new String(
					String.format("%d %s", conversione.getMeter(data[groupPosition].getTotalAscent()), label)
				));

				holder.textMaxAltitude.setText(new String(
						String.format("%d %s", conversione.getMeter(data[groupPosition].getMaxAltitude()), label)
				));
			}
			else {
				label = conversione.getSpeedLabel(); 
				holder.textMaxSpeed.setText(new String(
					String.format("%.2f %s", conversione.getMilesPerHour(data[groupPosition].getMaxSpeed()), label)
				));
				label = conversione.getAltitudeLabel(); 
				holder.textLapAscent.setText(new String(
					String.format("%d %s", conversione.getFeet(data[groupPosition].getTotalAscent()), label)
				));

				holder.textMaxAltitude.setText(new String(
						String.format("%d %s", conversione.getFeet(data[groupPosition].getMaxAltitude()), label)
				));
			}
			
			holder.id = groupPosition;
					
			return convertView;
		}
		
		class GroupHolder {
			TextView textLap;
			TextView textCumulative;
			TextView textTime;
			TextView textDistance;
			TextView textSpeed;
			int id;
		}
		
		class ChildHolder {
			TextView textAvgHR;
			TextView textMaxHR;
			TextView textAvgCadence;
			TextView textAvgPower;
			TextView textMaxSpeed;
			
			TextView textLapAscent;	
			TextView textTotCal;
			TextView textMaxAltitude;		
		
			int id;
		}		
	}
	
	
	
	/**
	 * Flat-list form of the group row. It uses the same rowlap layout and holder caching, but the
	 * units are fixed to kilometres and the header goes onto listlaps.
	 */
	private final class LapAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		
		public LapAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
			
			View header = getLayoutInflater().inflate(R.layout.lapheader, null);
	        listlaps.addHeaderView(header);
		}
		
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public int getCount() {
			// One row per lap, with no detail rows.
			return data.length;
		}
		
		/**
		 * Distance is divided by 1000.0 and labelled km, so 12345 shows as 12.35. Average speed is
		 * printed as stored, with a km/h label and no conversion.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(R.layout.rowlap, null);

				holder = new ViewHolder();
				
				holder.textLap = (TextView) convertView.findViewById(R.id.textLapNumber);
				holder.textCumulative = (TextView) convertView.findViewById(R.id.textLapCumulative);
				holder.textDistance = (TextView) convertView.findViewById(R.id.textLapDistance);
				holder.textTime = (TextView) convertView.findViewById(R.id.textLapTime);
				holder.textSpeed = (TextView) convertView.findViewById(R.id.textLapSpeed);

				convertView.setTag(holder);
				
			}
			else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			(holder.textLap).setText(new String(String.format(" %d ",data[position].getLapNumber()))); 			
			(holder.textCumulative).setText(DateUtils.formatElapsedTime(data[position].getCumulativeTime()));
			
			(holder.textDistance).setText(new String(
				String.format(" %.2f km ", data[position].getTotalDistance() / 1000.0)		
			));			

			(holder.textTime).setText(DateUtils.formatElapsedTime( (long) data[position].getTotalTime() ));	
			(holder.textSpeed).setText(new String(
				String.format(" %.2f km/h", data[position].getAverageSpeed())
			));
			
			// Logs the speed, distance and cumulative time of each bound row under the EdgeScope
			// tag.
			Log.i(TAG, String.format(" %.2f", data[position].getAverageSpeed()));
			Log.i(TAG, String.format(" %.2f", data[position].getTotalDistance() / 1000.0));
			Log.i(TAG, String.format("Cumulative: %d", data[position].getCumulativeTime()));
			
			holder.id = position;
			
			return convertView;
		}
		
		class ViewHolder {
			TextView textLap;
			TextView textCumulative;
			TextView textTime;
			TextView textDistance;
			TextView textSpeed;
			int id;
		}
	}
	
	private LapAdapter lapAdapter;
	
    /**
     * Read from MainPageFragment.exe when the activity object is created, before onCreate runs, so
     * the shared exercise must already hold its laps.
     */
    private LapData [] data = MainPageFragment.exe.getLapsList();
    
	@Override
	public void onDestroy() {
		super.onDestroy();		
	}
}

/*
 * Hosts four statistics pages in a swipeable pager with sliding tabs, and builds the per-year data
 * those pages show. onCreate first wires the pager adapter to the tab strip. It then walks the
 * activity cursor from the application, folding each record into one Stats per year, indexed by
 * month. The result is published in the static statistiche array, which the page fragments read
 * when they build their lists, so that array is the state shared between this activity and its
 * pages.
 */
package it.eltanix.edgescope;

import android.app.ActionBar;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;

import com.example.android.common.view.SlidingTabLayout;

import java.util.LinkedList;
import java.util.List;

public class StatFragmentActivity extends FragmentActivity {

	private AwesomePagerAdapter awesomeAdapter;
    private ViewPager pager;
    private static int NUM_PLOT_VIEWS = 1;  
    private SlidingTabLayout mSlidingTabLayout;
	private Cursor data;
	private DBAdapter adapter;
	
	/**
	 * Static so fragments can reach it without a reference to the activity; replaced on every
	 * onCreate, and empty when the cursor has no rows.
	 */
	public static Stats[] statistiche;
	/**
	 * Years in the order they are first met in the cursor; converted to the array at the end of
	 * onCreate.
	 */
	private List<Stats> lStats=new LinkedList<Stats>();
	
	ActionBar mActionBar;
    FragmentTabHost mTabHost;
    EdgeScopeApplication edgeApplication;
    
    ViewPager mViewPager;
    SQLiteDatabase db;
    private static Context cxt;
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.statpager);
		
		final FragmentManager fm = getSupportFragmentManager();
		AwesomePagerAdapter fragmentPagerAdapter =
				new AwesomePagerAdapter(fm,this);
		mViewPager=(ViewPager) findViewById(R.id.tabpager);
		mViewPager.setAdapter(fragmentPagerAdapter);
		
		mSlidingTabLayout =(SlidingTabLayout) findViewById(R.id.sliding_tabs);
		// The tab strip takes its titles and page count from the pager's adapter, so the adapter
		// has to be set on the pager first.
		mSlidingTabLayout.setViewPager(mViewPager);
		
		edgeApplication =(EdgeScopeApplication) getApplication();
		data = edgeApplication
				.getActivityData()
				.getActivityListAscend();

		// Hands the cursor's lifecycle over to the activity.
		startManagingCursor(data);
		// On an empty cursor moveToFirst fails and isAfterLast is already true, so the loop is
		// skipped and statistiche ends up empty.
		data.moveToFirst();


		boolean trovato=false;
		
		// Sum each activity into the per-month totals of its year
		while (!data.isAfterLast()) {
			trovato=false;
			// A year is only added when no element matches, so at most one element matches here;
			// the month column is passed to Stats as is, and the adapters read indices 0 to 11.
			for(Stats element:lStats){
				if(element.getYear()==data.getInt(data.getColumnIndex("year")))
				{	
					trovato=true;
					element.incDistance(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("distance")));
					element.incAltitude(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("ascent")));
					element.incTime(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("ride_time")));
					element.incExe(data.getInt(data.getColumnIndex("month")));
				}
			}

			// First record of a new year: a fresh Stats gets the same four updates before being
			// appended.
			if(!trovato){
					Stats newyear=new Stats(data.getInt(data.getColumnIndex("year")));
					newyear.incDistance(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("distance")));
					newyear.incAltitude(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("ascent")));
					newyear.incTime(data.getInt(data.getColumnIndex("month")), data.getInt(data.getColumnIndex("ride_time")));
					newyear.incExe(data.getInt(data.getColumnIndex("month")));
					lStats.add(newyear);
			}
			data.moveToNext();
		}
		
		// Publishes the aggregated years for the fragments, in cursor order.
		statistiche=lStats.toArray(new Stats[0]);
	}
	
	/**
     * Serves the four statistics pages and their tab titles.
     */
	
	class AwesomePagerAdapter extends FragmentPagerAdapter {

		/**
		 * getItem handles positions 0 to 3 and returns null for any other, so this count must
		 * match the switch.
		 */
		final int PAGE_COUNT = 4;
		private Context context;

		public AwesomePagerAdapter(FragmentManager fm, Context context) {
			super(fm);
			this.context = context;
		}

		@Override
		public int getCount() {
			return PAGE_COUNT;
		}

		@Override
		public Fragment getItem(int position) {

			Bundle data = new Bundle();
			Fragment fragment = null;
			switch (position) {
				case 0:
					fragment = new StatDistanceFragment();
					// Each page gets a 1-based page number in its arguments, so position 0 stores
					// 1.
					data.putInt("current_page", position+1);
					fragment.setArguments(data);
					break;
	
				case 1:
					StatAltitudeFragment fragmentalt = new StatAltitudeFragment();
					data.putInt("current_page", position+1);
					fragmentalt.setArguments(data);
	
					fragment = fragmentalt;
					break;
	
				case 2:
					StatTimeFragment fragclock = new StatTimeFragment();
					data.putInt("current_page", position+1);
					fragclock.setArguments(data);
					fragment = fragclock;
					break;
					
				case 3:
					StatWorkoutsFragment fragact = new StatWorkoutsFragment();
					data.putInt("current_page", position+1);
					fragact.setArguments(data);
					fragment = fragact;
					break;
			}
			return fragment;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String title=null;
			// Any position other than 0, 1 or 2 falls through to the workouts title.
			if(position==0){
				title = context.getResources().getString(R.string.titleStatsDistance);			
			}else if(position==1){
				title = context.getResources().getString(R.string.titleStatsAltitude);		
			}else if(position==2){
				title = context.getResources().getString(R.string.titleStatsTime);		
			}else{
				title = context.getResources().getString(R.string.titleStatsWorkouts);		
			}
			return title;
		}
	}




}

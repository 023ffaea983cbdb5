/*
 * Shows plots in swipeable pages: a ViewPager fed by AwesomePagerAdapter, with a SlidingTabLayout
 * strip above it that follows the pager.
 */
package it.eltanix.edgescope;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.support.v4.view.ViewPager;

import com.example.android.common.view.SlidingTabLayout;

public class PlotTabActivity extends FragmentActivity   {
	
	FragmentTabHost mTabHost;
	ActionBar mActionBar;
	ViewPager mViewPager;
	
	private SlidingTabLayout mSlidingTabLayout;
	protected void onCreate(Bundle savedInstanceState)	{
		super.onCreate(savedInstanceState);	
		setContentView(R.layout.plotpager);
		
		FragmentManager fm = getSupportFragmentManager();
        // The adapter gets the support fragment manager, which hosts the page fragments, together
        // with this activity.
        AwesomePagerAdapter fragmentPagerAdapter = new AwesomePagerAdapter(fm,this);
        
        // Set up the ViewPager and attach the adapter.
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
    
        mViewPager.setAdapter(fragmentPagerAdapter);
        
        mSlidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
        // Assign the ViewPager to the SlidingTabLayout.
        mSlidingTabLayout.setCustomTabView(R.layout.custom_tab, 0);
        mSlidingTabLayout.setViewPager(mViewPager);
		
	}

}

/*
 * Supplies the seven chart pages of a ViewPager. getItem maps positions 0 to 6 to one new Fragment
 * each, in the order altitude, heart rate, speed, cadence, slope, VAM and temperature.
 * getPageTitle returns a matching icon rather than text as each tab title. PAGE_COUNT must agree
 * with both the switch and the icon chain.
 */
package it.eltanix.edgescope;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

class AwesomePagerAdapter extends FragmentPagerAdapter {

	/**
	 * getItem's switch covers exactly positions 0 to PAGE_COUNT-1; any other position would return
	 * null.
	 */
	final int PAGE_COUNT = 7;
	private Context context;

	public AwesomePagerAdapter(FragmentManager fm, Context c) {
		super(fm);
		context = c;
	}

	/*
	 * Return fragment with respect to Position
	 */

	@Override
	public Fragment getItem(int position)
	{
		Fragment fragment = null;
		Bundle data = new Bundle();        

		// Every page receives a 1-based page number under current_page; for example, position 4
		// gives the slope page the value 5.
		switch(position){
		case 0 :
			fragment = new AltitudeFragment();
			data.putInt("current_page", position+1);
			fragment.setArguments(data);
			break;
		case 1 :
			fragment = new HeartrateFragment();
			data.putInt("current_page", position+1);
			fragment.setArguments(data);
			break;
		case 2 :
			fragment = new SpeedFragment();
			data.putInt("current_page", position+1);
			fragment.setArguments(data);
			break;
		case 3 :
			fragment = new CadenceFragment();
			data.putInt("current_page", position+1);
			fragment.setArguments(data);
			break;
		case 4 :
			fragment = new SlopeFragment();
			data.putInt("current_page", position+1);
			fragment.setArguments(data);
			break;
		case 5 :
			fragment = new VAMFragment();
			data.putInt("current_page", position+1);
			fragment.setArguments(data);
			break;
		case 6 :
			fragment = new TemperatureFragment();
			data.putInt("current_page", position+1);
			fragment.setArguments(data);
			break;
		}

		return fragment;	

	}

	@Override
	public int getCount() {
		return PAGE_COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		Drawable image;
		// Any position other than 0 to 5 falls through to the last branch and shows the
		// temperature icon.
		if( position == 0 ) {
			image = context.getResources().getDrawable(R.drawable.ic_action_altitude);

		} else if (position == 1){
			image = context.getResources().getDrawable(R.drawable.ic_action_heartrate);
		} else if (position == 2){
			image = context.getResources().getDrawable(R.drawable.ic_action_speed);
		} else if (position == 3){
			image = context.getResources().getDrawable(R.drawable.ic_action_cadence);
		} else if (position == 4){
			image = context.getResources().getDrawable(R.drawable.ic_action_slope);
		} else if (position == 5){
			image = context.getResources().getDrawable(R.drawable.ic_action_vam);
		} else {
			image = context.getResources().getDrawable(R.drawable.ic_action_temperature);
		}

		// An ImageSpan draws the drawable within its bounds, so the bounds are set to its
		// intrinsic size first.
		image.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());
		// One-character placeholder: the span covers characters 0 to 1, so the title renders as
		// the icon alone.
		SpannableString sb = new SpannableString(" ");
		ImageSpan imageSpan = new ImageSpan(image, ImageSpan.ALIGN_BOTTOM);
		sb.setSpan(imageSpan, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

		return sb;
	}	
}

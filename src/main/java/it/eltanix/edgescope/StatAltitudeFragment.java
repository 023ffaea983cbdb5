/*
 * Lists yearly altitude statistics: onCreateView inflates the layout and gives its ListView a
 * StatAltAdapter over StatFragmentActivity.statistiche. It returns null when there is no
 * container.
 */
package it.eltanix.edgescope;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class StatAltitudeFragment extends Fragment {

	ListView listaAltitude;
	Stats stats [] = null;
	
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		View altitudelayout = null;

		if (container == null) {
			return null;
		} else {
			altitudelayout = inflater.inflate(R.layout.stataltitudefragment,
					container, false);
			listaAltitude=(ListView) altitudelayout.findViewById(R.id.listViewStatAltitude);
			// The static array is read again each time the view is created.
			stats = StatFragmentActivity.statistiche;
			
			
			listaAltitude.setAdapter(new StatAltAdapter(getActivity(), stats));
			
		}
		return altitudelayout;
	}
}

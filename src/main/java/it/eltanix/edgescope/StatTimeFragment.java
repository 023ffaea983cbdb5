/*
 * Shows the time page: a list of per-year monthly times, built from the statistics the hosting
 * activity computed.
 */
package it.eltanix.edgescope;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class StatTimeFragment extends Fragment {
	Stats[] stats=null;
	ListView listaTime;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment isn't displayed, so no view is built.
		View timelayout=null;
        if (container == null) {
            return null;
        }else{
        	timelayout = inflater.inflate(R.layout.stattimefragment, container,
                    false);
        	
        	listaTime = (ListView) timelayout.findViewById(R.id.listViewStatTime);
        	
        	// Uses the static array filled in StatFragmentActivity.onCreate; it must be set before
        	// this view is built, because the adapter reads its length.
        	stats=StatFragmentActivity.statistiche;
        	listaTime.setAdapter(new StatTimeAdapter(getActivity(), stats));
        }

        return timelayout;
    }

}

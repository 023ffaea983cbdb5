/*
 * Shows the distance page: a list of per-year monthly distances, built from the statistics the
 * hosting activity computed.
 */
package it.eltanix.edgescope;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class StatDistanceFragment extends Fragment{
	
	Stats[] stats=null;
	ListView listaDistance;
	
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a container the fragment isn't displayed, so no view is built.
		View distancelayout=null;
        if (container == null) {
            return null;
        }else{
        	distancelayout = inflater.inflate(R.layout.statdistfragment, container,
                    false);
        	
        	listaDistance = (ListView) distancelayout.findViewById(R.id.listViewStatDistance);
        	
        	// Reads the static array StatFragmentActivity fills in onCreate; it must be set before
        	// this view is built, because the adapter reads its length.
        	stats=StatFragmentActivity.statistiche;
        	listaDistance.setAdapter(new StatDistAdapter(getActivity(), stats));
        }

        return distancelayout;
    }

}

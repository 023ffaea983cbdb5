/*
 * Builds the workouts statistics screen: it inflates its layout, takes the yearly Stats array held
 * by StatFragmentActivity and gives it to StatWorkoutsAdapter, so the ListView shows one row per
 * year.
 */
package it.eltanix.edgescope;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

public class StatWorkoutsFragment  extends Fragment {
	ListView listaWorkouts;
	Stats stats[] = null;

	@Override 
	public  View onCreateView (LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) { 
		View workoutslayout; 
		// With no container there is nowhere to attach the layout, so null is returned and no
		// adapter is set.
		if (container == null) 
			workoutslayout = null; 
		else { 
			workoutslayout = inflater.inflate(R.layout.statworkoutsfragment, container, false);           
			listaWorkouts = (ListView) workoutslayout.findViewById(R.id.listViewStatWorkouts); 
			// The array is read again at each view creation and shared, not copied.
			stats = StatFragmentActivity.statistiche;
			
			// Set our custom array adapter as the ListView's adapter.           
			listaWorkouts.setAdapter(new StatWorkoutsAdapter(getActivity (),stats));
		} 
		return workoutslayout; 
	} 
}

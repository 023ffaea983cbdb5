/*
 * Draws a line graph of smoothed ascent rate against distance for the exercise in
 * MainPageFragment.exe. onCreateView builds a VAMCalculator and takes its moving-average samples.
 * It thins them by a scale factor for long recordings, converts both axes to metric or imperial
 * units, and adds the series to a GraphView inside the inflated layout. The y range and the tick
 * spacing come from the peak value and the total distance.
 */
package it.eltanix.edgescope;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

public class VAMFragment extends Fragment {

	/**
	 * Static, so shared by all instances; onCreateView replaces it on each call, and maxvam keeps
	 * the peak from the last computation.
	 */
	private static VAMCalculator vam=null;
	private static float maxvam=0;
	int num;
	int numdisplay;
	int scalefactor = 1;
	GraphView graphView;
	GraphViewData[] data = null;
	GraphViewSeries vamToPlot;
	GraphViewStyle style = null;
	Conversions conversione = null;
	/**
	 * Read once, when the fragment object is created, not each time its view is built.
	 */
	private GarminExercise esercizio=MainPageFragment.exe;
	
	@Override
	  public View onCreateView(LayoutInflater inflater, ViewGroup container, 
	                           Bundle savedInstanceState) {

		if (container == null) {
	        // We have different layouts, and in one of them this
	        // fragment's containing frame doesn't exist.  The fragment
	        // may still be created from its saved state, but there is
	        // no reason to try to create its view hierarchy because it
	        // won't be displayed.  Note this is not needed -- we could
	        // just run the code below, where we would create and return
	        // the view hierarchy; it would just never be used.
	        return null;
	    }

	    vam = new VAMCalculator(esercizio);
       	num = esercizio.getSamplesList().length;
        conversione = new Conversions(MainPageFragment.measure);

        // Points are built only while data is null, so a re-created view of the same instance
        // reuses them.
        if (data == null) {
    		Log.i("VAM FRagment", "data are null");
    		// Recordings above 1000 samples plot every fifth one: 4000 samples give numdisplay 800
    		// and indexes 0, 5, and so on up to 3995.
    		if (num > 1000) {
    			// choose a scale factor for ascent plot
    			scalefactor=5;
    		}
    		numdisplay = num / scalefactor;
    		data = new GraphViewData[numdisplay];
    		float[] vamsamples = vam.CalculateVamSamples(esercizio.getSamplesList());
    		maxvam = vam.getMaxVAM();
    		int index=0;
    		if (conversione.isMetric()) {
    			for (int i = 0; i < numdisplay; i++) {
    				data[i] = new GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[index].getRecordDistance()), conversione.getMeter(vamsamples[index]));
    				index=index+scalefactor;
    			}
    			// The last point is replaced by the final sample so the line reaches the full
    			// distance: with 4003 samples the loop ends at index 3995, and this sets 4002.
    			data[numdisplay - 1] = new GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[num-1].getRecordDistance()),  conversione.getMeter(vamsamples[num-1]));
    		} else {
    			for (int i = 0; i < numdisplay; i++) {
    				data[i] = new GraphViewData(conversione.getMiles(esercizio.getSamplesList()[index].getRecordDistance()), conversione.getFeet(vamsamples[index]));
    				index=index+scalefactor;
    			}
    			data[numdisplay - 1] = new GraphViewData(conversione.getMiles(esercizio.getSamplesList()[num-1].getRecordDistance()),  conversione.getFeet(vamsamples[num-1]));
    		}

        	
    	}

        // Inflate the layout for this fragment
        LinearLayout vamlayout = (LinearLayout) inflater.inflate(R.layout.vamfragment, container, false);
        LinearLayout layoutVAM = ((LinearLayout) vamlayout.findViewById(R.id.linearlayoutvam));
		double max;
		if (conversione.isMetric()) {
			max = conversione.getMeter(maxvam);
		}else {
			max = conversione.getFeet(maxvam);
		}
		graphView = new LineGraphView(vamlayout.getContext(),String.format("Max VAM: %.1f", max));
		style = new GraphViewStyle();
		style.setTextSizeFactor(3);
		style.setTextTypefaceHor(Typeface.BOLD);
		style.setTextTypefaceVer(Typeface.BOLD);
		graphView.setGraphViewStyle(style);
		graphView.removeSeries(vamToPlot);
		vamToPlot = new GraphViewSeries("test", new GraphViewSeriesStyle(Color.MAGENTA, 2), data);
		graphView.addSeries(vamToPlot);
		// The y maximum is rounded up past the next hundred: a peak of 734 gives (7 + 1) * 100 =
		// 800, and a peak of 700 also gives 800.
		graphView.setManualYAxisBounds(((int) (max/100) + 1)*100, 0);
		if (conversione.isMetric()) {
			graphView.setManualYTick(100);
			// The x tick spacing grows with total distance: under 50 units gives 5, under 120
			// gives 10, otherwise 20.
			if (conversione.getKilometers(esercizio.getDistance()) < 50) {
				graphView.setManualXTick(5);
			} else  if (conversione.getKilometers(esercizio.getDistance()) < 120) {
				graphView.setManualXTick(10);
			}else{
				graphView.setManualXTick(20);
			}
		} else {
			graphView.setManualYTick(200);
			if (conversione.getMiles(esercizio.getDistance()) < 50) {
				graphView.setManualXTick(5);
			} else  if (conversione.getMiles(esercizio.getDistance()) < 120) {
				graphView.setManualXTick(10);
			}else{
				graphView.setManualXTick(20);
			}
		}
		graphView.setXAxisTitle("Distance [" + conversione.getDistanceLabel()+ "]");
		graphView.setYAxisTitle("VAM [" + conversione.getAltitudeLabel() + "/h]");
		layoutVAM.addView(graphView);
		
		return vamlayout;
	  }
}

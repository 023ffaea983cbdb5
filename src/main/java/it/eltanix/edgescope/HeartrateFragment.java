/*
 * Draws heart rate against distance for the exercise in MainPageFragment.exe, thinning the samples
 * when there are many. onCreateView converts distances to kilometres or miles through a
 * Conversions built from MainPageFragment.measure and places the chart in the inflated layout.
 * Axis bounds and tick spacing come from the maximum heart rate and the total distance.
 */
package it.eltanix.edgescope;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

public class HeartrateFragment extends Fragment {
	
	GraphViewSeries hrToPlot;
	GraphView graphView;
	int num;
	/**
	 * Stride through the sample array: 1 plots every sample, 5 plots every fifth.
	 */
	int scalefactor = 1;
	int numdisplay;
	
	GraphView.GraphViewData[] data = null;
	GraphViewStyle style = null;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
        if (container == null) {
	        // Currently in a layout without a container, so no reason to create our view.
	        return null;
	    }
		conversione = new Conversions(MainPageFragment.measure);
		
		// Above 1000 samples only every fifth is plotted. For example, 2503 samples give
		// numdisplay = 500 with j running 0, 5, … 2495, and integer division drops the last three
		// samples. Exactly 1000 samples keeps them all.
		num = esercizio.getSamplesList().length;
		if (num > 1000) {
			scalefactor = 5;
		}
		numdisplay = num/scalefactor; 
		data = new GraphView.GraphViewData[numdisplay];
		
		LinearLayout hrlayout = (LinearLayout) inflater.inflate(R.layout.heartratefragment, container, false);
		LinearLayout layoutHR = (LinearLayout) hrlayout.findViewById(R.id.linearlayoutheartrate);
		// The average is an int widened to float, so 142 shows as 142.0.
		graphView = new LineGraphView(hrlayout.getContext(), String.format("Average HR: %.1f", esercizio.getAverageHeartRate()));
		
		style = new GraphViewStyle();
		style.setTextSizeFactor(3);
		style.setTextTypefaceHor(Typeface.BOLD);
		style.setTextTypefaceVer(Typeface.BOLD);
		graphView.setGraphViewStyle(style);
		graphView.removeSeries(hrToPlot);
		int i,j;
		j = 0;
		if (conversione.isMetric()){
			for (i = 0; i < numdisplay; i++) {
				data[i] = new GraphView.GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[j].getRecordDistance()), esercizio.getSamplesList()[j].getRecordHeartRate());
				j+=scalefactor; 
			}
		}
		else {
			for (i = 0; i < numdisplay; i++) {
				data[i] = new GraphView.GraphViewData(conversione.getMiles(esercizio.getSamplesList()[j].getRecordDistance()), esercizio.getSamplesList()[j].getRecordHeartRate());
				j+=scalefactor; 
			}
		}
		hrToPlot = new GraphViewSeries("test", new GraphViewSeries.GraphViewSeriesStyle(Color.CYAN, 2), data);

        graphView.addSeries(hrToPlot);
	    	
    	// The Y top is the next multiple of ten strictly above the maximum: 173 gives (17 + 1) ×
    	// 10 = 180, and 170 also gives 180. The bottom is fixed at 0.
    	graphView.setManualYAxisBounds(((int)(esercizio.getMaxHeartRate()/10.0) + 1)*10, 0);
        // Tick spacing follows total distance in the display unit: under 50 uses 5, under 120 uses
        // 10, otherwise 20.
        if (conversione.isMetric()) {
	    	if (conversione.getKilometers(esercizio.getDistance()) < 50) {
				graphView.setManualXTick(5);
			}
			else if (conversione.getKilometers(esercizio.getDistance()) < 120) {
				graphView.setManualXTick(10);
			}
			else {
				graphView.setManualXTick(20);
			}
        }    
        else {
        	if (conversione.getMiles(esercizio.getDistance()) < 50) {
				graphView.setManualXTick(5);
			}
			else if (conversione.getMiles(esercizio.getDistance()) < 120) {
				graphView.setManualXTick(10);
			}
			else {
				graphView.setManualXTick(20);
			}
        }
        	
		graphView.setManualYTick(10);
		graphView.setXAxisTitle("Distance [" + conversione.getDistanceLabel() + "]");
		graphView.setYAxisTitle("Heart Rate [bpm]");
		layoutHR.addView(graphView);
		
		return hrlayout;
	}
	
	/**
	 * Set when the fragment object is created, so MainPageFragment.exe and its sample list must
	 * already exist; a null sample list fails at getSamplesList().length.
	 */
	private GarminExercise esercizio = MainPageFragment.exe;
	Conversions conversione = null;
}

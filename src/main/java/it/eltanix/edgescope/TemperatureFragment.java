package it.eltanix.edgescope;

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

/**
 * Plots temperature against distance for the exercise held in MainPageFragment.exe, in Celsius
 * and kilometres or Fahrenheit and miles.
 */
public class TemperatureFragment extends Fragment {
	
	GraphViewSeries tempToPlot;
	GraphView graphView;
	int num;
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
		
		num = esercizio.getSamplesList().length;
		// Above 1000 samples, only every fifth sample is plotted, as in HeartrateFragment.
		if (num > 1000) {
			scalefactor = 5;
		}
		numdisplay = num/scalefactor; 
		data = new GraphView.GraphViewData[numdisplay];
		
		LinearLayout templayout = (LinearLayout) inflater.inflate(R.layout.temperaturefragment, container, false);
		LinearLayout layoutTemp = (LinearLayout) templayout.findViewById(R.id.linearlayouttemperature);
		graphView = new LineGraphView(templayout.getContext(), String.format("Average Temperature: %d%s", inUnits(esercizio.getAvgTemperature()), conversione.getTemperatureLabel()));
		
		style = new GraphViewStyle();
		style.setTextSizeFactor(3);
		style.setTextTypefaceHor(Typeface.BOLD);
		style.setTextTypefaceVer(Typeface.BOLD);
		graphView.setGraphViewStyle(style);
		int i,j;
		j = 0;
		for (i = 0; i < numdisplay; i++) {
			data[i] = new GraphView.GraphViewData(distanceInUnits(esercizio.getSamplesList()[j].getRecordDistance()), inUnits(esercizio.getSamplesList()[j].getTemperature()));
			j+=scalefactor; 
		}
		tempToPlot = new GraphViewSeries("test", new GraphViewSeries.GraphViewSeriesStyle(0xffff8800, 2), data);

		graphView.addSeries(tempToPlot);
		
		// Bounds are the exercise's extremes rounded out to tens, the top always gaining ten
		// (23 gives 30, 30 gives 40); the bottom follows the minimum down, below zero too
		// (-3 gives -10, 14 gives 10).
		graphView.setManualYAxisBounds(((int)Math.floor(inUnits(esercizio.getMaxTemperature())/10.0) + 1)*10, Math.floor(inUnits(esercizio.getMinTemperature())/10.0)*10);
		// Same X tick choice as HeartrateFragment: under 50 uses 5, under 120 uses 10, else 20.
		double distance = distanceInUnits(esercizio.getDistance());
		if (distance < 50) {
			graphView.setManualXTick(5);
		}
		else if (distance < 120) {
			graphView.setManualXTick(10);
		}
		else {
			graphView.setManualXTick(20);
		}
		
		graphView.setManualYTick(5);
		graphView.setXAxisTitle("Distance [" + conversione.getDistanceLabel() + "]");
		graphView.setYAxisTitle("Temperature [" + conversione.getTemperatureLabel() + "]");
		layoutTemp.addView(graphView);
		
		return templayout;
	}
	
	/**
	 * Read from the static field when the fragment is constructed. A later change to
	 * MainPageFragment.exe is not seen by this instance.
	 */
	private GarminExercise esercizio = MainPageFragment.exe;
	Conversions conversione = null;

	/** A Celsius reading in the chosen unit. */
	private int inUnits(int celsius) {
		return conversione.isMetric() ? conversione.getCelsius(celsius) : conversione.getFarenheit(celsius);
	}

	/** Metres in kilometres or miles. */
	private double distanceInUnits(float meters) {
		return conversione.isMetric() ? conversione.getKilometers(meters) : conversione.getMiles(meters);
	}
}

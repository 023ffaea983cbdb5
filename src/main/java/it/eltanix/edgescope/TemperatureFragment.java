package it.eltanix.edgescope;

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
		int avg, max, min;
		if (conversione.isMetric()) {
			avg = conversione.getCelsius(esercizio.getAvgTemperature());
			max = conversione.getCelsius(esercizio.getMaxTemperature());
			min = conversione.getCelsius(esercizio.getMinTemperature());
		}
		else {
			avg = conversione.getFarenheit(esercizio.getAvgTemperature());
			max = conversione.getFarenheit(esercizio.getMaxTemperature());
			min = conversione.getFarenheit(esercizio.getMinTemperature());
		}
		graphView = new LineGraphView(templayout.getContext(), String.format("Average Temperature: %d%s", avg, conversione.getTemperatureLabel()));
		
		style = new GraphViewStyle();
		style.setTextSizeFactor(3);
		style.setTextTypefaceHor(1);
		style.setTextTypefaceVer(1);
		graphView.setGraphViewStyle(style);
		graphView.removeSeries(tempToPlot);
		int i,j;
		j = 0;
		if (conversione.isMetric()){
			for (i = 0; i < numdisplay; i++) {
				data[i] = new GraphView.GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[j].getRecordDistance()), conversione.getCelsius(esercizio.getSamplesList()[j].getTemperature()));
				j+=scalefactor; 
			}
		}
		else {
			for (i = 0; i < numdisplay; i++) {
				data[i] = new GraphView.GraphViewData(conversione.getMiles(esercizio.getSamplesList()[j].getRecordDistance()), conversione.getFarenheit(esercizio.getSamplesList()[j].getTemperature()));
				j+=scalefactor; 
			}
		}
		tempToPlot = new GraphViewSeries("test", new GraphViewSeries.GraphViewSeriesStyle(0xffff8800, 2), data);

		graphView.addSeries(tempToPlot);
		
		// Bounds are the exercise's extremes rounded out to tens, the top always gaining ten
		// (23 gives 30, 30 gives 40); the bottom follows the minimum down, below zero too
		// (-3 gives -10, 14 gives 10).
		graphView.setManualYAxisBounds(((int)Math.floor(max/10.0) + 1)*10, Math.floor(min/10.0)*10);
		// Same X tick choice as HeartrateFragment: under 50 uses 5, under 120 uses 10, else 20.
		double distance;
		if (conversione.isMetric())
			distance = conversione.getKilometers(esercizio.getDistance());
		else
			distance = conversione.getMiles(esercizio.getDistance());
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
}

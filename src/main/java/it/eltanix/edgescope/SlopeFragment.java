/*
 * Draws a line chart of road slope against distance for the exercise held in MainPageFragment.exe.
 * onCreateView builds the point array once per fragment instance and thins long recordings. It
 * converts distances to the chosen unit through Conversions, then inflates the layout and adds a
 * newly styled LineGraphView titled with the maximum slope. The Y range and the X tick are derived
 * from that maximum and from the total distance.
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

public class SlopeFragment extends Fragment{

	/**
	 * Read when the fragment object is constructed, so it holds whatever exercise MainPageFragment
	 * had at that moment.
	 */
	private GarminExercise esercizio=  MainPageFragment.exe;
	
	private static VAMCalculator vam;
	/**
	 * Static, so every instance shares it and it keeps the last computed maximum; it changes only
	 * when data is rebuilt.
	 */
	private static float maxslope = 0;
	GraphView graphView;
	GraphViewSeries slopeToPlot;
	int num ;
	int scalefactor =1;
	int numdisplay;
	private GraphViewData[] data = null;
	GraphViewStyle style = null;
	
	Conversions conversione = null;
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LinearLayout slopelayout = null;

		if(container == null) {
		
			return null;
		}
		else{

	        vam = new VAMCalculator(esercizio);
			
			num = esercizio.getSamplesList().length;
			
			conversione = new Conversions(MainPageFragment.measure);
			
     		Log.i("Max slope",String.format("%.1f",maxslope));
		
			
			
	        
	        // data lives in the instance, so recreating the view of the same fragment reuses the
	        // cached points without recalculating slopes.
	        if(data == null)
	        {
	        	if(num > 1000) 
	        		scalefactor = 5;
	        	
	        	// Integer division drops the tail. With 2503 samples, scalefactor is 5 and the 500
	        	// points come from samples 0, 5, ..., 2495, so up to four final samples are not
	        	// plotted.
	        	numdisplay = num / scalefactor;
	        	
				data = new  GraphViewData[numdisplay];
	        	
	        	float slopesamples[] = vam.CalculateSlopeSamples();
	        	maxslope = vam.getMaxSlope();
	        	
	        	int index = 0;
			
	            if(conversione.isMetric())
	            {
	            	for(int i=0; i < numdisplay; i++){
    					data[i] = new GraphViewData( 
    							conversione.getKilometers(esercizio.getSamplesList()[index].getRecordDistance()), slopesamples[index]);
	            		index+= scalefactor;
	            	}
	            }
	            else { //miles
	            	for(int i=0; i < numdisplay; i++){
    					data[i] = new GraphViewData(
	    						conversione.getMiles(esercizio.getSamplesList()[index].getRecordDistance()),slopesamples[index]);
	            		index+= scalefactor;
	            	}
	            }
	        }
	        
			slopelayout = (LinearLayout) inflater.inflate(R.layout.slopefragment, container, false);
			LinearLayout layoutSlope = (LinearLayout) slopelayout.findViewById(R.id.linearlayoutslope);
			
		    graphView = new LineGraphView(slopelayout.getContext(), "Max slope: " + String.format("%.1f", maxslope));
			
	        style =  new GraphViewStyle();
	        style.setTextSizeFactor(3);
	        style.setTextTypefaceHor(Typeface.BOLD);
	        style.setTextTypefaceVer(Typeface.BOLD);
	        graphView.setGraphViewStyle(style);
	        graphView.removeSeries(slopeToPlot);
	        slopeToPlot = new GraphViewSeries("test",new GraphViewSeriesStyle(Color.GREEN, 2), data);
	       
	        graphView.addSeries(slopeToPlot); 
	        // Rounds the upper bound to the next multiple of 5 above the maximum: 12.3 gives
	        // (2+1)*5 = 15, and exactly 10 also gives 15.
	        graphView.setManualYAxisBounds((((int)(maxslope / 5.0)+1)*5), 0);
	        if(conversione.isMetric())
	        {
	        	// The tick is chosen from the total distance in display units: under 50 gives 5,
	        	// under 120 gives 10, otherwise 20. For example, 85 km selects 10.
	        	if ( conversione.getKilometers(esercizio.getDistance()) < 50)
	        		graphView.setManualXTick(5);
	        	else if ( conversione.getKilometers(esercizio.getDistance()) < 120)
	        		graphView.setManualXTick(10);
	        	else
	        	    graphView.setManualXTick(20);
	        }
	        else
	        {
	        	if (conversione.getMiles(esercizio.getDistance()) <50)
	        		graphView.setManualXTick(5);
	        	else if (conversione.getMiles(esercizio.getDistance()) < 120)
	        		graphView.setManualXTick(10);
	        	else
	        	    graphView.setManualXTick(20);
	        }
	        
	        graphView.setManualYTick(2);
	        graphView.setXAxisTitle("Distance [" + conversione.getDistanceLabel() +"]");
	        graphView.setYAxisTitle("Slope [%]");
	        layoutSlope.addView(graphView);
			
			
		}
		
		return slopelayout;
	}
}

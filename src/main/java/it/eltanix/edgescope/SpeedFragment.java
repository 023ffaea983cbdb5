/*
 * Shows a speed-versus-distance chart for the exercise from MainPageFragment.exe, with an optional
 * running-average curve and an optional flat line at the exercise average speed. onCreateView
 * builds the three point arrays once per fragment instance, converting units through Conversions,
 * and wraps them in series. setGraph then throws away any previous chart and builds a new
 * LineGraphView with the base series plus whichever extra series the two check boxes enable. It
 * runs at the end of onCreateView, on every onResume and on each check box click, and it depends
 * on the layout, check boxes and conversione set in onCreateView.
 */
package it.eltanix.edgescope;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphView.GraphViewData;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewSeries.GraphViewSeriesStyle;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

public class SpeedFragment extends Fragment {
	
	CheckBox checkcspeed;CheckBox checkavgspeed;
	GraphViewSeries speedToPlot;GraphViewSeries CSpeedToPlot;GraphViewSeries AvgSpeedToPlot;
	GraphView graphView;GraphView avgSpeedView;GraphView cumSpeedView;GraphView completeView;
	int num ; int scalefactor =1; int numdisplay;
	
	GraphView.GraphViewData[] data = null;GraphView.GraphViewData[] datacspeed = null;GraphView.GraphViewData[] dataavgspeed = null;
	
	GraphViewStyle style = null;
	LinearLayout speedlayout = null;LinearLayout layoutSpeed, layoutSpeedAvg;
	Conversions conversione = null;
	
	/**
	 * Read when the fragment object is constructed, so later changes to MainPageFragment.exe do
	 * not reach this instance.
	 */
	private GarminExercise esercizio=  MainPageFragment.exe;
	
	public SpeedFragment(){ 
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
	
		if(container == null) {
			return null;
		}
		else {
			
			conversione = new Conversions(MainPageFragment.measure);
			
			num = esercizio.getSamplesList().length;
	        // Each array is built only while it is still null, so a recreated view on the same
	        // instance reuses the earlier points.
	        if(data == null){
	        	if ( num > 1000) 
	        		scalefactor = 5;
	        	
	        	// Long recordings are thinned to every fifth sample: 1500 samples give 300 points
	        	// from indices 0, 5, ..., 1495.
	        	numdisplay = num / scalefactor;
	        	data = new  GraphViewData[numdisplay];
	        	int index = 0;
	        	if(conversione.isMetric())
	            {
	            	for(int i=0; i < numdisplay; i++)
	            		{	data[i] = new GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[index].getRecordDistance()), 
	    					                                conversione.getKilometersPerHour(esercizio.getSamplesList()[index].getRecordSpeed()));
	            			index+= scalefactor;
	            		}
	            }
	            else { //miles
	            	for(int i=0; i < numdisplay; i++)
	            		{data[i] = new GraphViewData(conversione.getMiles(esercizio.getSamplesList()[index].getRecordDistance()),
	    					                             conversione.getMilesPerHour(esercizio.getSamplesList()[index].getRecordSpeed()));
	            			index+= scalefactor;
	            		}
	            }
	        }
			speedlayout = (LinearLayout) inflater.inflate(R.layout.speedfragment, container, false);
			
			layoutSpeed = (LinearLayout) speedlayout.findViewById(R.id.linearLayoutGraphPlot);
			checkcspeed = (CheckBox) speedlayout.findViewById(R.id.checkCSpeedPlot);
			checkavgspeed = (CheckBox) speedlayout.findViewById(R.id.checkAvgSpeedPlot);
			
			speedToPlot = new GraphViewSeries("speed",new GraphViewSeriesStyle(Color.BLUE, 2), data);

//				    Average speed
			if(dataavgspeed== null){
				// Two points, at the distances of the first and last samples, both at the exercise
				// average speed, draw a horizontal line across the whole chart. Building them
				// needs at least one sample.
				dataavgspeed = new GraphViewData[2];
				if(conversione.isMetric())
	            {
	            	dataavgspeed[0] = new GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[0].getRecordDistance()),
	            			                               conversione.getKilometersPerHour(esercizio.getAverageSpeed()));
	            	dataavgspeed[1] = new GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[num-1].getRecordDistance()),
	            			                               conversione.getKilometersPerHour(esercizio.getAverageSpeed()));
	            }
	            else { //miles
			dataavgspeed [0] = new GraphViewData ( conversione.getMiles(esercizio.getSamplesList()[0].getRecordDistance()), 
												conversione.getMilesPerHour(esercizio.getAverageSpeed()));
			dataavgspeed [1] = new GraphViewData ( conversione.getMiles(esercizio.getSamplesList()[num-1].getRecordDistance()),
			                                    conversione.getMilesPerHour(esercizio.getAverageSpeed()));
	            }
			}
				
			AvgSpeedToPlot = new GraphViewSeries("Cumulative Speed",new GraphViewSeriesStyle(Color.GREEN, 2), dataavgspeed);       


//				    Cumulative Speed
	        if(datacspeed == null)
	        {
	        	// scalefactor is a field, so it is set on both paths to make this array thin the
	        	// samples exactly as data does.
	        	if(num > 1000) 
	        		scalefactor = 5;
	        	else
	        		scalefactor = 1;
	        	
	        	int index = 0;
	            numdisplay = num / scalefactor;
	            
	            // Full-length running mean: tempcspeed[i] is the sum of speeds 0..i divided by
	            // i+1, so speeds 10, 20, 30 give 10, 15, 20. It runs over every sample before
	            // thinning, so each plotted point averages all the samples before it.
	            float tempcspeed[] = new float [num];
	 	        
				datacspeed = new  GraphViewData[numdisplay];
				tempcspeed[0] = esercizio.getSamplesList()[0].getRecordSpeed();
				float temp_speed =  esercizio.getSamplesList()[0].getRecordSpeed();
	            for(int i = 1; i < num; i++){
		            temp_speed += esercizio.getSamplesList()[i].getRecordSpeed();
		            tempcspeed[i] = temp_speed / (i + 1);
		        } 				
	          
	            if(conversione.isMetric())
	            {
	            	for(int i=0; i < numdisplay; i++){
    					datacspeed[i] = new GraphViewData( 
    							conversione.getKilometers(esercizio.getSamplesList()[index].getRecordDistance()), conversione.getKilometersPerHour(tempcspeed[index]));
	            		index += scalefactor;
	            	}
	            }
	            else { //miles
	            	for(int i=0; i < numdisplay; i++){
	            		datacspeed[i] = new GraphViewData(
	    						conversione.getMiles( esercizio.getSamplesList()[index].getRecordDistance()), conversione.getMilesPerHour(tempcspeed[index]));
	            		index += scalefactor;
	            	}
	            }
	        }
	        // The series objects are created again on each onCreateView, but they reuse the cached
	        // arrays.
	        CSpeedToPlot = new GraphViewSeries("Cumulative Speed",new GraphViewSeriesStyle(Color.RED, 2), datacspeed);
            setGraph();
		}
		return speedlayout;
	}
	
	   @Override
	   public void onResume() {

		   super.onResume();
		   setGraph();
		   // Listeners are attached on every resume; setOnClickListener replaces any earlier one,
		   // so each box keeps a single listener.
		   checkcspeed.setOnClickListener(new OnClickListener() {  
	            @Override   
	            public void onClick(View v) {  
	            	setGraph();
	            }  
	        });  
		   	    
		   checkavgspeed.setOnClickListener(new OnClickListener() {  
	            @Override   
	            public void onClick(View v) {  
	            	setGraph();
	            }  
	        });  
			   
	    }  
	   
	   private void setGraph(){
		   // Removing the old chart first leaves only one graph in the container after repeated
		   // calls.
		   layoutSpeed.removeAllViews();
		   
		   double max;
		   if(conversione.isMetric())
			   max = conversione.getKilometersPerHour(esercizio.getAverageSpeed());
		   else
			   max = conversione.getMilesPerHour(esercizio.getAverageSpeed());
		   
		   graphView = new LineGraphView(speedlayout.getContext(), String.format("Average Speed: %.1f", max));		    
		    
		    style =  new GraphViewStyle();
	        style.setTextSizeFactor(3);
	        style.setTextTypefaceHor(Typeface.BOLD);
	        style.setTextTypefaceVer(Typeface.BOLD);
	        graphView.setGraphViewStyle(style);
	        graphView.setManualYAxisBounds( ( ((int) (esercizio.getMaxSpeed() * 3.6 * (1000.0 / EdgeScopeFragmentActivity.measure)/ 10) + 1)*10 ) , 0);
	        if(conversione.isMetric())
	        {
	        	// Truncates the converted tenth of the maximum speed, adds one and multiplies by
	        	// 10, which gives the next multiple of 10 above the top speed. A converted tenth
	        	// of 4.7 gives 50.
	        	graphView.setManualYAxisBounds( ( ((int) conversione.getKilometersPerHour((float) (esercizio.getMaxSpeed()/10.0)) + 1)*10 ) , 0);
	        	if ( conversione.getKilometers(esercizio.getDistance()) < 50)
	        		graphView.setManualXTick(5);
	        	else if ( conversione.getKilometers(esercizio.getDistance()) < 120)
	        		graphView.setManualXTick(10);
	        	else
	        	   graphView.setManualXTick(20);
	        }
	        else
	        {
	        	graphView.setManualYAxisBounds( ( ((int) conversione.getMilesPerHour((float) (esercizio.getMaxSpeed() / 10.0)) + 1)*10 ) , 0);
	        	if (conversione.getMiles(esercizio.getDistance()) < 50)
	        		graphView.setManualXTick(5);
	        	else if (conversione.getMiles(esercizio.getDistance()) < 120)
	        		graphView.setManualXTick(10);
	        	else
	        	   graphView.setManualXTick(20);
	        }
	        graphView.setManualYTick(5);
	        graphView.setXAxisTitle("Distance [" + conversione.getDistanceLabel() +"]");
	        graphView.setYAxisTitle("Speed [" + conversione.getSpeedLabel()+ "]");
	        graphView.addSeries(speedToPlot); 
	        // The base speed series is always drawn. The other two follow the check box state read
	        // on each call, so a click redraws the chart with the new selection.
	        if(checkcspeed.isChecked()) 
	        	graphView.addSeries(CSpeedToPlot);
	        if(checkavgspeed.isChecked()) 
	        	graphView.addSeries(AvgSpeedToPlot);
	        layoutSpeed.addView(graphView);
		   
	   }
}

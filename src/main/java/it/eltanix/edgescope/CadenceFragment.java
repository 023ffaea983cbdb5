/*
 * Draws a line chart of cadence against distance for the exercise held in MainPageFragment.exe. On
 * the first onCreateView it copies the exercise samples into a GraphViewData array, keeping every
 * fifth sample when there are more than 1000. Each call then inflates the layout, styles a new
 * LineGraphView, adds the series and sets the axis bounds and tick counts from the exercise
 * totals. The array is kept in a field, so later view recreations reuse it without reading the
 * samples again.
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

public class CadenceFragment extends Fragment {

    // Storage for data to be showed
	GraphViewSeries cadenceToPlot;
	GraphView graphView;
	int num;
	int numdisplay;
	int scalefactor = 1;
	GraphView.GraphViewData[] data = null;
	GraphViewStyle style = null;
	
	// Storage for data (exercise)
	private GarminExercise esercizio;
	
	  // Constructor
    public CadenceFragment() {
		// The exercise is read from a static field at construction, so MainPageFragment.exe must
		// already be set when this fragment is built.
		this.esercizio = MainPageFragment.exe;
	}

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout cadencelayout = null;
        if (container == null) {
            // No containing frame: the view would never be displayed.
            return null;
        }
        // get number of samples to plot
		num = esercizio.getSamplesList().length;

           // Runs only while data is null, so scalefactor and numdisplay are fixed after the first
           // build.
           if (data==null) {
			   // decimate long recordings
			   if (num>1000)
				   scalefactor= 5;
			   // Allocate space for data to plot
			   numdisplay = num / scalefactor;

		        // load data for plotting
                data  = new GraphView.GraphViewData[numdisplay];
		        GraphView.GraphViewData puntomappa;
                int index_g = 0; // to index samples to display
                int index = 0; // count total samples
                for (int i =1;i<=numdisplay;i++) {
			        // X is the record distance divided by EdgeScopeFragmentActivity.measure, and Y
			        // is the raw cadence.
			        puntomappa = new GraphView.GraphViewData((esercizio.getSamplesList()[index_g].getRecordDistance()/EdgeScopeFragmentActivity.measure), (esercizio.getSamplesList()[index_g].getRecordCadence()) );
			        data[index] = puntomappa;
                    index_g = index_g + scalefactor; // next point to display
                    index++; // increase index of display points
		        }
		    }
        cadencelayout = (LinearLayout)inflater.inflate(R.layout.cadencefragment, container, false);
        LinearLayout layoutCadence = (LinearLayout) cadencelayout.findViewById(R.id.linearlayoutcadence);

        graphView= new LineGraphView(cadencelayout.getContext(), String.format("Average Cadence: %.1f",esercizio.getAverageCadence()));
        style = new GraphViewStyle();
		style.setTextSizeFactor(3);
		style.setTextTypefaceHor(Typeface.BOLD);
		style.setTextTypefaceVer(Typeface.BOLD);
		graphView.setGraphViewStyle(style);
        graphView.removeSeries(cadenceToPlot);
        cadenceToPlot = new GraphViewSeries("test", new GraphViewSeries.GraphViewSeriesStyle(Color.YELLOW, 2), data);
        graphView.addSeries(cadenceToPlot);
        // Rounds the maximum cadence up to the next multiple of ten: 97 gives (int)10.7 × 10 =
        // 100, and 100 gives 110.
        graphView.setManualYAxisBounds((int) ((esercizio.getMaxCadence()/10f)+1f)*10, 0);
        // Picks the X tick count from the total distance divided by measure: 5 below 50000, 10
        // below 120000, and 20 otherwise.
        if ((esercizio.getDistance()/EdgeScopeFragmentActivity.measure) < 50000)
        	graphView.setManualXTick(5);
        else if ((esercizio.getDistance()/EdgeScopeFragmentActivity.measure) < 120000)
        	graphView.setManualXTick(10);
        else
        	graphView.setManualXTick(20);
        	
        graphView.setManualYTick(10);
        graphView.setXAxisTitle("Distance [" + Utilities.getMetricLabel(EdgeScopeFragmentActivity.measure) +"]");
        graphView.setYAxisTitle("Cadence [rpm]");
        layoutCadence.addView(graphView);        
        
        return cadencelayout;
        

    }
}

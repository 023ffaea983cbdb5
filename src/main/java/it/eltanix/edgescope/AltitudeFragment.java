package it.eltanix.edgescope;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jjoe64.graphview.GraphView;
import com.jjoe64.graphview.GraphViewSeries;
import com.jjoe64.graphview.GraphViewStyle;
import com.jjoe64.graphview.LineGraphView;

/**
 * Shows altitude against distance, plus a list of climbs from VAMCalculator. Tapping a climb
 * redraws the graph with that stretch overlaid.
 */
public class AltitudeFragment extends Fragment implements AdapterView.OnItemClickListener{

	/**
	 * Sampling step for the main altitude series: 1, or 5 once there are more than 1000 samples.
	 */
	int scalefactor = 1;
	int num, numdisplay;

	ListView listaVAM;
    
  //Class for graphics
	private LinearLayout layoutAltitude;
    private GraphViewSeries altitudeToPlot;
    private GraphViewSeries vamToPlot;
    private GraphView graphView;
    private GraphViewStyle style = null;
    private GraphView.GraphViewData[] data = null;
    private GraphView.GraphViewData[] vampoints = null;
    private float[] vamsamples;
    private boolean vamset = false;
    /**
     * Last tapped list row; -1 before the first tap.
     */
    private int before = -1;
    
    //Class for the VAM list
    private VAMCalculator vam;                        					 // Variable for the VAM calculation data
    VAMData[] VAM_List = null;                					 // Variable for the VAM calculation list

    /**
     * Read once, when the fragment is constructed, so MainPageFragment.exe must already hold the
     * exercise by then.
     */
    private GarminExercise esercizio = MainPageFragment.exe;     // Variable of the data root

	Conversions conversione = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (container == null) {
			// no containing frame: there is no view to build
			return null;
		}

		View altitudelayout = inflater.inflate(R.layout.altitudefragment, container, false);

			//Preparo l'oggetto per gestire la lista VAM
			vam = new VAMCalculator(esercizio); 

			//Calcolo dei valori del VAM non filtrati
	        vamsamples = vam.CalculateVamSamples(esercizio.getSamplesList());

	        num = esercizio.getSamplesList().length;


        	conversione = new Conversions (MainPageFragment.measure);
	        // Built only once per fragment instance; if the view is recreated, the earlier points
	        // and scalefactor are reused. Example: 2503 samples give scalefactor 5 and 500 points
	        // from samples 0, 5, ..., 2495. The last slot is then replaced by sample 2502, so the
	        // line reaches the end of the ride. With 800 samples every sample is used. At least
	        // one sample is required, because the last slot written is data[numdisplay-1].
	        if (data==null) {
	        	if (num>1000) scalefactor=5;
	        	numdisplay = num/scalefactor;
        		//Salvo i dati temporaneamente in una struttura da passare al bulding del graph
	        	data = new GraphView.GraphViewData[numdisplay];
        		int index = 0;
                if (conversione.isMetric())
                {
                	for (int i=0; i< numdisplay ; i++){
                		data[i] = new GraphView.GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[index].getRecordDistance()), conversione.getMeter(esercizio.getSamplesList()[index].getRecordAltitude()));
                		index = index + scalefactor;
                	}
                	//output finale
                	data[numdisplay-1] = new GraphView.GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[num-1].getRecordDistance()), conversione.getMeter(esercizio.getSamplesList()[num-1].getRecordAltitude()));
                }
                else
                {
                	for (int i=0; i< numdisplay ; i++){
                		data[i] = new GraphView.GraphViewData(conversione.getMiles(esercizio.getSamplesList()[index].getRecordDistance()), conversione.getFeet(esercizio.getSamplesList()[index].getRecordAltitude()));
                		index = index + scalefactor;
                	}
                	//output finale
                	data[numdisplay-1] = new GraphView.GraphViewData(conversione.getMiles(esercizio.getSamplesList()[num-1].getRecordDistance()), conversione.getFeet(esercizio.getSamplesList()[num-1].getRecordAltitude()));
                }
	        }

    	layoutAltitude = (LinearLayout) altitudelayout.findViewById(R.id.linearLayoutGraphPlot);

        //inizializzo la lista degli elementi VAM
        listaVAM = (ListView) altitudelayout.findViewById(R.id.listVAMRow);
        listaVAM.setOnItemClickListener(this);

    	// Each row's start and stop indices refer to the full samples list, not the decimated
    	// series.
    	VAM_List = vam.getVAMData();
        //crea l'adapter per la gestione delle schede del giro
        listaVAM.setAdapter(new VAMAdapter(getActivity(), VAM_List));
        
        
        
		// Builds the Graph for Altitude  
        int total_ascent;
        
        if (conversione.isMetric())
        	total_ascent = conversione.getMeter(esercizio.getAscent());
        else
        	total_ascent = conversione.getFeet(esercizio.getAscent());
        // The title shows total ascent as a whole number, in the unit chosen by conversione.
        graphView = new LineGraphView(altitudelayout.getContext(),String.format("Total ascent: %d %s" ,total_ascent,conversione.getAltitudeLabel()));

        style = new GraphViewStyle();
        style.setTextSizeFactor(3); // 3 times the normale font size
        style.setTextTypefaceHor(Typeface.BOLD);
        style.setTextTypefaceVer(Typeface.BOLD);
        graphView.setGraphViewStyle(style);


        graphView.removeSeries(altitudeToPlot);
        // Kept in a field because onItemClick adds this same series to the graph it builds.
        altitudeToPlot = new GraphViewSeries("test", new GraphViewSeries.GraphViewSeriesStyle (Color.RED,2) , data);
        graphView.addSeries(altitudeToPlot);
		
		//imposto un range di default in uscita dal minimo e massimo
        if (conversione.isMetric())
        {
        	// Bounds are rounded to hundreds by integer division, and the top always gains
        	// headroom. A max of 1234 and a min of 356 give 1300 and 300; a max of exactly 1200
        	// still gives 1300. The X tick is 5 below 50 km, 10 below 120 km, else 20. The Y tick
        	// is 50 below 500 m, 100 below 1600 m, else 200.
        	graphView.setManualYAxisBounds((conversione.getMeter(esercizio.getMaxAltitude())/100+1)*100, (conversione.getMeter(esercizio.getMinAltitude())/100)*100);

        	//imposto il tick per il disegno asse X in metri
        	if (conversione.getKilometers(esercizio.getDistance())< 50.0) 
        		graphView.setManualXTick(5);
        	else
        		if (conversione.getKilometers(esercizio.getDistance())< 120) 
            		graphView.setManualXTick(10);
        		else
        			graphView.setManualXTick(20);
        	//imposto il tick per il disegno asse Y
        	if (conversione.getMeter(esercizio.getMaxAltitude())< 500.0)
            	graphView.setManualYTick(50.0);
            else
            	if (conversione.getMeter(esercizio.getMaxAltitude())< 1600.0)
                	graphView.setManualYTick(100.0);
                else
                	graphView.setManualYTick(200.0);
        }
        else
        {
        	// Same thresholds as the metric branch but compared in miles and feet, so 50 here
        	// means 50 miles.
        	graphView.setManualYAxisBounds((conversione.getFeet(esercizio.getMaxAltitude())/100+1)*100, (conversione.getFeet(esercizio.getMinAltitude())/100)*100);
        	//imposto il tick per il disegno asse X
        	if (conversione.getMiles(esercizio.getDistance())< 50.0) 
        		graphView.setManualXTick(5);
        	else
        		if (conversione.getMiles(esercizio.getDistance())< 120) 
            		graphView.setManualXTick(10);
        		else
        			graphView.setManualXTick(20);
        	//imposto il tick per il disegno asse Y
        	if (conversione.getFeet(esercizio.getMaxAltitude())< 500.0)
            	graphView.setManualYTick(50.0);
            else
            	if (conversione.getFeet(esercizio.getMaxAltitude())< 1600.0)
                	graphView.setManualYTick(100.0);
                else
                	graphView.setManualYTick(200.0);
        	
        }
		

        
        graphView.setXAxisTitle("Distance [" + conversione.getDistanceLabel() + "]");
        graphView.setYAxisTitle("Altitude [" + conversione.getAltitudeLabel() + "]");

        //aggiunge il grafico nel custom layout
        layoutAltitude.addView(graphView);
        Log.i("carico altitude","Sono qui 2");

		return altitudelayout;
	}

	
	/**
	 * Rebuilds the whole graph instead of adding to the current one, so axes, title and style are
	 * set again.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        ListView l = (ListView) parent;
        VAMAdapter adapter = (VAMAdapter) l.getAdapter();
        VAMData ascesa = (VAMData) adapter.getItem(position);
        
        int start = ascesa.getIndexStart();
        int stop = ascesa.getIndexStop();
        
        // From the start sample to the stop sample (the climb's top), both drawn.
        int length = stop-start+1;
        
        // The overlay uses every sample in the climb, not the decimated step of the main series.
        vampoints = new GraphView.GraphViewData[length];

        if (conversione.isMetric())
        {
	        for (int i = 0; i < length; i++ )
	        {
	        	vampoints[i] = new GraphView.GraphViewData(conversione.getKilometers(esercizio.getSamplesList()[i+start].getRecordDistance()), conversione.getMeter(esercizio.getSamplesList()[i+start].getRecordAltitude()));
	        }
        }
        else
        {
	        for (int i = 0; i < length; i++ )
	        {
	        	vampoints[i] = new GraphView.GraphViewData(conversione.getMiles(esercizio.getSamplesList()[i+start].getRecordDistance()), conversione.getFeet(esercizio.getSamplesList()[i+start].getRecordAltitude()));
	        }
        }
        
        // White and wider than the red altitude line, so the climb shows on top of it.
        vamToPlot = new GraphViewSeries("test",new GraphViewSeries.GraphViewSeriesStyle (Color.WHITE,3),vampoints);

        // Removes the previous graph, including any earlier overlay.
        layoutAltitude.removeAllViews();
        
        int total_ascent;
        
        if (conversione.isMetric())
        	total_ascent = conversione.getMeter(esercizio.getAscent());
        else
        	total_ascent = conversione.getFeet(esercizio.getAscent());
      

        GraphView graphVAMView = new LineGraphView(getActivity(),String.format("Total ascent: %d %s" , total_ascent,conversione.getAltitudeLabel()));

                
		if (conversione.isMetric())
		{
			graphVAMView.setManualYAxisBounds((conversione.getMeter(esercizio.getMaxAltitude())/100+1)*100, (conversione.getMeter(esercizio.getMinAltitude())/100)*100);
	
			//imposto il tick per il disegno asse X in metri
			if (conversione.getKilometers(esercizio.getDistance())< 50.0) 
				graphVAMView.setManualXTick(5);
			else
				if (conversione.getKilometers(esercizio.getDistance())< 120) 
					graphVAMView.setManualXTick(10);
				else
					graphVAMView.setManualXTick(20);
			//imposto il tick per il disegno asse Y
			if (conversione.getMeter(esercizio.getMaxAltitude())< 500.0)
	        	graphVAMView.setManualYTick(50.0);
	        else
	        	if (conversione.getMeter(esercizio.getMaxAltitude())< 1600.0)
	            	graphVAMView.setManualYTick(100.0);
	            else
	            	graphVAMView.setManualYTick(200.0);
		}
		else
		{
			graphVAMView.setManualYAxisBounds((conversione.getFeet(esercizio.getMaxAltitude())/100+1)*100, (conversione.getFeet(esercizio.getMinAltitude())/100)*100);
			//imposto il tick per il disegno asse X
			if (conversione.getMiles(esercizio.getDistance())< 50.0) 
				graphVAMView.setManualXTick(5);
			else
				if (conversione.getMiles(esercizio.getDistance())< 120) 
					graphVAMView.setManualXTick(10);
				else
					graphVAMView.setManualXTick(20);
			//imposto il tick per il disegno asse Y
			if (conversione.getFeet(esercizio.getMaxAltitude())< 500.0)
	        	graphVAMView.setManualYTick(50.0);
	        else
	        	if (conversione.getFeet(esercizio.getMaxAltitude())< 1600.0)
	            	graphVAMView.setManualYTick(100.0);
	            else
	            	graphVAMView.setManualYTick(200.0);
		
		}
		graphVAMView.setXAxisTitle("Distance [" + conversione.getDistanceLabel() + "]");
        graphVAMView.setYAxisTitle("Altitude [" + conversione.getAltitudeLabel() + "]");

		graphVAMView.setGraphViewStyle(style);
		graphVAMView.addSeries(altitudeToPlot);
		// clicking the same row again shows the plain altitude graph
		if (position != before)
			graphVAMView.addSeries(vamToPlot);
        
        layoutAltitude.addView(graphVAMView);
        // Updated even on a repeat tap, so further taps on the same row keep the plain graph until
        // another row is chosen.
        before = position;
	}

	
}

/*
 * Shows one workout on a Google map: it converts each GPS sample to degrees, draws the track as a
 * red polyline, and places markers at lap ends, at the highest-altitude sample and at the fastest
 * sample. The workout is read from the static MainPageFragment.exe when the activity object is
 * built, and the unit choice from MainPageFragment.measure in onCreate, so both must be set before
 * this screen opens. Each marker's id is stored in a table with a code, and the nested info-window
 * adapter later reads that code to choose a layout and fill it in the chosen units. The camera
 * starts at the first sample and then, once, moves to fit the track's bounding box.
 */
package it.eltanix.edgescope;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.Hashtable;

public class WorkoutMap extends Activity {
	
	private GoogleMap map;
	/**
	 * Bounds start at the opposite extremes so the first sample replaces them. -Double.MAX_VALUE
	 * is used because Double.MIN_VALUE is the smallest positive double, not the most negative one.
	 */
	private double minLat = Double.MAX_VALUE;
	private double maxLat = -Double.MAX_VALUE;
	private double minLon = Double.MAX_VALUE;
	private double maxLon = -Double.MAX_VALUE;
	private Conversions conversione;
	private GarminExercise esercizio = MainPageFragment.exe;
	/**
	 * Maps a marker id to a code: 0 for max altitude, 1 for max speed, and lap index plus 2 for
	 * lap ends.
	 */
	private Hashtable<String, Integer> markers;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		int pointsize;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_workout_map);
		
		markers = new Hashtable<String, Integer>();
		
		double latConverted;
		double lonConverted;
		conversione = new Conversions(MainPageFragment.measure);
		
		pointsize = esercizio.getSamplesList().length;
		map = ((MapFragment) getFragmentManager().findFragmentById(R.id.map)).getMap();

		// Raw coordinates are 32-bit ints scaled so that 2^31 equals 180 degrees, e.g. 1073741824
		// → 90.0. Index 0 needs at least one sample.
		LatLng start = new LatLng(esercizio.getSamplesList()[0].getRecordLatitude()*180.0/(Integer.MAX_VALUE+1.0), esercizio.getSamplesList()[0].getRecordLongitude()*180.0/(Integer.MAX_VALUE+1.0));
        ArrayList<LatLng> tracciato = new ArrayList<LatLng>();
        LatLng tratto;
		
        int mapzoom = 13;
		int step;
		int i;
		
		if (mapzoom > 14) {
			i = (pointsize - 1);
			step = 1;
		} else {
			step = (int) Math.pow(2, (14 - mapzoom));
			i = (pointsize / step);
		}
		
	    // Each sample both widens the bounding box and adds a polyline vertex, in sample order.
	    for(i=0;i<pointsize;i++) {
	    	latConverted = esercizio.getSamplesList()[i].getRecordLatitude()*180.0/(Integer.MAX_VALUE+1.0);
	    	lonConverted = esercizio.getSamplesList()[i].getRecordLongitude()*180.0/(Integer.MAX_VALUE+1.0);
			maxLat = Math.max(latConverted, maxLat );
			minLat = Math.min(latConverted, minLat );
			maxLon = Math.max(lonConverted, maxLon );
			minLon = Math.min(lonConverted, minLon );
			tratto = new LatLng(esercizio.getSamplesList()[i].getRecordLatitude()*180.0/(Integer.MAX_VALUE+1.0), esercizio.getSamplesList()[i].getRecordLongitude()*180.0/(Integer.MAX_VALUE+1.0));
			tracciato.add(tratto);
		}

	    // The corners are southwest and northeast; with a single sample the box shrinks to one
	    // point.
	    final LatLngBounds zoomLevel = new LatLngBounds(new LatLng(minLat, minLon), new LatLng(maxLat, maxLon));
		 
	    map.addPolyline(new PolylineOptions()
            .addAll(tracciato)
            .width(5)
            .color(Color.RED));

		map.setMyLocationEnabled(true);
       
        // The first view is centred on the first sample at zoom 13; fitting the whole track
        // happens later in the camera listener.
        map.moveCamera(CameraUpdateFactory.newLatLngZoom(start, 13));

        // The adapter is set here and reads the markers table that the code below fills.
        map.setInfoWindowAdapter(new CustomInfoAdapter());
        
        int nlaps = esercizio.getLapsList().length;
		double lat;
		double lng;
		double altlat;
		double altlng;
		double spdlat;
		double spdlng;
		Marker marker;

		// The last lap is added apart from the loop below so it can get its own stop icon; index
		// nlaps-1 needs at least one lap.
		lat = esercizio.getLapsList()[nlaps-1].getEndLatitude();
		lng = esercizio.getLapsList()[nlaps-1].getEndLongitude();
		// Same scaling as the samples, applied to the lap's end point.
		lat = lat*(180/(Integer.MAX_VALUE+1.0));
		lng = lng*(180/(Integer.MAX_VALUE+1.0));   		
		// anchor(0.0f, 1.0f) places the icon's bottom-left corner on the lap's end point.
		marker = map.addMarker(new MarkerOptions()
				.title(String.format("%s: %d", getString(R.string.MapLap), nlaps))
				.snippet(String.format("%s: %.1fkm\n\n%s: %s\n\n%s: %.1fkm/h",
						getString(R.string.LapDistance), 
						esercizio.getLapsList()[nlaps-1].getTotalDistance()/1000,
						getString(R.string.LapTime),
						DateUtils.formatElapsedTime((long)esercizio.getLapsList()[nlaps-1].getTotalTime()),
						getString(R.string.LapSpeed),
						esercizio.getLapsList()[nlaps-1].getAverageSpeed()))
				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_stop4))
				.anchor(0.0f, 1.0f)
				.position(new LatLng(lat, lng)));

		// nlaps-1+2 equals nlaps+1, so with 3 laps the last lap gets code 4, and the adapter
		// recovers index 4-2=2, shown as "Lap 3".
		markers.put(marker.getId(), nlaps-1+2);

		// This is an index into the sample array, so the marker sits at that sample's position.
		int index_max_alt = esercizio.getMaxAltIndex();
		
		altlat = esercizio.getSamplesList()[index_max_alt].getRecordLatitude();
		altlng = esercizio.getSamplesList()[index_max_alt].getRecordLongitude();
		altlat = altlat*(180/(Integer.MAX_VALUE+1.0));
		altlng = altlng*(180/(Integer.MAX_VALUE+1.0));
    			
				marker = map.addMarker(new MarkerOptions()
        				.title(String.format("%s: %d m", getString(R.string.mapMaxAlt), (int)esercizio.getMaxAltitude()))
        				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_gpm2))
        				.position(new LatLng(altlat, altlng)));

		markers.put(marker.getId(), 0);
		    		
    	int index_max_speed = esercizio.getMaxSpeedIndex();
    	
		spdlat = esercizio.getSamplesList()[index_max_speed].getRecordLatitude();
		spdlng = esercizio.getSamplesList()[index_max_speed].getRecordLongitude();
		spdlat = spdlat*(180/(Integer.MAX_VALUE+1.0));
		spdlng = spdlng*(180/(Integer.MAX_VALUE+1.0));
    			
				// The title multiplies by 3.6, which treats max speed as metres per second: 10 m/s
				// shows as 36.0 km/h.
				marker = map.addMarker(new MarkerOptions()
        				.title(String.format("%s: %.1f km/h", getString(R.string.mapMaxSpeed), esercizio.getMaxSpeed()*3.6))
        				.icon(BitmapDescriptorFactory.fromResource(R.drawable.ic_max_speed))
        				.position(new LatLng(spdlat, spdlng)));

		markers.put(marker.getId(), 1);

		// inserimento dei giri pazziali dell'esercizio
		
		for (i=0;i<(nlaps-1);i++) {
    		// The loop stops before nlaps-1 because the last lap already has a marker; with one
    		// lap it runs zero times.
    		lat = esercizio.getLapsList()[i].getEndLatitude();
    		lng = esercizio.getLapsList()[i].getEndLongitude();
    		lat = lat*(180/(Integer.MAX_VALUE+1.0));
    		lng = lng*(180/(Integer.MAX_VALUE+1.0));
    			
			marker = map.addMarker(new MarkerOptions()
					.title(String.format("%s: %d", getString(R.string.MapLap), (i+1)))
					.snippet(String.format("%s: %.1f km\n\n%s: %s\n\n%s: %.1f km/h", 
							getString(R.string.LapDistance), 
							esercizio.getLapsList()[i].getTotalDistance()/1000, 
							getString(R.string.LapTime), 
							DateUtils.formatElapsedTime((long)esercizio.getLapsList()[i].getTotalTime()),
							getString(R.string.LapSpeed),
							esercizio.getLapsList()[i].getAverageSpeed()))
					.position(new LatLng(lat, lng)));

			// Lap i gets code i+2, which keeps 0 and 1 free for the altitude and speed markers.
			markers.put(marker.getId(), i+2);

    	}
    	
        // newLatLngBounds with only a padding needs the map to have been laid out, so the fit
        // waits for the first camera change. The listener then removes itself, so later pans and
        // zooms by the user are not overridden.
        map.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition arg0) {
                map.moveCamera(CameraUpdateFactory.newLatLngBounds(zoomLevel, 0));
                map.setOnCameraChangeListener(null);
            }
          });
        
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.workout_map, menu);
		// Returning true makes the inflated menu show.
		return true;
	}
	
	/**
	 * Builds each info window's contents from the marker's stored code instead of from its title
	 * and snippet.
	 */
	class CustomInfoAdapter implements GoogleMap.InfoWindowAdapter {

	    /**
	     * A freshly inflated view is assigned here on every call.
	     */
	    public View myContentView;

	    @Override
	    public View getInfoContents(Marker marker) {
	    	
	    	TextView tvTitle;
	    	TextView tvValue;
	    	ImageView image;
	    	TextView tvDistance, tvTime, tvSpeed;
	    	
	    	// Codes above 1 belong to lap markers; subtracting 2 gives the zero-based lap index.
	    	if (markers.get(marker.getId()).intValue() > 1){

	    		int k = markers.get(marker.getId()).intValue()-2;
	    		
		    	myContentView = getLayoutInflater().inflate(R.layout.custommapmarker, null); 
		    	tvTitle = (TextView) myContentView.findViewById(R.id.textMarkerTitle);
		    	tvDistance = (TextView) myContentView.findViewById(R.id.textMarkerValue);
		    	tvTime = (TextView) myContentView.findViewById(R.id.textMarkerTime);
		    	tvSpeed = (TextView) myContentView.findViewById(R.id.textMarkerSpeed);
		    	// Laps are shown numbered from 1, so lap index 0 appears as lap 1.
		    	tvTitle.setText(String.format("%s %d", getString(R.string.MapLap), k+1));
		    	tvTime.setText(String.format("%s",DateUtils.formatElapsedTime((long)esercizio.getLapsList()[k].getTotalTime())));
		    	// Distance and speed go through Conversions in the chosen unit system, and the
		    	// label getters supply the matching unit text.
		    	if(conversione.isMetric() == true) {
		    		tvDistance.setText(String.format("%.1f %s", conversione.getKilometers(esercizio.getLapsList()[k].getTotalDistance()),conversione.getDistanceLabel()));
		    		tvSpeed.setText(String.format("%.1f %s",conversione.getKilometersPerHour(esercizio.getLapsList()[k].getAverageSpeed()),conversione.getSpeedLabel()));
		    	}
		    	else {
		    		tvDistance.setText(String.format("%.1f %s", conversione.getMiles(esercizio.getLapsList()[k].getTotalDistance()),conversione.getDistanceLabel()));
		    		tvSpeed.setText(String.format("%.1f %s",conversione.getMilesPerHour(esercizio.getLapsList()[k].getAverageSpeed()),conversione.getSpeedLabel()));
		    	}
		    	}
	    		else {
	    			myContentView = getLayoutInflater().inflate(R.layout.customdatamarker, null); 
	    	    	tvTitle = (TextView) myContentView.findViewById(R.id.textMarkerTitle);
	    	    	tvValue = (TextView) myContentView.findViewById(R.id.textMarkerValue);
	    	    	image = (ImageView) myContentView.findViewById(R.id.imageMarkerPic);
	    	    	// Codes 0 and 1 share the data layout and differ only in text and icon.
	    	    	if (markers.get(marker.getId()).intValue() == 0) {
	    	    		tvTitle.setText(String.format("%s:", getString(R.string.mapMaxAlt)));
	    	    		if (conversione.isMetric() == true)
	    	    			tvValue.setText(String.format("%d %s", conversione.getMeter(esercizio.getMaxAltitude()), conversione.getAltitudeLabel()));
	    	    		else
	    	    			tvValue.setText(String.format("%d %s", conversione.getFeet(esercizio.getMaxAltitude()), conversione.getAltitudeLabel()));
	    	    		image.setImageResource(R.drawable.ic_gpm2);
	    	    	}
	    	    	
	    	    	if (markers.get(marker.getId()).intValue() == 1) {
	    	    		tvTitle.setText(String.format("%s:", getString(R.string.mapMaxSpeed)));
	    	    		if (conversione.isMetric() == true)
	    	    			tvValue.setText(String.format("%.1f %s", conversione.getKilometersPerHour(esercizio.getMaxSpeed()), conversione.getSpeedLabel()));
	    	    		else
	    	    			tvValue.setText(String.format("%.1f %s", conversione.getMilesPerHour(esercizio.getMaxSpeed()), conversione.getSpeedLabel()));
	    	    		image.setImageResource(R.drawable.ic_max_speed);
	    	    	}
	    		}
	    		// The same variable returns whichever layout was inflated.
	    		return myContentView;
	    	}

	    @Override
	    public View getInfoWindow(Marker marker) {
	        // Returning null makes the map use its default window frame around the view from
	        // getInfoContents.
	        return null;
	    }
	}

}

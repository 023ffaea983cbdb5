/*
 * Shows the summary of the exercise held in the shared static MainPageFragment.exe: times,
 * cadence, power, work, intensity factor, altitude and temperature. onCreateView inflates the
 * layout and binds one TextView per value, and updateOtherGui then fills them. updateOtherGui runs
 * from onActivityCreated and again from onResume, so the page is redrawn on first display and each
 * time the fragment comes back into view. When exe is null every field gets a placeholder string
 * resource instead of a value.
 */
package it.eltanix.edgescope;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class OtherDataFragment extends Fragment {
	
	private TextView ElapsedTime;
	private TextView TotalTime;

	
	private TextView AverageCadence; 
	private TextView MovingCadence ;
	private TextView MaxCadence; 
	
	private TextView	AveragePower;
	private TextView	MaxPower;
	private TextView 	TotalWork; 
	private TextView	IntensityFactor;

	private TextView MinAltitude;
	private TextView AvgAltitude;
	private TextView MaxAltitude;	

	TextView valueMinTemp;
	TextView valueAvgTemp;
	TextView valueMaxTemp;
	
	/**
	 * Unit converter for altitude and temperature; its isMetric result picks which conversion
	 * methods are used, and it also supplies the unit labels.
	 */
	private Conversions conversione;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The view is not attached to container here (false); the fragment manager attaches the
		// returned root itself.
		View rootView =  inflater.inflate(R.layout.other, container, false);

		// Binding must happen here, before updateOtherGui runs, since every update dereferences
		// these fields.
		ElapsedTime = (TextView) rootView.findViewById(R.id.textElapsedTime);
		TotalTime  = (TextView) rootView.findViewById(R.id.textTotalTime);

		AverageCadence = (TextView) rootView.findViewById(R.id.textAvgCadence);
		MovingCadence  = (TextView) rootView.findViewById(R.id.textMovingCadence);
		MaxCadence =  (TextView) rootView.findViewById(R.id.textMaxCadence);

		AveragePower =  (TextView) rootView.findViewById(R.id.textAvgPower);
		MaxPower =  (TextView) rootView.findViewById(R.id.textMaxPower);
		IntensityFactor =  (TextView) rootView.findViewById(R.id.textIntensityFactor);
		TotalWork =  (TextView) rootView.findViewById(R.id.textTotalWork);


		MinAltitude =  (TextView) rootView.findViewById(R.id.textMinAlt);
		AvgAltitude =  (TextView) rootView.findViewById(R.id.textAvgAlt);
		MaxAltitude =  (TextView) rootView.findViewById(R.id.textMaxAlt);

 		valueMinTemp =  (TextView) rootView.findViewById(R.id.textMinTemp);
 		valueAvgTemp =  (TextView) rootView.findViewById(R.id.textAvgTemp);
 		valueMaxTemp =  (TextView) rootView.findViewById(R.id.textMaxTemp);
		

    
		return rootView;
	}
	
	@Override
    public void onResume() {
        super.onResume();
        updateOtherGui();
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		updateOtherGui();
	}
	public void updateOtherGui() 
	 {
	 // recall that when PrefsActivity is finished the onResume() method is called.
	 	
	 	Utilities.getMetric(EdgeScopeFragmentActivity.prefs.getString("measurement", "1000"));
	 	// Created anew on each update from MainPageFragment.measure, read after the preference
	 	// call above, so a units change shows on the next refresh.
	 	conversione = new Conversions(MainPageFragment.measure);

		if ( MainPageFragment.exe != null)
		{
			// Times are cast to long and formatted by DateUtils as MM:SS or H:MM:SS, e.g. 3725
			// becomes 1:02:05.
			ElapsedTime.setText(DateUtils.formatElapsedTime((long)MainPageFragment.exe.getElapsedTime()));
			TotalTime.setText(DateUtils.formatElapsedTime((long)MainPageFragment.exe.getTotalTime()));
			
			// %d accepts only integral values, so average and max cadence are cast to int first;
			// the fraction is dropped, e.g. 87.9 shows as 87 rpm.
			AverageCadence.setText(String.format("%d rpm",(int)MainPageFragment.exe.getAverageCadence() ));
			MovingCadence.setText(String.format("%d rpm",MainPageFragment.exe.getMovingAverageCadence() ));
			MaxCadence.setText(String.format("%d rpm",(int)MainPageFragment.exe.getMaxCadence() ));

			AveragePower.setText(String.format("%d W",MainPageFragment.exe.getAveragePower() ));
			MaxPower.setText(String.format("%d W",MainPageFragment.exe.getMaxPower() ));
			// %.1f rounds to one decimal and uses the default locale's decimal separator, e.g.
			// 0.856 shows as 0.9.
			IntensityFactor.setText(String.format("%.1f", MainPageFragment.exe.getIntensityFactor() ));
			    
			    
			// Total work comes back as an object and may be null; null is shown as 0 J rather than
			// being formatted.
			if ( MainPageFragment.exe.getTotalWork() != null )
			{
				TotalWork.setText(String.format("%d J",MainPageFragment.exe.getTotalWork() ));
			}
			else
			{
				TotalWork.setText(String.format("0 J"));
			}

			// Both branches fill the same six fields; only the conversion methods differ, and the
			// unit label always comes from conversione.
			if ( conversione.isMetric() )
			{
				MinAltitude.setText(String.format("%d %s",conversione.getMeter( MainPageFragment.exe.getMinAltitude()),conversione.getAltitudeLabel()));
				AvgAltitude.setText(String.format("%d %s",conversione.getMeter( MainPageFragment.exe.getAvgAltitude()),conversione.getAltitudeLabel()));
				MaxAltitude.setText(String.format("%d %s",conversione.getMeter( MainPageFragment.exe.getMaxAltitude()),conversione.getAltitudeLabel()));
				
					    
				valueMinTemp.setText(String.format("%d%s",conversione.getCelsius( MainPageFragment.exe.getMinTemperature()),conversione.getTemperatureLabel())); 
				valueMaxTemp.setText(String.format("%d%s",conversione.getCelsius( MainPageFragment.exe.getMaxTemperature()),conversione.getTemperatureLabel())); 
				valueAvgTemp.setText(String.format("%d%s",conversione.getCelsius( MainPageFragment.exe.getAvgTemperature()),conversione.getTemperatureLabel())); 
					    
			}
			else
			{
				MinAltitude.setText(String.format("%d %s",conversione.getFeet( MainPageFragment.exe.getMinAltitude()),conversione.getAltitudeLabel()));
				AvgAltitude.setText(String.format("%d %s",conversione.getFeet( MainPageFragment.exe.getAvgAltitude()),conversione.getAltitudeLabel()));
				MaxAltitude.setText(String.format("%d %s",conversione.getFeet( MainPageFragment.exe.getMaxAltitude()),conversione.getAltitudeLabel()));
				
					    
				valueMinTemp.setText(String.format("%d%s",conversione.getFarenheit( MainPageFragment.exe.getMinTemperature()),conversione.getTemperatureLabel())); 
				valueMaxTemp.setText(String.format("%d%s",conversione.getFarenheit( MainPageFragment.exe.getMaxTemperature()),conversione.getTemperatureLabel())); 
				valueAvgTemp.setText(String.format("%d%s",conversione.getFarenheit( MainPageFragment.exe.getAvgTemperature()),conversione.getTemperatureLabel())); 
			}
		}
		else
		{
			// No exercise loaded: placeholders are shown, the two time fields using their own
			// time-shaped resource.
			ElapsedTime.setText(R.string.valueInitTimeField);
			TotalTime.setText(R.string.valueInitTimeField);

			AverageCadence.setText(R.string.valueInitDataField);
			MovingCadence.setText(R.string.valueInitDataField);
			MaxCadence.setText(R.string.valueInitDataField);

			AveragePower.setText(R.string.valueInitDataField);
			MaxPower.setText(R.string.valueInitDataField);

			TotalWork.setText(R.string.valueInitDataField);
			IntensityFactor.setText(R.string.valueInitDataField);

			MinAltitude.setText(R.string.valueInitDataField);
			AvgAltitude.setText(R.string.valueInitDataField);
			MaxAltitude.setText(R.string.valueInitDataField);

			valueMinTemp.setText(R.string.valueInitDataField);
			valueMaxTemp.setText(R.string.valueInitDataField);
			valueAvgTemp.setText(R.string.valueInitDataField);

		}

	}
	

}

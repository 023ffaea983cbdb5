package it.eltanix.edgescope;

import java.util.LinkedList;
import java.util.List;

/**
 * Splits an exercise into climbs and keeps per-sample VAM and slope values for the moving-average
 * plots. Needs at least two samples, because the first interval is read without a length check.
 */
public class VAMCalculator {
	
	private List <VAMData> lista_vam;
	private float max_slope=0;
	private float max_vam = 0;
	private float temp_vam[];
	private float temp_slope[];

	
	public VAMCalculator (GarminExercise _exercise) {

		// the constructor makes the analysis of the exercise according to the VAM logic
        float alt_in = 0;
        float tot_ascent = 0;
        float max_ascent=0;
        float dist_in =0;
        float tratti_ascesa = 0;
        float tot_ascesa=0;
        long time_in=0;
        float km_ascent = 0;
        int index_start=0;
        int time = 3600;
		RecordData[] campioni=_exercise.getSamplesList();
        temp_vam = new float[campioni.length];
        temp_slope = new float[campioni.length];
        float tmp_ascent;
        float recording_interval;
        float interval_test = campioni[1].getTimestamp().getTimestamp() - campioni[0].getTimestamp().getTimestamp();
		lista_vam = new LinkedList<VAMData>();
		for (int i = 1; i <= campioni.length; i++) {
			// TO DO: check timestamp too!
			// past the last sample a descent is assumed, so a climb running at the end is saved too
			tmp_ascent = i < campioni.length ? campioni[i].getRecordAltitude()-campioni[i-1].getRecordAltitude() : -1;
			// A zero altitude change counts as climbing, so flat stretches do not end a climb.
			if (tmp_ascent>=0) {
				// condition of ascent
				recording_interval = campioni[i].getTimestamp().getTimestamp() - campioni[i-1].getTimestamp().getTimestamp();
            	// Per-sample VAM per hour with timestamps in seconds: 2 up in 4 s gives 3600 * 2 /
            	// 4 = 1800. A result of 5000 or more is replaced by the previous sample's value.
            	float tmp = time*tmp_ascent/recording_interval;
            	if (tmp<5000.0f) {
            		temp_vam[i]=tmp;
            	} else {
            		temp_vam[i]=temp_vam[i-1];
            	}			
            	// Ascent per km of distance times 0.1. With distances in metres, 1 m over 10 m
            	// gives 1 / 0.01 * 0.1 = 10. A result of 25 or more repeats the previous value.
            	float temp_slp=(float) ((tmp_ascent/((campioni[i].getRecordDistance() - campioni[i-1].getRecordDistance())/1000.0))*0.1);
            	if (temp_slp < 25) {
            		temp_slope[i]=temp_slp;
            	} else {
            		temp_slope[i]=temp_slope[i-1];
            	}
				// A climb whose first steps are flat keeps tot_ascent at 0, so its start moves
				// forward until height is actually gained.
				if (tot_ascent == 0) {
					// this is ascent's beginning
					alt_in=campioni[i-1].getRecordAltitude();
					dist_in=campioni[i-1].getRecordDistance()/EdgeScopeFragmentActivity.measure;
					time_in=campioni[i-1].getTimestamp().getTimestamp();
					index_start=i-1;
				}
				tot_ascent += tmp_ascent;
				tot_ascesa+=tmp_ascent;
			} else {
				// total ascent to be saved in a list and reset to 0
				float alt_fin=campioni[i-1].getRecordAltitude();
				float dist_fin=campioni[i-1].getRecordDistance()/EdgeScopeFragmentActivity.measure;
				long time_out=campioni[i-1].getTimestamp().getTimestamp();
				int index_stop=i-1;
				// A climb is saved only if it gained height and covered at least 0.5 units of
				// distance divided by measure.
				if ((tot_ascent > 0) && ((dist_fin-dist_in)>=0.5)) {
					// only ascents of at least 0.5 distance units
					VAMData tratto = new VAMData();
					lista_vam.add(tratto);
					tratti_ascesa++;
					if (tot_ascent>max_ascent) {
						max_ascent=tot_ascent;
					}
					km_ascent+=(dist_fin-dist_in);
					float ascent_time = time_out-time_in;
					tratto.setAltStart(alt_in);
					tratto.setAltStop(alt_fin);
					tratto.setAscentTime(ascent_time);
					tratto.setDistStart(dist_in);
					tratto.setDistStop(dist_fin);
					tratto.setTotalAscent(tot_ascent);
					tratto.setIndexStart(index_start);
					tratto.setIndexStop(index_stop);
				}
				tot_ascent = 0;
			}
		}
		
	}
	
	public VAMData[] getVAMData() {
		return lista_vam.toArray(new VAMData[0]);
	}
	
	
	// moving average of the VAM samples over 30 samples
	public float[] CalculateVamSamples(RecordData[]recordsamples) {
    	float[] vamsamples = new float [recordsamples.length];
        int vam_avg=30;
        if (vam_avg>=1) {
        	// Window of 30: indices i-14 to i+15. Entries before index 14 stay 0. Out-of-range
        	// terms are skipped but the sum is still divided by 30, which lowers values near the
        	// end. Integer division truncates. Also updates max_vam, so call this before
        	// getMaxVAM.
        	for (int i=vam_avg/2-1;i < recordsamples.length; i++) {
        		float tmp=0;
        		for (int j=-vam_avg/2; j<vam_avg/2; j++) {
        			if ((i-j>=0) && ((i-j)<recordsamples.length))
        				tmp += temp_vam[i-j];
        		}
        		vamsamples[i]=(int)tmp/vam_avg;
        		if (vamsamples[i]>max_vam)
        			max_vam=vamsamples[i];
        	}
        } else {
            for (int i=0;i < recordsamples.length; i++) {
                vamsamples[i] = temp_vam[i];
            }
        }
   	return vamsamples;
	}
	
	/*
		This method calculates the slope samples as a moving average over 30 samples.
	*/
	
	public float[] CalculateSlopeSamples() {
		int form_size=temp_slope.length;
    	float[] slope_samples = new float [form_size];
        int vam_avg=30;
        if (vam_avg>=1) {
        	for (int i=vam_avg/2-1;i < form_size; i++) {
        		float tmp=0;
        		// Sums the 30 samples after i, indices i+1 to i+30, not a centred window. It
        		// truncates and updates max_slope the same way as the VAM average.
        		for (int j=-vam_avg; j<0; j++) {
        			if ((i-j>=0) && ((i-j)<form_size))
        				tmp += temp_slope[i-j];
        		}
    			slope_samples[i]=(int)tmp/vam_avg;
        		if (slope_samples[i]>max_slope)
        			max_slope=slope_samples[i];
        	}
        } else {
            for (int i=0;i < form_size; i++) {
                slope_samples[i] = temp_slope[i];
            }
        }
   	return slope_samples;
	}
	

	public float getMaxSlope() {
		return max_slope;
	}
	
	public float getMaxVAM() {
		return max_vam;
	}
	
}

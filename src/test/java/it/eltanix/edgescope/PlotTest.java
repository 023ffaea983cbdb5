package it.eltanix.edgescope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.garmin.fit.DateTime;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.Fit;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.SessionMesg;
import com.jjoe64.graphview.GraphView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

/** The plot tabs of a ride, and the climbs, VAM and slope rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class PlotTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Samples 100 m and 10 s apart: a climb of 600 m (1..7), a descent, a climb of 200 m. */
	static final float[] ALT = {100, 100, 110, 110, 120, 130, 140, 150, 140, 150, 160, 150};
	static final String WHITE = "#FFFFFFFF|", RED = "#FFFF0000|", GREEN = "#FF00FF00|";

	/** A ride at the given altitudes, samples 100 m and 10 s apart: 10 m/s, heart rate 130, cadence 85, 20 °C. */
	File climbRide(float[] alt) {
		File fit = new File(folder.getRoot(), "climb.fit");
		FileEncoder enc = new FileEncoder(fit, Fit.ProtocolVersion.V1_0);
		FileIdMesg id = new FileIdMesg();
		id.setType(com.garmin.fit.File.ACTIVITY);
		enc.write(id);
		for (int i = 0; i < alt.length; i++) {
			RecordMesg r = new RecordMesg();
			r.setTimestamp(new DateTime(Rides.MARCH_2015 + 10 * i));
			r.setPositionLat(Rides.semicircles(45 + 0.001 * i));
			r.setPositionLong(Rides.semicircles(9));
			r.setAltitude(alt[i]);
			r.setDistance(100f * i);
			r.setSpeed(10f);
			r.setHeartRate((short) 130);
			r.setCadence((short) 85);
			r.setTemperature((byte) 20);
			enc.write(r);
		}
		SessionMesg s = new SessionMesg();
		s.setTotalDistance(100f * (alt.length - 1));
		s.setTotalAscent(70);
		s.setAvgSpeed(10f);
		s.setMaxSpeed(10f);
		enc.write(s);
		enc.close();
		return fit;
	}

	/** The plot tabs of a ride at the given altitudes, in the given units. */
	PlotTabActivity plots(String measurement, float[] alt) {
		EdgeScopeFragmentActivity main = Rides.startMain("savedirectory", folder.getRoot().getPath(), "measurement", measurement);
		Rides.openRide(main, climbRide(alt));
		shadowOf(main).clickMenuItem(R.id.itemSwipe);
		return Rides.follow(main, PlotTabActivity.class);
	}

	/** Taps the plot tab at the given index and returns its page. */
	static View tab(PlotTabActivity plots, int index) {
		((ViewGroup) ((ViewGroup) plots.findViewById(R.id.sliding_tabs)).getChildAt(0)).getChildAt(index).performClick();
		Rides.idle();
		return Rides.page(plots, index);
	}

	@Test
	public void everyTabShowsItsGraphAndAClimbTapOverlaysIt() throws Exception {
		PlotTabActivity plots = plots("1000", ALT);
		String[] axes = {"Altitude [m]", "Heart Rate [bpm]", "Speed [km/h]", "Cadence [rpm]", "Slope [%]", "VAM [m/h]", "Temperature [°C]"};
		for (int i = 0; i < axes.length; i++) {
			assertTrue(axes[i], drawn(tab(plots, i)).contains("|" + axes[i] + "|"));
		}
		assertTrue(drawn(Rides.page(plots, 6)).contains("|Average Temperature: 20°C|"));

		View altitude = tab(plots, 0);
		ListView climbs = (ListView) altitude.findViewById(R.id.listVAMRow);
		assertEquals(1, climbs.getAdapter().getCount());
		View row = climbs.getAdapter().getView(0, null, climbs);
		assertArrayEquals(new String[] {"50 m ", "0.6 km ", "01:00", "8.3 ", "3000 m/h"}, new String[] {
				Rides.text(row, R.id.textVamAscent), Rides.text(row, R.id.textVamDistance), Rides.text(row, R.id.textVamTime),
				Rides.text(row, R.id.textVamSlope), Rides.text(row, R.id.textVamValue)});
		assertFalse(drawn(altitude).contains(WHITE));
		climbs.performItemClick(row, 0, 0);
		// the climb's seven samples: six segments over the altitude line
		String overlaid = drawn(altitude);
		assertEquals(6, (overlaid.length() - overlaid.replace(WHITE, "").length()) / WHITE.length());
		climbs.performItemClick(row, 0, 0);
		assertFalse("a second tap shows the plain graph", drawn(altitude).contains(WHITE));

		View speed = tab(plots, 2);
		assertFalse(drawn(speed).contains(RED));
		speed.findViewById(R.id.checkCSpeedPlot).performClick();
		assertTrue(drawn(speed).contains(RED) && !drawn(speed).contains(GREEN));
		// at a constant speed the running average lies on the speed line
		assertEquals(heights(speed, Color.BLUE), heights(speed, Color.RED));
		speed.findViewById(R.id.checkAvgSpeedPlot).performClick();
		speed.findViewById(R.id.checkCSpeedPlot).performClick();
		assertTrue(drawn(speed).contains(GREEN) && !drawn(speed).contains(RED));
	}

	@Test
	public void imperialClimbSlopeAndMaxVamTitle() {
		// a steady 10 % climb of 40 samples at 3600 m/h
		float[] alt = new float[40];
		for (int i = 0; i < alt.length; i++) alt[i] = 10 * i;
		PlotTabActivity plots = plots("1609", alt);
		ListView climbs = (ListView) Rides.page(plots, 0).findViewById(R.id.listVAMRow);
		View row = climbs.getAdapter().getView(0, null, climbs);
		assertEquals("2.4 mi ", Rides.text(row, R.id.textVamDistance));
		assertEquals("10.0 ", Rides.text(row, R.id.textVamSlope));
		assertTrue(drawn(tab(plots, 5)).contains("|Max VAM: 11811.0|"));
	}

	@Test
	public void climbsAndTheMovingAverages() {
		EdgeScopeFragmentActivity.measure = 1000;
		VAMData[] found = new VAMCalculator(ride(ALT)).getVAMData();
		// the flat first step moves the start to sample 1; the flat step 3 keeps the climb going;
		// the 200 m climb at 8..10 is too short
		assertEquals(1, found.length);
		VAMData c = found[0];
		assertArrayEquals(new float[] {1, 7, 50, 100, 150, 0.1f, 0.7f, 60},
				new float[] {c.getIndexStart(), c.getIndexStop(), c.getTotalAscent(), c.getAltStart(), c.getAltStop(),
						c.getDistStart(), c.getDistStop(), c.getAscentTime()}, 1e-6f);
		assertEquals(0, new VAMCalculator(ride(100, 105, 95, 100, 90)).getVAMData().length);

		// a steady 10 % climb of 60 samples up to the end, with a 60 m spike at sample 30
		float[] alt = new float[60];
		for (int i = 0; i < alt.length; i++) alt[i] = 10 * i + (i >= 30 ? 50 : 0);
		VAMCalculator steady = new VAMCalculator(ride(alt));
		assertEquals("a climb still running at the last sample", 1, steady.getVAMData().length);
		assertEquals(59, steady.getVAMData()[0].getIndexStop());
		assertEquals(640, steady.getVAMData()[0].getTotalAscent(), 0);
		// spikes (VAM 5000 m/h or more, slope 25 % or more) repeat the previous sample's value
		float[] vam = steady.CalculateVamSamples(ride(alt).getSamplesList());
		float[] slope = steady.CalculateSlopeSamples();
		assertEquals(3600, vam[20], 0);
		assertEquals(10, slope[20], 0);
		assertEquals(3600, steady.getMaxVAM(), 0);
		assertEquals(10, steady.getMaxSlope(), 0);
	}

	/** An exercise whose samples are 100 m and 10 s apart at the given altitudes. */
	static GarminExercise ride(float... alt) {
		RecordData[] samples = new RecordData[alt.length];
		for (int i = 0; i < alt.length; i++) {
			samples[i] = new RecordData();
			samples[i].setRecordAltitude(alt[i]);
			samples[i].setRecordDistance(100f * i);
			samples[i].setTimeStamp(new DateTime(Rides.MARCH_2015 + 10 * i));
		}
		GarminExercise e = new GarminExercise();
		e.setSamplesList(samples);
		return e;
	}

	/** The heights at which the page's graph draws lines of the given colour. */
	static Set<Float> heights(View page, final int color) {
		final Set<Float> out = new TreeSet<Float>();
		Rides.findView(page, GraphView.class).draw(new Canvas() {
			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				if (paint.getColor() == color) Collections.addAll(out, y0, y1);
			}
		});
		return out;
	}

	/** What the page's graph draws: its texts and the colours of its lines, each followed by '|'. */
	static String drawn(View page) {
		final StringBuilder out = new StringBuilder("|");
		Rides.findView(page, GraphView.class).draw(new Canvas() {
			@Override
			public void drawText(String text, float x, float y, Paint paint) {
				out.append(text).append('|');
			}

			@Override
			public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
				out.append(String.format("#%08X|", paint.getColor()));
			}
		});
		return out.toString();
	}
}

/*
 * Writes small FIT files into a temporary folder, reads them back through GarminEdgeParser and
 * checks the parsed values against numbers worked out from what was written. The ride file comes
 * from the shared Rides helper. The second test encodes its own records with the SDK's
 * FileEncoder, so each missing field and each standing sample is chosen by hand. Each read uses a
 * new parser.
 */
package it.eltanix.edgescope;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.garmin.fit.Bool;
import com.garmin.fit.DateTime;
import com.garmin.fit.DeviceIndex;
import com.garmin.fit.DeviceInfoMesg;
import com.garmin.fit.FileEncoder;
import com.garmin.fit.Fit;
import com.garmin.fit.RecordMesg;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

/** The parser's own rules: units, indices, fills, averages, laps, settings and a file that is not FIT. */
public class GarminEdgeParserTest {
	/**
	 * Gives each test a fresh folder that JUnit deletes afterwards, so the fixed file names never
	 * clash between tests.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void samplesAndLapsKeepTheFileUnitsAndLapsCountFromOne() throws Exception {
		long start = Rides.MARCH_2015;
		GarminExercise exe = new GarminEdgeParser().parseExercise(
				Rides.writeRide(new File(folder.getRoot(), "ride.fit"), start).getPath());
		RecordData[] s = exe.getSamplesList();
		assertEquals(8, s.length);
		// metres, m/s, semicircles
		assertEquals(start + 30, s[3].getTimestamp().getTimestamp().longValue());
		assertEquals(265f, s[3].getRecordDistance(), 0.01);
		assertEquals(8.0f, s[3].getRecordSpeed(), 0.001);
		assertEquals(125f, s[3].getRecordAltitude(), 0.2);
		assertEquals(Rides.semicircles(45.003), s[3].getRecordLatitude());
		assertEquals(Rides.semicircles(9.003), s[3].getRecordLongitude());
		assertEquals(135, s[3].getRecordHeartRate());
		assertEquals(23, s[3].getTemperature());
		// record 0 has no position: it takes the first positioned sample's position, distance and speed
		assertEquals(Rides.semicircles(45.001), s[0].getRecordLatitude());
		assertEquals(Rides.semicircles(9.001), s[0].getRecordLongitude());
		assertEquals(110f, s[0].getRecordDistance(), 0.01);
		assertEquals(6.0f, s[0].getRecordSpeed(), 0.001);
		assertEquals(110.25f, exe.getAvgAltitude(), 0.2);
		assertEquals(22, exe.getAvgTemperature()); // 21.5 rounded
		assertEquals(1, exe.getDevice().getDeviceManufacturer());
		assertEquals(1036, exe.getDevice().getDeviceProduct());

		LapData[] laps = exe.getLapsList();
		assertEquals(2, laps.length);
		assertEquals(1, laps[0].getLapNumber());
		assertEquals(2, laps[1].getLapNumber());
		// Cumulative time adds up the lap timer times, truncated to whole seconds: lap 1
		// contributes 35, and lap 2's 36 brings the sum to 71.
		assertEquals(35, laps[0].getCumulativeTime());
		assertEquals(71, laps[1].getCumulativeTime());
		assertEquals(start + 40, laps[1].getStartTime().getTimestamp().longValue());
		assertEquals(36f, laps[1].getTotalTime(), 0.01);
		assertEquals(40f, laps[1].getElapsedTime(), 0.01);
		assertEquals(Rides.semicircles(45.004), laps[1].getStartLatitude());
		assertEquals(Rides.semicircles(9.007), laps[1].getEndLongitude());
		assertEquals(320f, laps[1].getTotalDistance(), 0.01);
		assertEquals(7.5f, laps[1].getAverageSpeed(), 0.001);
		assertEquals(11.0f, laps[1].getMaxSpeed(), 0.001);
		assertEquals(125f, laps[1].getMaxAltitude(), 0.2);
		assertEquals(5f, laps[1].getTotalAscent(), 0);
	}

	/**
	 * Records: altitude (NaN: none), speed, cadence, temperature (MIN_VALUE: none). Record 1 has
	 * neither altitude nor temperature and stands still; record 3 coasts (cadence 0).
	 */
	@Test
	public void missingValuesAndStopsStayOutOfTheSummaries() throws Exception {
		float[][] rec = {{200, 4, 70, 10}, {Float.NaN, 0, 0, Byte.MIN_VALUE}, {180, 12, 90, -2}, {260, 2, 0, 5}};
		File fit = new File(folder.getRoot(), "own.fit");
		FileEncoder enc = new FileEncoder(fit, Fit.ProtocolVersion.V1_0);
		// The creator's version 2.75 is stored times 100, as 275; the sensor's 9.99 is ignored
		// because its index is not the creator's.
		enc.write(device(DeviceIndex.CREATOR, 2.75f));
		enc.write(device((short) 1, 9.99f)); // a sensor: not the recording device
		for (int i = 0; i < rec.length; i++) {
			RecordMesg r = new RecordMesg();
			r.setTimestamp(new DateTime(Rides.MARCH_2015 + i));
			r.setPositionLat(Rides.semicircles(45 + 0.001 * i));
			r.setPositionLong(Rides.semicircles(9));
			// With the altitude unset, the parser sees no enhanced altitude, so this record stays
			// out of the minimum, maximum and average altitude.
			if (!Float.isNaN(rec[i][0])) r.setAltitude(rec[i][0]);
			r.setSpeed(rec[i][1]);
			r.setCadence((short) rec[i][2]);
			// Byte.MIN_VALUE marks no temperature, so record 1 has no temperature field and does
			// not enter the temperature summary.
			if (rec[i][3] != Byte.MIN_VALUE) r.setTemperature((byte) rec[i][3]);
			enc.write(r);
		}
		enc.close();
		GarminExercise exe = new GarminEdgeParser().parseExercise(fit.getPath());

		assertEquals(275f, exe.getDevice().getDeviceSoftware(), 0);
		// Speeds 4, 0, 12, 2 make record 2 the fastest. Altitudes 200, 180, 260 put the highest
		// point at record 3, because the index counts every sample, including record 1, which has
		// no altitude.
		assertEquals(2, exe.getMaxSpeedIndex());
		assertEquals(3, exe.getMaxAltIndex());
		assertArrayEquals(new float[] {180, 260, (200 + 180 + 260) / 3f},
				new float[] {exe.getMinAltitude(), exe.getMaxAltitude(), exe.getAvgAltitude()}, 0.2f);
		// Temperatures 10, -2 and 5 average to 13 / 3 = 4.33, which rounds to 4. Record 1 is not
		// counted, so it neither moves the minimum nor adds to the divisor.
		assertArrayEquals(new int[] {-2, 10, 4},
				new int[] {exe.getMinTemperature(), exe.getMaxTemperature(), exe.getAvgTemperature()});
		// Record 1 has speed 0 and cadence 0, so it is left out. Record 3 coasts at speed 2, so it
		// counts with cadence 0 and lowers the average.
		assertEquals(53, exe.getMovingAverageCadence()); // (70 + 90 + 0) / 3
		// No lap messages were written, so the laps list is empty and its count is 0.
		assertEquals(0, exe.getLapsNumber());

		// a single record without a position fix stays as it is
		File one = new File(folder.getRoot(), "one.fit");
		enc = new FileEncoder(one, Fit.ProtocolVersion.V1_0);
		RecordMesg r = new RecordMesg();
		r.setTimestamp(new DateTime(Rides.MARCH_2015));
		r.setDistance(5f);
		enc.write(r);
		enc.close();
		assertEquals(5f, new GarminEdgeParser().parseExercise(one.getPath()).getSamplesList()[0].getRecordDistance(), 0);
	}

	@Test
	public void settingsHoldTheUserAndTheBikeInMetricUnits() throws Exception {
		GarminSettings set = new GarminEdgeParser().parseSettings(
				Rides.writeSettings(new File(folder.getRoot(), "settings/settings.fit")).getPath());
		assertEquals("Mario", set.getUserName());
		assertEquals(42, set.getUserAge());
		// Height is kept as metres times 100, rounded, so 178 means the file's height rounds to
		// 1.78 m; weight is rounded to whole kilograms.
		assertEquals(178, set.getUserHeight());
		assertEquals(72, set.getUserWeight());
		BikeData bike = set.getBike();
		assertEquals("Road", bike.getBikeName());
		assertEquals(12345.6f, bike.getOdometer(), 0.01);
		assertEquals(2.096f, bike.getCustomWheelSize(), 0.0001);
		assertEquals(Bool.TRUE, bike.getSpdCadEnabled());
		assertEquals(Bool.FALSE, bike.getCadEnabled()); // absent from the file: the default, never null
	}

	/** Callers drop the ride on any exception: the parser must throw, not hand back a partial ride. */
	@Test
	public void aFileThatIsNotFitOrIsDamagedThrows() throws Exception {
		final File junk = folder.newFile("junk.fit");
		FileOutputStream out = new FileOutputStream(junk);
		out.write("this is not a FIT file at all".getBytes("US-ASCII"));
		out.close();
		// Exception.class matches checked and unchecked exceptions alike, so the test does not
		// depend on which kind the decoding raises.
		assertThrows(Exception.class, () -> new GarminEdgeParser().parseExercise(junk.getPath()));
		assertThrows(Exception.class, () -> new GarminEdgeParser().parseSettings(junk.getPath()));

		final File broken = Rides.writeRide(new File(folder.getRoot(), "broken.fit"), Rides.MARCH_2015);
		RandomAccessFile f = new RandomAccessFile(broken, "rw");
		// Flipping every bit of the last byte keeps the file's length, so the file still looks
		// complete and the failure has to come from the damaged byte.
		f.seek(f.length() - 1);
		int crc = f.read();
		f.seek(f.length() - 1);
		f.write(crc ^ 0xff); // spoil the CRC
		f.close();
		assertThrows(Exception.class, () -> new GarminEdgeParser().parseExercise(broken.getPath()));
	}

	/**
	 * Builds a device message with only an index and a software version; the parser stores 0 for
	 * the type and hardware it lacks.
	 */
	private static DeviceInfoMesg device(short index, float software) {
		DeviceInfoMesg d = new DeviceInfoMesg();
		d.setDeviceIndex(index);
		d.setSoftwareVersion(software);
		return d;
	}
}

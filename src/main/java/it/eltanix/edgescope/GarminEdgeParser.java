package it.eltanix.edgescope;

import com.garmin.fit.BikeProfileMesg;
import com.garmin.fit.BikeProfileMesgListener;
import com.garmin.fit.DateTime;
import com.garmin.fit.Decode;
import com.garmin.fit.DeviceIndex;
import com.garmin.fit.DeviceInfoMesg;
import com.garmin.fit.DeviceInfoMesgListener;
import com.garmin.fit.FileIdMesg;
import com.garmin.fit.FileIdMesgListener;
import com.garmin.fit.LapMesg;
import com.garmin.fit.LapMesgListener;
import com.garmin.fit.MesgBroadcaster;
import com.garmin.fit.RecordMesg;
import com.garmin.fit.RecordMesgListener;
import com.garmin.fit.SessionMesg;
import com.garmin.fit.SessionMesgListener;
import com.garmin.fit.UserProfileMesg;
import com.garmin.fit.UserProfileMesgListener;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a FIT activity into a GarminExercise and a FIT settings file into GarminSettings, with the
 * FIT SDK. Units are the SDK's: metres, m/s, seconds, positions in semicircles. A field missing
 * from a message is stored as 0 (a missing date as DateTime(0), a missing name, sport or flag
 * keeps the holder's default). Decoding errors propagate: callers check the file's integrity first.
 */
public class GarminEdgeParser implements FileIdMesgListener, DeviceInfoMesgListener, RecordMesgListener,
		LapMesgListener, SessionMesgListener, UserProfileMesgListener, BikeProfileMesgListener {

	private GarminExercise exe;
	private List<RecordData> samples;
	private List<LapData> laps;
	private GarminSettings settings;
	private BikeData bike;
	// Sums and counts over the records that carry the value (altitude, temperature) or that are
	// moving or pedalling (cadence).
	private float altSum;
	private int altCount, tempSum, tempCount, cadSum, cadCount;

	public GarminExercise parseExercise(String path) throws IOException {
		exe = new GarminExercise();
		samples = new ArrayList<RecordData>();
		laps = new ArrayList<LapData>();
		altSum = altCount = tempSum = tempCount = cadSum = cadCount = 0;
		MesgBroadcaster b = new MesgBroadcaster();
		b.addListener((FileIdMesgListener) this);
		b.addListener((DeviceInfoMesgListener) this);
		b.addListener((RecordMesgListener) this);
		b.addListener((LapMesgListener) this);
		b.addListener((SessionMesgListener) this);
		read(path, b);
		if (altCount > 0) {
			exe.setAvgAltitude(altSum / altCount);
		}
		if (tempCount > 0) {
			exe.setAvgTemperature(Math.round((float) tempSum / tempCount));
		}
		if (cadCount > 0) {
			exe.setMovingAverageCadence(Math.round((float) cadSum / cadCount));
		}
		// Laps are numbered from 1; cumulative time is the sum of the timer times so far.
		float cumulative = 0;
		for (int i = 0; i < laps.size(); i++) {
			laps.get(i).setLapNumber(i + 1);
			cumulative += laps.get(i).getTotalTime();
			laps.get(i).setCumulativeTime((long) cumulative);
		}
		exe.setLapsNumber(laps.size());
		exe.setLapsList(laps.toArray(new LapData[0]));
		exe.setSamplesList(samples.toArray(new RecordData[0]));
		if (samples.size() > 0) {
			exe.filterGeoData();
		}
		return exe;
	}

	public GarminSettings parseSettings(String path) throws IOException {
		settings = new GarminSettings();
		bike = null;
		MesgBroadcaster b = new MesgBroadcaster();
		b.addListener((UserProfileMesgListener) this);
		b.addListener((BikeProfileMesgListener) this);
		read(path, b);
		return settings;
	}

	private static void read(String path, MesgBroadcaster b) throws IOException {
		try (InputStream in = new FileInputStream(path)) {
			new Decode().read(in, b);
		}
	}

	private static int i(Number n) {
		return n == null ? 0 : n.intValue();
	}

	private static float f(Number n) {
		return n == null ? 0 : n.floatValue();
	}

	private static <T> T or(T value, T missing) {
		return value == null ? missing : value;
	}

	@Override
	public void onMesg(FileIdMesg m) {
		exe.getDevice().setDeviceManufacturer(i(m.getManufacturer()));
		exe.getDevice().setDeviceProduct(i(m.getProduct()));
	}

	/**
	 * Only the creator (the recording device itself) counts; the other entries are its sensors.
	 * The software version is kept times 100, so 3.5 is held as 350.
	 */
	@Override
	public void onMesg(DeviceInfoMesg m) {
		if (i(m.getDeviceIndex()) == DeviceIndex.CREATOR) {
			exe.getDevice().setDeviceType((short) i(m.getDeviceType()));
			exe.getDevice().setDeviceSoftware(Math.round(f(m.getSoftwareVersion()) * 100));
			exe.getDevice().setDeviceHardware((short) i(m.getHardwareVersion()));
		}
	}

	/**
	 * The enhanced speed and altitude also hold the plain fields, which the SDK expands into them.
	 */
	@Override
	public void onMesg(RecordMesg m) {
		RecordData r = new RecordData();
		r.setTimeStamp(or(m.getTimestamp(), new DateTime(0)));
		r.setRecordAltitude(f(m.getEnhancedAltitude()));
		r.setRecordDistance(f(m.getDistance()));
		r.setRecordSpeed(f(m.getEnhancedSpeed()));
		r.setRecordHeartRate(i(m.getHeartRate()));
		r.setRecordCadence(i(m.getCadence()));
		r.setRecordPower(i(m.getPower()));
		r.setRecordGrade(f(m.getGrade()));
		r.setRecordLatitude(i(m.getPositionLat()));
		r.setRecordLongitude(i(m.getPositionLong()));
		r.setTemperature(i(m.getTemperature()));
		int n = samples.size();
		if (n > 0 && r.getRecordSpeed() > samples.get(exe.getMaxSpeedIndex()).getRecordSpeed()) {
			exe.setMaxSpeedIndex(n);
		}
		if (m.getEnhancedAltitude() != null) {
			float a = r.getRecordAltitude();
			if (altCount == 0 || a > exe.getMaxAltitude()) {
				exe.setMaxAltitude(a);
				exe.setMaxAltIndex(n);
			}
			if (altCount == 0 || a < exe.getMinAltitude()) {
				exe.setMinAltitude(a);
			}
			altSum += a;
			altCount++;
		}
		if (m.getTemperature() != null) {
			int t = r.getTemperature();
			if (tempCount == 0 || t > exe.getMaxTemperature()) {
				exe.setMaxTemperature(t);
			}
			if (tempCount == 0 || t < exe.getMinTemperature()) {
				exe.setMinTemperature(t);
			}
			tempSum += t;
			tempCount++;
		}
		// Moving average cadence: over the samples where the bike moves or the pedals turn.
		if (r.getRecordCadence() > 0 || r.getRecordSpeed() > 0) {
			cadSum += r.getRecordCadence();
			cadCount++;
		}
		samples.add(r);
	}

	@Override
	public void onMesg(LapMesg m) {
		LapData l = new LapData();
		l.setStartTime(or(m.getStartTime(), new DateTime(0)));
		l.setElapsedTime(f(m.getTotalElapsedTime()));
		l.setTotalTime(f(m.getTotalTimerTime()));
		l.setStartLatitude(i(m.getStartPositionLat()));
		l.setStartLongitude(i(m.getStartPositionLong()));
		l.setEndLatitude(i(m.getEndPositionLat()));
		l.setEndLongitude(i(m.getEndPositionLong()));
		l.setTotalDistance(f(m.getTotalDistance()));
		l.setTotalAscent(i(m.getTotalAscent()));
		l.setTotalCalories(i(m.getTotalCalories()));
		l.setAverageSpeed(f(m.getEnhancedAvgSpeed()));
		l.setMaxSpeed(f(m.getEnhancedMaxSpeed()));
		l.setAverageHeartRate(i(m.getAvgHeartRate()));
		l.setMaxHeartRate(i(m.getMaxHeartRate()));
		l.setAverageCadence(i(m.getAvgCadence()));
		l.setMaxCadence(i(m.getMaxCadence()));
		l.setAveragePower(i(m.getAvgPower()));
		l.setMaxAltitude(f(m.getEnhancedMaxAltitude()));
		laps.add(l);
	}

	@Override
	public void onMesg(SessionMesg m) {
		exe.setStartTime(or(m.getStartTime(), new DateTime(0)));
		exe.setTotalTime(f(m.getTotalTimerTime()));
		exe.setElapsedTime(f(m.getTotalElapsedTime()));
		exe.setDistance(f(m.getTotalDistance()));
		exe.setAscent(i(m.getTotalAscent()));
		exe.setAverageSpeed(f(m.getEnhancedAvgSpeed()));
		exe.setMaxSpeed(f(m.getEnhancedMaxSpeed()));
		exe.setAverageHeartRate(i(m.getAvgHeartRate()));
		exe.setMaxHeartRate(i(m.getMaxHeartRate()));
		exe.setAverageCadence(i(m.getAvgCadence()));
		exe.setMaxCadence(i(m.getMaxCadence()));
		exe.setAveragePower(i(m.getAvgPower()));
		exe.setMaxPower(i(m.getMaxPower()));
		exe.setTotalCalories(i(m.getTotalCalories()));
		exe.setTotalWork(m.getTotalWork());
		exe.setIntensityFactor(f(m.getIntensityFactor()));
	}

	/**
	 * Height is kept in centimetres and weight in whole kilograms.
	 */
	@Override
	public void onMesg(UserProfileMesg m) {
		settings.setUserName(m.getFriendlyName());
		settings.setUserAge(i(m.getAge()));
		settings.setUserHeight(Math.round(f(m.getHeight()) * 100));
		settings.setUserWeight(Math.round(f(m.getWeight())));
	}

	/**
	 * Only the first bike profile is kept. Odometer and wheel sizes in metres, weight in kg.
	 */
	@Override
	public void onMesg(BikeProfileMesg m) {
		if (bike != null) {
			return;
		}
		bike = new BikeData();
		bike.setBikeID((short) i(m.getId()));
		bike.setBikeName(or(m.getName(), bike.getBikeName()));
		bike.setOdometer(f(m.getOdometer()));
		bike.setSport(or(m.getSport(), bike.getSport()));
		bike.setCadEnabled(or(m.getCadEnabled(), bike.getCadEnabled()));
		bike.setSpdEnabled(or(m.getSpdEnabled(), bike.getSpdEnabled()));
		bike.setSpdCadEnabled(or(m.getSpdcadEnabled(), bike.getSpdCadEnabled()));
		bike.setPowerEnabled(or(m.getPowerEnabled(), bike.getPowerEnabled()));
		bike.setCustomWheelSize(f(m.getCustomWheelsize()));
		bike.setAutoWheelSize(f(m.getAutoWheelsize()));
		bike.setBikeWeight(f(m.getBikeWeight()));
		settings.setBike(bike);
	}
}

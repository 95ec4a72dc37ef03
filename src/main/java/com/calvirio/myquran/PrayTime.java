/*
 * Computes seven day times from a date, a place and a zone. getPrayerTimes fixes a Julian date
 * shifted by longitude, then asks sunTime, midDay and asrTime for each time in local mean hours at
 * that longitude. It shifts the results into the zone, clamps Fajr and Isha when the high-latitude
 * rule is set, and formats them. lat and jDate are set on each call and read by the helpers, so
 * one instance must not serve two calls at once. The setters and tune must run before
 * getPrayerTimes.
 */
package com.calvirio.myquran;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * The day's prayer times from the sun's position (declination and equation of time by the usual
 * low-precision formulas). Made as the Jadwal widget asks: 24-hour "H:mm" times by method 5, the
 * Egyptian General Authority of Survey (Fajr at 19.5 and Isha at 17.5 degrees below the horizon,
 * Maghrib at sunset). Order: Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha.
 */
public class PrayTime {
	public static final int Time24 = 0;
	public static final int AngleBased = 3;

	/**
	 * 0.833 degrees below the horizon accounts for refraction and the sun's radius at sunrise and
	 * sunset.
	 */
	private static final double FAJR_ANGLE = 19.5, ISHA_ANGLE = 17.5, RISE_SET_ANGLE = 0.833;

	private int asrJuristic; // 0 Shafi'i (shadow ratio 1), 1 Hanafi (2)
	private int adjustHighLats;
	/**
	 * Starts as seven zeros. tune replaces the array itself, so it must hold at least seven
	 * entries or formatting throws.
	 */
	private int[] offsets = new int[7];
	private double lat, jDate;

	/** Only Time24 is made. */
	public void setTimeFormat(int timeFormat) {
	}

	/** Only method 5 is made. */
	public void setCalcMethod(int calcMethod) {
	}

	public void setAsrJuristic(int asrJuristic) {
		this.asrJuristic = asrJuristic;
	}

	public void setAdjustHighLats(int adjustHighLats) {
		this.adjustHighLats = adjustHighLats;
	}

	/** Minutes added to each time, in the order of the results. */
	public void tune(int[] offsets) {
		this.offsets = offsets;
	}

	public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double tZone) {
		lat = latitude;
		// The Julian date at 0h UT, less longitude/360 of a day, so the fractions t below count
		// from local midnight at that longitude; 106.75 degrees shifts it by about 0.30 days.
		jDate = julianDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH))
				- longitude / (15 * 24);

		// each time is worked out at the sun's position of a first guess (day fractions)
		double sunset = sunTime(RISE_SET_ANGLE, 18 / 24.0);
		// First guesses are 5h Fajr, 6h sunrise, 12h Dhuhr, 13h Asr and 18h sunset and Isha. An
		// angle of 180 minus g asks for the morning side. Maghrib reuses the sunset value.
		double[] times = { sunTime(180 - FAJR_ANGLE, 5 / 24.0), sunTime(180 - RISE_SET_ANGLE, 6 / 24.0),
				midDay(12 / 24.0), asrTime(1 + asrJuristic, 13 / 24.0), sunset, sunset, sunTime(ISHA_ANGLE, 18 / 24.0) };
		for (int i = 0; i < 7; i++)
			times[i] += tZone - longitude / 15;

		if (adjustHighLats == AngleBased) {
			// Fajr and Isha keep within the share angle/60 of the night
			double night = fixhour(times[1] - times[4]);
			double fajrDiff = FAJR_ANGLE / 60 * night;
			// A NaN time means the sun never got that low, and it is replaced by the limit as
			// well.
			if (Double.isNaN(times[0]) || fixhour(times[1] - times[0]) > fajrDiff)
				times[0] = times[1] - fajrDiff;
			double ishaDiff = ISHA_ANGLE / 60 * night;
			if (Double.isNaN(times[6]) || fixhour(times[6] - times[4]) > ishaDiff)
				times[6] = times[4] + ishaDiff;
		}

		ArrayList<String> result = new ArrayList<String>();
		for (int i = 0; i < 7; i++) {
			// Adding half a minute before flooring rounds to the nearest minute. fixhour wraps the
			// result, so 23:59:45 shows as 0:00. (int) of NaN is 0, so a time that could not be
			// computed shows as 0:00.
			double t = fixhour(times[i] + offsets[i] / 60.0 + 0.5 / 60); // rounded to the minute
			int hours = (int) Math.floor(t);
			int minutes = (int) Math.floor((t - hours) * 60);
			// The hour has no leading zero and the minutes have two digits, for example 4:38 or
			// 17:52.
			result.add(hours + ":" + (minutes < 10 ? "0" : "") + minutes);
		}
		return result;
	}

	private static double julianDate(int year, int month, int day) {
		// January and February count as months 13 and 14 of the year before, as this Julian day
		// formula requires; b is the Gregorian calendar correction.
		if (month <= 2) {
			year -= 1;
			month += 12;
		}
		double a = Math.floor(year / 100.0);
		double b = 2 - a + Math.floor(a / 4);
		return Math.floor(365.25 * (year + 4716)) + Math.floor(30.6001 * (month + 1)) + day + b - 1524.5;
	}

	/** The sun's declination (degrees) and equation of time (hours) at Julian date jd. */
	private static double[] sunPosition(double jd) {
		// d counts days from J2000.0; g is the sun's mean anomaly and q its mean longitude, both
		// in degrees.
		double d = jd - 2451545.0;
		double g = 357.529 + 0.98560028 * d;
		double q = 280.459 + 0.98564736 * d;
		double l = q + 1.915 * dsin(g) + 0.020 * dsin(2 * g);
		double e = 23.439 - 0.00000036 * d;
		double decl = Math.toDegrees(Math.asin(dsin(e) * dsin(l)));
		double ra = Math.toDegrees(Math.atan2(dcos(e) * dsin(l), dcos(l))) / 15;
		// The equation of time is mean longitude minus right ascension, both converted to hours
		// and wrapped into 0..24.
		return new double[] { decl, fixhour(q / 15) - fixhour(ra) };
	}

	private double midDay(double t) {
		// Solar noon in local mean time is 12 h minus the equation of time.
		return fixhour(12 - sunPosition(jDate + t)[1]);
	}

	/** When the sun is g degrees below the horizon; g over 90 (measured from the other side) is before noon. */
	private double sunTime(double g, double t) {
		double d = sunPosition(jDate + t)[0];
		// The hour angle in hours. acos of a value outside -1..1 gives NaN, which happens when the
		// sun never reaches depression g at this latitude.
		double v = Math.toDegrees(Math.acos((-dsin(g) - dsin(d) * dsin(lat)) / (dcos(d) * dcos(lat)))) / 15;
		return midDay(t) + (g > 90 ? -v : v);
	}

	/** When an object's shadow is step times its length plus its noon shadow. */
	private double asrTime(int step, double t) {
		double d = sunPosition(jDate + t)[0];
		// A negative depression puts the sun above the horizon. Example: step 1 with lat equal to
		// the declination gives atan(1/1) = 45, so Asr is when the sun sinks to 45 degrees in the
		// afternoon.
		return sunTime(-Math.toDegrees(Math.atan(1 / (step + Math.tan(Math.toRadians(Math.abs(lat - d)))))), t);
	}

	private static double fixhour(double h) {
		// Wraps any value into 0 up to 24, negatives included: -1 becomes 23.
		return h - 24 * Math.floor(h / 24);
	}

	private static double dsin(double deg) {
		return Math.sin(Math.toRadians(deg));
	}

	private static double dcos(double deg) {
		return Math.cos(Math.toRadians(deg));
	}
}

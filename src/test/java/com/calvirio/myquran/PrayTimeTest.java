/*
 * Compares PrayTime's seven daily times with reference values to within two minutes. The cases are
 * Jakarta in January, Cairo at the March equinox and Oslo at midsummer; a further test checks that
 * tune offsets shift each time. times builds a fresh PrayTime for every call with 24-hour output,
 * calc method 5, Asr juristic 0 and angle-based high-latitude adjustment, so the result depends
 * only on date, place, time zone and offsets.
 */
package com.calvirio.myquran;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.GregorianCalendar;

import org.junit.Test;

public class PrayTimeTest {
    static ArrayList<String> times(int[] offsets, int y, int m, int d, double lat, double lng, double tz) {
        PrayTime pt = new PrayTime();
        pt.setTimeFormat(PrayTime.Time24);
        pt.setCalcMethod(5);
        pt.setAsrJuristic(0);
        pt.setAdjustHighLats(PrayTime.AngleBased);
        pt.tune(offsets);
        // GregorianCalendar months start at 0, hence m - 1.
        return pt.getPrayerTimes(new GregorianCalendar(y, m - 1, d), lat, lng, tz);
    }

    public static ArrayList<String> times(int y, int m, int d, double lat, double lng, double tz) {
        // Seven zeros, one per time, leave every time untuned.
        return times(new int[7], y, m, d, lat, lng, tz);
    }

    public static int minutes(String t) {
        String[] p = t.split(":");
        // "4:27" gives 4 * 60 + 27 = 267.
        return Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
    }

    // Expected: NOAA solar formulas, worked out separately (Python), each event iterated at its own instant.
    static void near(String[] expected, ArrayList<String> actual) {
        assertEquals(7, actual.size());
        for (int i = 0; i < 7; i++) {
            int diff = Math.abs(minutes(expected[i]) - minutes(actual.get(i)));
            // The difference is taken around the clock: 23:59 against 0:01 gives 1438, and 1440 -
            // 1438 = 2 passes. The message lists all actual times.
            assertEquals(actual.toString(), 0, Math.min(diff, 1440 - diff), 2);
        }
    }

    @Test
    public void agreesWithReference() {
        near(new String[] { "4:27", "5:48", "12:02", "15:27", "18:15", "18:15", "19:28" },
                times(2024, 1, 15, -6.2088, 106.8456, 7));
        near(new String[] { "4:32", "5:59", "12:02", "15:30", "18:07", "18:07", "19:24" },
                times(2024, 3, 20, 30.0444, 31.2357, 2));
    }

    @Test
    public void highLatitudeSummerLimitsFajrAndIshaToNightShare() {
        // Oslo: the sun stays above -19.5 and -17.5 degrees all night
        near(new String[] { "2:13", "3:54", "13:19", "18:01", "22:44", "22:44", "0:14" },
                times(2024, 6, 21, 59.9139, 10.7522, 2));
    }

    @Test
    public void tuneShiftsEachTimeByItsOffset() {
        // Offsets are minutes per time, positive moving later; for example Fajr moves 1 later and
        // the next time moves 2 earlier.
        int[] offsets = { 1, -2, 3, -4, 5, 6, -7 };
        ArrayList<String> plain = times(2024, 1, 15, -6.2088, 106.8456, 7);
        ArrayList<String> tuned = times(offsets, 2024, 1, 15, -6.2088, 106.8456, 7);
        for (int i = 0; i < 7; i++)
            assertEquals(minutes(plain.get(i)) + offsets[i], minutes(tuned.get(i)));
    }
}

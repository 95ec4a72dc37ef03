package com.calvirio.myquran;

// SKELETON: to be written (issue 4)
import java.util.ArrayList;
import java.util.Calendar;

public class PrayTime {
    public static final int Time24 = 0;
    public static final int AngleBased = 3;
    public void setTimeFormat(int timeFormat) { }
    public void setCalcMethod(int calcMethod) { }
    public void setAsrJuristic(int asrJuristic) { }
    public void setAdjustHighLats(int adjustHighLats) { }
    public void tune(int[] offsets) { }
    public ArrayList<String> getPrayerTimes(Calendar date, double latitude, double longitude, double tZone) { throw new UnsupportedOperationException(); }
}

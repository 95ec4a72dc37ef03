package com.calvirio.apps.myquran.tools;

// SKELETON: to be written (issue 5)
import android.content.Context;

public class AlarmService {
    public static void cancelAllAlarms(Context context) { throw new UnsupportedOperationException(); }
    public static void createAllAlarms(Context context) { throw new UnsupportedOperationException(); }
}

package com.zenlabex.myquran;

// SKELETON: to be written (issue 3)
import android.content.Context;
import android.graphics.Bitmap;

public class Functions {
    public static TaskEntity getLastTask(Context context) { return null; }
    public static int getKhatamPercentage(TaskEntity task) { return 0; }
    public static int getRemainingAyyah(TaskEntity task) { return 0; }
    public static String getTodayHijriString() { return ""; }
    public static Bitmap getWidgetImage(Context context, int percentage, String position, int remaining, String hijri) { return null; }
}

package com.calvirio.myquran;

// SKELETON: to be written (issue 3)
import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;

public class GlobalVariables {
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final String HAFALAN_KEY = "HAFALAN_KEY";
    public static final String MASJIDKU_KEY_INTENT = "MASJIDKU_KEY_INTENT";
    public static final String MASJIDKU_SURAH = "MASJIDKU_SURAH";
    public static final String MASJIDKU_AYYAH = "MASJIDKU_AYYAH";
    public static final String SELECTED_WIDGET_KEY = "com.zenlabex.myquran.WAPPID";
    public static final int WIDGET_HAFALAN = 2;
    public static final int WIDGET_KHATAM = 3;
    public static JSONObject jsonObj;
    public static ArrayList<String[]> surahNameList = new ArrayList<String[]>();
    private static GlobalVariables instance;
    public int uiLanguage;
    public double latitude;
    public double longitude;
    public int timeZone;
    public double timeZoneVal;
    public static GlobalVariables getInstance() { if (instance == null) instance = new GlobalVariables(); return instance; }
    public void getSettings2(Context context) { }
    public void saveSettings(Context context) { }
    public static class TaskEntity extends com.zenlabex.myquran.TaskEntity { }
    public TaskEntity getLastTask(Context context) { return null; }
    public static int getKhatamPercentage(TaskEntity task) { return 0; }
    public static class HafalanEntity { public boolean finish; public String getStringDisplay() { return ""; } }
    public ArrayList<HafalanEntity> getHafalanList(Context context) { return new ArrayList<HafalanEntity>(); }
    public String getRandomAyyah(Context context) { return ""; }
}

/*
 * Holds the surah name and ayah-count tables, plus a singleton with place and language settings,
 * and readers for the khatam and hafalan task lists stored as JSON strings in Cocos2dxPrefsFile.
 * Position math runs on a global ayah index from getAyyahIndex, and getKhatamPercentage and
 * Functions build on it. Task lists are parsed afresh from the settings on every call, so nothing
 * is cached between widget updates. The singleton's fields hold saved values only after
 * getSettings2 has run.
 */
package com.calvirio.myquran;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Random;

/**
 * Settings and Quran data shared by the main screen and the widgets. The settings live in the
 * engine's key-value file, read through the Context given, so widgets work without the activity.
 */
public class GlobalVariables {
    public static final String PACKAGE_NAME = "PACKAGE_NAME";
    public static final String HAFALAN_KEY = "HAFALAN_KEY";
    public static final String MASJIDKU_KEY_INTENT = "MASJIDKU_KEY_INTENT";
    public static final String MASJIDKU_SURAH = "MASJIDKU_SURAH";
    public static final String MASJIDKU_AYYAH = "MASJIDKU_AYYAH";
    // The extra the old KhatamWidget's buttons send; the same name is the setting the engine reads.
    public static final String SELECTED_WIDGET_KEY = "com.zenlabex.myquran.WAPPID";
    public static final int WIDGET_HAFALAN = 2;
    public static final int WIDGET_KHATAM = 3;

    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    // The announcement MyQuranAnd hands to PengumumanActivity.
    public static JSONObject jsonObj;

    /**
     * Index i holds surah i+1. The array must stay 114 entries long and in step with AYAH_COUNT,
     * since both are indexed by the same surah number.
     */
    private static final String[] SURAH_NAMES = { "Al-Fatihah", "Al-Baqarah", "Ali 'Imran", "An-Nisa'", "Al-Ma'idah",
            "Al-An'am", "Al-A'raf", "Al-Anfal", "At-Taubah", "Yunus", "Hud", "Yusuf", "Ar-Ra'd", "Ibrahim", "Al-Hijr",
            "An-Nahl", "Al-Isra'", "Al-Kahf", "Maryam", "Taha", "Al-Anbiya'", "Al-Hajj", "Al-Mu'minun", "An-Nur",
            "Al-Furqan", "Asy-Syu'ara'", "An-Naml", "Al-Qasas", "Al-'Ankabut", "Ar-Rum", "Luqman", "As-Sajdah",
            "Al-Ahzab", "Saba'", "Fatir", "Yasin", "As-Saffat", "Sad", "Az-Zumar", "Gafir", "Fussilat", "Asy-Syura",
            "Az-Zukhruf", "Ad-Dukhan", "Al-Jasiyah", "Al-Ahqaf", "Muhammad", "Al-Fath", "Al-Hujurat", "Qaf",
            "Az-Zariyat", "At-Tur", "An-Najm", "Al-Qamar", "Ar-Rahman", "Al-Waqi'ah", "Al-Hadid", "Al-Mujadilah",
            "Al-Hasyr", "Al-Mumtahanah", "As-Saff", "Al-Jumu'ah", "Al-Munafiqun", "At-Tagabun", "At-Talaq",
            "At-Tahrim", "Al-Mulk", "Al-Qalam", "Al-Haqqah", "Al-Ma'arij", "Nuh", "Al-Jinn", "Al-Muzzammil",
            "Al-Muddassir", "Al-Qiyamah", "Al-Insan", "Al-Mursalat", "An-Naba'", "An-Nazi'at", "'Abasa", "At-Takwir",
            "Al-Infitar", "Al-Mutaffifin", "Al-Insyiqaq", "Al-Buruj", "At-Tariq", "Al-A'la", "Al-Gasyiyah", "Al-Fajr",
            "Al-Balad", "Asy-Syams", "Al-Lail", "Ad-Duha", "Asy-Syarh", "At-Tin", "Al-'Alaq", "Al-Qadr",
            "Al-Bayyinah", "Az-Zalzalah", "Al-'Adiyat", "Al-Qari'ah", "At-Takasur", "Al-'Asr", "Al-Humazah", "Al-Fil",
            "Quraisy", "Al-Ma'un", "Al-Kausar", "Al-Kafirun", "An-Nasr", "Al-Lahab", "Al-Ikhlas", "Al-Falaq",
            "An-Nas" };

    // Number of ayahs in each surah, in order (6236 in all).
    private static final int[] AYAH_COUNT = { 7, 286, 200, 176, 120, 165, 206, 75, 129, 109, 123, 111, 43, 52, 99,
            128, 111, 110, 98, 135, 112, 78, 118, 64, 77, 227, 93, 88, 69, 60, 34, 30, 73, 54, 45, 83, 182, 88, 75, 85,
            54, 53, 89, 59, 37, 35, 38, 29, 18, 45, 60, 49, 62, 55, 78, 96, 29, 22, 24, 13, 14, 11, 11, 18, 12, 12, 30,
            52, 52, 44, 28, 28, 20, 56, 40, 31, 50, 40, 46, 42, 29, 19, 36, 25, 22, 17, 19, 26, 30, 20, 15, 21, 11, 8,
            8, 19, 5, 8, 8, 11, 11, 8, 3, 9, 5, 4, 7, 3, 6, 3, 5, 4, 5, 6 };

    // Each entry is a String[] whose [0] is the surah name; index 0 is surah 1.
    public static ArrayList<String[]> surahNameList = new ArrayList<String[]>();

    static {
        // Filled once at class load. Each name is wrapped in a one-element array because readers
        // take element [0].
        for (String name : SURAH_NAMES)
            surahNameList.add(new String[] { name });
    }

    private static GlobalVariables instance;

    public int uiLanguage; // 0 English, 1 Indonesian
    public double latitude;
    public double longitude;
    public int timeZone;
    public double timeZoneVal;

    /**
     * Created on first call; the fields stay 0 until getSettings2 loads them.
     */
    public static GlobalVariables getInstance() {
        if (instance == null)
            instance = new GlobalVariables();
        return instance;
    }

    /**
     * A reading task of the "finishing" or "memorizing" setting, in TaskEntity's JSON form.
     */
    public static class TaskEntity extends com.zenlabex.myquran.TaskEntity {
        public TaskEntity(JSONObject json) {
            super(json);
        }
    }

    public static class HafalanEntity extends com.zenlabex.myquran.TaskEntity {
        public HafalanEntity(JSONObject json) {
            super(json);
        }

        /**
         * HTML of a hafalan row, e.g. "<b>Al-Mulk</b> 1 - 10"; a range over two surahs names both.
         */
        public String getStringDisplay() {
            // fromSurah and toSurah are 1-based, hence the -1, and a surah outside 1..114 throws
            // IndexOutOfBoundsException. Example: 2:255 to 3:5 gives <b>Al-Baqarah</b> 255 -
            // <b>Ali 'Imran</b> 5.
            String s = "<b>" + surahNameList.get(fromSurah - 1)[0] + "</b> " + fromAyah + " - ";
            if (toSurah != fromSurah)
                s += "<b>" + surahNameList.get(toSurah - 1)[0] + "</b> ";
            return s + toAyah;
        }
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Loads language, place (stored as degrees times 1e6) and time zone (hours) from the settings.
     */
    public void getSettings2(Context context) {
        SharedPreferences prefs = getPrefs(context);
        uiLanguage = prefs.getInt("language", 0);
        // Example: a stored latitude_int of -6250000 gives -6.25. Missing keys read as 0, so a
        // place that was never set is 0, 0.
        latitude = prefs.getInt("latitude_int", 0) / 1e6;
        longitude = prefs.getInt("longitude_int", 0) / 1e6;
        timeZone = prefs.getInt("timeZone", 0);
        // Copied as a double, so code that needs fractional arithmetic can use it; only whole
        // hours are ever stored.
        timeZoneVal = timeZone;
    }

    public void saveSettings(Context context) {
        getPrefs(context).edit()
                .putInt("latitude_int", (int) (latitude * 1e6))
                .putInt("longitude_int", (int) (longitude * 1e6))
                .putInt("timeZone", timeZone)
                .commit();
    }

    /**
     * The "tasks" array of a list setting such as { "tasks": [ {TaskEntity JSON}, ... ] }; empty
     * when the setting is missing or unreadable.
     */
    private static JSONArray getTasks(Context context, String key) {
        try {
            // A missing setting, malformed JSON or an absent "tasks" array all throw
            // JSONException, and each of them yields an empty array.
            return new JSONObject(getPrefs(context).getString(key, "")).getJSONArray("tasks");
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /**
     * The last unfinished task of the "finishing" (khatam) setting, or null when none is left.
     */
    public TaskEntity getLastTask(Context context) {
        JSONArray tasks = getTasks(context, "finishing");
        TaskEntity lastTask = null;
        // The loop keeps overwriting, so the result is the last unfinished task in list order. A
        // finished task after it does not replace it.
        for (int i = 0; i < tasks.length(); i++) {
            TaskEntity task = new TaskEntity(tasks.optJSONObject(i));
            if (!task.finish)
                lastTask = task;
        }
        return lastTask;
    }

    /**
     * Position of an ayah counted from the start of the Quran: 1:1 is 1, 2:1 is 8.
     */
    public static int getAyyahIndex(int surah, int ayah) {
        // Adds the full lengths of all earlier surahs. Example: surah 2, ayah 1 gives 1 +
        // AYAH_COUNT[0] = 1 + 7 = 8, and 114:6 gives 6236.
        int index = ayah;
        for (int i = 0; i < surah - 1; i++)
            index += AYAH_COUNT[i];
        return index;
    }

    /**
     * Share (0 to 100, rounded down) of the task's ayahs read: from its from-position up to and
     * including its last position, out of its from- to its to-position.
     */
    public static int getKhatamPercentage(com.zenlabex.myquran.TaskEntity task) {
        // Worked example: a task from 2:1 to 2:10 with last 2:5 has from = 8, read = 12 - 8 + 1 =
        // 5 and total = 17 - 8 + 1 = 10, so 5 * 100 / 10 = 50.
        int from = getAyyahIndex(task.fromSurah, task.fromAyah);
        int read = getAyyahIndex(task.lastSurah, task.lastAyah) - from + 1;
        int total = getAyyahIndex(task.toSurah, task.toAyah) - from + 1;
        return read * 100 / total;
    }

    public ArrayList<HafalanEntity> getHafalanList(Context context) {
        // Returns one entry per array element, finished or not, in stored order; the hafalan
        // widget rows follow this order.
        JSONArray tasks = getTasks(context, "memorizing");
        ArrayList<HafalanEntity> list = new ArrayList<HafalanEntity>();
        for (int i = 0; i < tasks.length(); i++)
            list.add(new HafalanEntity(tasks.optJSONObject(i)));
        return list;
    }

    /**
     * One line, picked at random, of assets/random_ayyah.txt: an ayah with its reference.
     */
    public String getRandomAyyah(Context context) {
        ArrayList<String> ayahs = new ArrayList<String>();
        try {
            // The file is read in full on every call, one ayah per line.
            BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open("random_ayyah.txt"), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null)
                ayahs.add(line);
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
            // A read failure is printed and returned as no text, not thrown.
            return "";
        }
        return ayahs.get(new Random().nextInt(ayahs.size()));
    }
}

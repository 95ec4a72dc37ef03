/*
 * Stand-in for the cocos2d-x engine's Java helper: its key-value store (the SharedPreferences file
 * "Cocos2dxPrefsFile", the same file the engine's UserDefault uses on Android) and its writable
 * path (the app's files directory). Only the members the app calls are kept.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class Cocos2dxHelper {

    public static final String PREFS_NAME = "Cocos2dxPrefsFile";

    private static Context sContext;

    public static void init(Context context) {
        // Keeps only the application context. cocos2d-x's init also sets up the native APK path,
        // music and sound engines, and the asset manager.
        sContext = context.getApplicationContext();
    }

    private static SharedPreferences prefs() {
        return sContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getWritablePathNewJNI() {
        return sContext.getFilesDir().getAbsolutePath();
    }

    public static String getStringForKey(String key, String defaultValue) {
        return prefs().getString(key, defaultValue);
    }

    public static void setStringForKey(String key, String value) {
        prefs().edit().putString(key, value).commit();
    }

    public static boolean getBoolForKey(String key, boolean defaultValue) {
        return prefs().getBoolean(key, defaultValue);
    }

    public static void setBoolForKey(String key, boolean value) {
        prefs().edit().putBoolean(key, value).commit();
    }

    public static int getIntegerForKey(String key, int defaultValue) {
        return prefs().getInt(key, defaultValue);
    }

    public static void setIntegerForKey(String key, int value) {
        prefs().edit().putInt(key, value).commit();
    }

    public static double getDoubleForKey(String key, double defaultValue) {
        return prefs().getFloat(key, (float) defaultValue);
    }

    public static void setDoubleForKey(String key, double value) {
        prefs().edit().putFloat(key, (float) value).commit();
    }

    public static void saveToUserDefaultInteger(String key, int value) {
        setIntegerForKey(key, value);
    }
}

/*
 * Hosts the Cocos2d-x engine as the app's Android activity and offers static methods that reach
 * this instance through the shared activity field set in onCreate. onCreate does several things in
 * order: it copies settings from an older UserDefault.xml into the engine's key-value store, tests
 * whether a removable SD card can be written, and records whether the launch came from a
 * home-screen widget or from an intent carrying a surah:ayah pair. It may then fetch an
 * announcement in the background. Location lookup, the timezone query, widget refresh, permission
 * prompts, screen brightness and a translation popup all run through the static methods, which
 * post UI work with runOnUiThread and pass results back by writing keys into the engine store.
 * finish sends the last-read surah and ayah back to a calling activity.
 */
package com.calvirio.myquran;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlabex.myquran.R;
import com.calvirio.apps.myquran.tools.AlarmService;
import com.calvirio.apps.myquran.tools.ExternalStorage;
import com.calvirio.apps.myquran.widget.HafalanWidgetProvider;
import com.calvirio.apps.myquran.widget.JadwalWidgetProvider;
import com.calvirio.apps.myquran.widget.KhatamWidgetProvider;
import com.calvirio.apps.myquran.widget.RandomAyyahWidgetProvider;
import com.calvirio.myquran.constanta.StaticConstanta;
import com.calvirio.myquran.permission.MainActivityPermissionInterface;
import com.calvirio.myquran.permission.MainActivityPermissionsDispatcher;
import com.calvirio.myquran.permission.PermissionRequest;

import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.IAPEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends the engine activity and implements the permission callback interface used by
 * MainActivityPermissionsDispatcher, so permission results for request codes 2, 3 and 9 arrive
 * back in this class.
 */
public class MyQuranAnd extends Cocos2dxActivity implements MainActivityPermissionInterface {

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    private static final String TAG = "GCMRelated";

    /**
     * Minimum distance in metres between updates, passed together with MIN_TIME_BW_UPDATES
     * whenever retrieveLocation registers its listener with a provider.
     */
    private static final long MIN_DISTANCE_CHANGE_FOR_UPDATES = 100; // 100 m
    /**
     * Minimum interval in milliseconds between updates: 1000 * 60 * 1 = 60000 ms, which is one
     * minute.
     */
    private static final long MIN_TIME_BW_UPDATES = 1000 * 60 * 1; // 1 menit

    /**
     * retrieveLocation writes latitude_int, longitude_int, updateAuto and retrievelocationstatus
     * into this file directly, and the listener stores the same coordinate and status keys through
     * Cocos2dxHelper.
     */
    private static final String PREFS_NAME = "Cocos2dxPrefsFile";

    /**
     * Kept as fields so onDestroy can unregister the listener made by the most recent
     * retrieveLocation call; each call replaces both values.
     */
    private LocationManager locationManager2;
    private LocationListener loclistener;
    /**
     * Root of the removable card found in onCreate, or null when none is reported; it is public
     * static so other classes can read it.
     */
    public static File externalSDCard;

    /**
     * Coordinates of the last-known fix found by retrieveLocation. Each call resets them to 0, and
     * 0 on both means no fix was found.
     */
    double latitude;
    double longitude;

    static final String tag = "MYQURAN JAVA";
    AtomicInteger msgId = new AtomicInteger();
    String regid;

    /**
     * Preference keys that getRegistrationId reads from the file returned by getGCMPreferences.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Set to the running instance in onCreate. Every static method dereferences it, so calling any
     * of them before onCreate throws a NullPointerException.
     */
    public static MyQuranAnd activity;

    public static final String EXTRA_MESSAGE = "message";

    /**
     * Surah and ayah parsed from the launching intent. finish refreshes them from the engine's
     * last-read keys before sending them back.
     */
    int masjidkuSurah;
    int masjidkuAyyah;

    static {
        // Runs once when the class loads, before any instance exists. It fills the inherited
        // engine configuration fields from StaticConstanta and then loads the native library.
        boolean isFullVersion = StaticConstanta.isFullVersion;
        useFacebook = true;
        FACEBOOK_APP_ID = StaticConstanta.FACEBOOK_APP_ID;
        FACEBOOK_APP_NAMESPACE = StaticConstanta.FACEBOOK_APP_NAMESPACE;
        // Only a build that is not the full version turns ads on and sets the ad unit ids. The
        // full version leaves these inherited fields at their defaults.
        if(!isFullVersion){
            useAdmob = true;
            GOOGLE_ADMOB_AD_UNIT = StaticConstanta.GOOGLE_ADMOB_AD_UNIT;
            GOOGLE_ADMOB_BANNER_AD_UNIT = StaticConstanta.GOOGLE_ADMOB_BANNER_AD_UNIT;
        }
        useInAppPurchase = StaticConstanta.useInAppPurchase;
        base64EncodedPublicKey = StaticConstanta.base64EncodedPublicKey;
        useTwitter = true;
        TWITTER_KEY = StaticConstanta.TWITTER_KEY;
        TWITTER_SECRET = StaticConstanta.TWITTER_SECRET;
        useAnalytics = StaticConstanta.useAnalytics;
        ANALYTICS_XML_ID = StaticConstanta.ANALYTICS_XML_ID;
        // Registers one in-app product built from the configured product string.
        iapProducts.add(new IAPEntity(StaticConstanta.inAppEntityString, 1));
        // Loads the native engine library once per process. If the library is missing, class
        // initialisation fails and the activity cannot be created.
        System.loadLibrary("cocos2dcpp");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Published before any other step so that the static methods used later, such as
        // updateWidget, retrieveLocation and requestPermission, can reach this instance.
        activity = this;

        // Stores the package name under an engine key so the engine side can read it.
        Cocos2dxHelper.setStringForKey(GlobalVariables.PACKAGE_NAME, getPackageName());
        // Runs before getSettings2, so any keys copied from the old XML are already in the store
        // when the settings are loaded.
        moveUserDefault();
        GlobalVariables.getInstance().getSettings2(this);
        // Records the device locale's country code, for example "ID". It can be empty when the
        // locale has no country.
        Cocos2dxHelper.setStringForKey("country_locale", getResources().getConfiguration().locale.getCountry());

        // Looks up the card under the "externalSdCard" entry of the returned map. A missing entry
        // gives null, which the branch below treats as no card.
        externalSDCard = ExternalStorage.getAllStorageLocations().get("externalSdCard");
        Log.w("MyQURAN AND ", (externalSDCard != null) + "  :  " + Cocos2dxHelper.getBoolForKey("isFirstMoved",true));
        // Write probe: a dummy file is created and then deleted. createNewFile returns false when
        // the file already exists, and an IOException also leaves isSuccess false, so both cases
        // count as not writable.
        if(externalSDCard != null){
            boolean isSuccess = false;
            File testFile = new File(externalSDCard, "test.dummy");
            try {
                isSuccess =  testFile.createNewFile();
                testFile.delete();
            } catch (IOException e) {
                e.printStackTrace();
            }
            if(isSuccess){
                // The default here is true, so a missing key is written back as true. A stored
                // false is never changed by this step.
                if(Cocos2dxHelper.getBoolForKey("isFirstMoved",true)){
                    Cocos2dxHelper.setBoolForKey("isFirstMoved",true);
                }
                // The card path is stored only after a successful write test. On failure the path
                // key becomes "0" and isUsingExternal is switched off.
                Cocos2dxHelper.setStringForKey("externalSdCard",externalSDCard.getAbsolutePath());
            }else{
                Cocos2dxHelper.setBoolForKey("isUsingExternal", false);
                Cocos2dxHelper.setStringForKey("externalSdCard","0");
            }
        }else{
            // With no card at all, external use is switched off but the stored path key is left as
            // it was.
            Cocos2dxHelper.setBoolForKey("isUsingExternal", false);
        }
        // Get intent and description's store from intent
        Intent intent = getIntent();
        // Both launch markers are reset before the extras are read, so a value left from an
        // earlier launch cannot send the engine to a widget screen or a shared ayah. The branches
        // below set them again only when this intent carries them.
        Cocos2dxHelper.setBoolForKey(GlobalVariables.MASJIDKU_KEY_INTENT, false);
        Cocos2dxHelper.saveToUserDefaultInteger(GlobalVariables.SELECTED_WIDGET_KEY, -1);
        Bundle extras = intent.getExtras();
        if (extras != null) {
            // A widget launch takes precedence. When the widget key is present, the surah:ayah
            // extra is never examined.
            if (extras.containsKey(GlobalVariables.SELECTED_WIDGET_KEY)){ // From Widget
                int key = extras.getInt(GlobalVariables.SELECTED_WIDGET_KEY, -1);
                Log.w("FROM WIDGET EUY ", "Key = " + key);
                Cocos2dxHelper.saveToUserDefaultInteger(GlobalVariables.SELECTED_WIDGET_KEY, key);
                // For the memorization widget, the list position that was tapped is also passed
                // on, or -1 when the extra is absent.
                if(key == GlobalVariables.WIDGET_HAFALAN){
                    int posisi = extras.getInt("com.wordpress.laaptu.EXTRA_ITEM", -1);
                    Cocos2dxHelper.setIntegerForKey(GlobalVariables.HAFALAN_KEY, posisi);
                    Log.w("FROM WIDGET EUY ", "Key = " + key + " POSISI = "  + posisi);
                }
            }else if(extras.containsKey(GlobalVariables.MASJIDKU_KEY_INTENT)){ // From Masjidku
                // Expected format is "surah:ayah", so "2:255" stores surah 2 and ayah 255. A value
                // with no colon or with non-numeric parts throws here, uncaught, and the flag
                // stays false because it is set only after both numbers parse.
                String key =extras.getString(GlobalVariables.MASJIDKU_KEY_INTENT);
                Log.w("MYQURAN JAVA", "=== FROM MASSJIDKU " + key);
                if(key!=null){
                    String[] arrKey = key.split(":");
                    masjidkuSurah = Integer.parseInt(arrKey[0]);
                    masjidkuAyyah = Integer.parseInt(arrKey[1]);
                    Cocos2dxHelper.setIntegerForKey(GlobalVariables.MASJIDKU_SURAH, masjidkuSurah);
                    Cocos2dxHelper.setIntegerForKey(GlobalVariables.MASJIDKU_AYYAH, masjidkuAyyah);
                    Cocos2dxHelper.setBoolForKey(GlobalVariables.MASJIDKU_KEY_INTENT, true);
                }
            }
        }

        // fromMasjidku reads the flag set just above, so the intent must be parsed before this
        // check. The announcement is fetched only for a build that is not the full version, is not
        // marked as the infaq version and was not opened with a surah:ayah pair.
        boolean isInfaq = Cocos2dxHelper.getBoolForKey("isInfaqVersion", false);
        boolean fromMasjidku = Cocos2dxHelper.getBoolForKey(GlobalVariables.MASJIDKU_KEY_INTENT, false);
        if(!isInfaq && !fromMasjidku && !StaticConstanta.isFullVersion){
            new PengumumanUpdater().execute("");
        }
        // One-time reset. isInfaqError_1 defaults to true, so the first run of a non-full build
        // clears isInfaqVersion and sets the marker to false, and this block never runs again. It
        // comes after the check above, so that first run's announcement decision still uses the
        // old isInfaqVersion value.
        if(!StaticConstanta.isFullVersion && Cocos2dxHelper.getBoolForKey("isInfaqError_1", true)){
            Cocos2dxHelper.setBoolForKey("isInfaqVersion", false);
            Cocos2dxHelper.setBoolForKey("isInfaqError_1", false);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls, including the one in finish, see
        // the newest launch. The extras are parsed only in onCreate, not here.
        setIntent(intent);
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {

        Cocos2dxGLSurfaceView glSurfaceView = new Cocos2dxGLSurfaceView(this);

        // Requests an RGB565 colour buffer with no alpha, a 16-bit depth buffer and an 8-bit
        // stencil buffer.
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        return glSurfaceView;
    }

    public static int getAPP_TYPE() {
        Log.w("MyQuranAnd", "getAPP_TYPE = 0");
        return 0;
    }

    /**
     * Returns 1 for the full build and 0 otherwise, and logs the same value.
     */
    public static int getPAID() {
        Log.w("MyQuranAnd", "getPAID = " + (StaticConstanta.isFullVersion ? 1 : 0));
        return StaticConstanta.isFullVersion ? 1 : 0;
    }

    /**
     * Returns a new random UUID on every call, so two calls never give a stable identifier.
     */
    public static String getUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * Copies values from a legacy UserDefault.xml in the app's files directory into the engine
     * store, at most once per install. The ismoved flag is committed to the package-named
     * preferences before the file is read, so a failed or partial copy is never retried.
     */
    public void moveUserDefault(){
        SharedPreferences pref = getSharedPreferences(getPackageName(), MODE_PRIVATE);
        boolean isBackup = pref.getBoolean("ismoved", false);
        if(!isBackup){
            SharedPreferences.Editor edit = pref.edit();
            edit.putBoolean("ismoved", true);
            edit.commit();
            File filedir = getFilesDir();
            File userdefault = new File(filedir, "UserDefault.xml");
            System.out.println("userdefault.exists() : " + userdefault.exists());
            if(userdefault.exists()){
                try{
                    FileReader reader = new FileReader(userdefault);
                    // Reads the whole file in chunks of 10000 chars. read returns how many chars
                    // it filled, and only that many are appended, so a short last chunk adds no
                    // stale chars.
                    char[] cs = new char[10000];
                    StringBuffer strbuf = new StringBuffer();
                    int i;
                    for(;(i = reader.read(cs)) != -1;){
                        strbuf.append(cs, 0, i);
                    }
                    reader.close();
                    String stringbuf = strbuf.toString();
                    String key = "<bookmark>";
                    String endkey = "</bookmark>";
                    // Each value is found by a plain text search rather than XML parsing. The
                    // closing tag is searched from just after the opening tag, so "<use>5</use>"
                    // gives "5". A key whose closing tag is not found is skipped.
                    int pos1 = stringbuf.indexOf(key)+key.length();
                    int pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String bookmark = stringbuf.substring(pos1, pos2);
                        System.out.println("bookmark : " + bookmark);
                        Cocos2dxHelper.setStringForKey("bookmark", bookmark);
                    }
                    key = "<use>";
                    endkey = "</use>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String use = stringbuf.substring(pos1, pos2);
                        System.out.println("use : " + use);
                        // Integer values are parsed with parseInt. A non-number throws, and
                        // through the single catch below it stops every key after it from being
                        // copied.
                        Cocos2dxHelper.setIntegerForKey("use", Integer.parseInt(use));
                    }
                    key = "<totalread>";
                    endkey = "</totalread>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String totalread = stringbuf.substring(pos1, pos2);
                        System.out.println("totalread : " + totalread);
                        Cocos2dxHelper.setIntegerForKey("totalread", Integer.parseInt(totalread));
                    }
                    key = "<lastsurah>";
                    endkey = "</lastsurah>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String lastsurah = stringbuf.substring(pos1, pos2);
                        System.out.println("lastsurah : " + lastsurah);
                        Cocos2dxHelper.setIntegerForKey("lastsurah", Integer.parseInt(lastsurah));
                    }
                    key = "<lastayyah>";
                    endkey = "</lastayyah>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String lastayyah = stringbuf.substring(pos1, pos2);
                        System.out.println("lastayyah : " + lastayyah);
                        Cocos2dxHelper.setIntegerForKey("lastayyah", Integer.parseInt(lastayyah));
                    }
                    key = "<schedule>";
                    endkey = "</schedule>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String schedule = stringbuf.substring(pos1, pos2);
                        System.out.println("schedule : " + schedule);
                        Cocos2dxHelper.setStringForKey("schedule", schedule);
                    }
                    key = "<finishing>";
                    endkey = "</finishing>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String finishing = stringbuf.substring(pos1, pos2);
                        System.out.println("finishing : " + finishing);
                        Cocos2dxHelper.setStringForKey("finishing", finishing);
                    }
                    key = "<memorizing>";
                    endkey = "</memorizing>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String memorizing = stringbuf.substring(pos1, pos2);
                        System.out.println("memorizing : " + memorizing);
                        Cocos2dxHelper.setStringForKey("memorizing", memorizing);
                    }
                    key = "<madd2>";
                    endkey = "</madd2>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String madd2 = stringbuf.substring(pos1, pos2);
                        System.out.println("madd2 : " + Boolean.getBoolean(madd2));
                        // Stored as true only when the trimmed text is exactly "true"; "TRUE" or
                        // "1" store false. Every boolean key below follows the same rule.
                        Cocos2dxHelper.setBoolForKey("madd2", madd2.trim().equals("true"));
                    }
                    key = "<madd246>";
                    endkey = "</madd246>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String madd246 = stringbuf.substring(pos1, pos2);
                        System.out.println("madd246 : " + Boolean.getBoolean(madd246));
                        Cocos2dxHelper.setBoolForKey("madd246", madd246.trim().equals("true"));
                    }
                    key = "<madd5>";
                    endkey = "</madd5>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String madd5 = stringbuf.substring(pos1, pos2);
                        System.out.println("madd5 : " + Boolean.getBoolean(madd5));
                        Cocos2dxHelper.setBoolForKey("madd5", madd5.trim().equals("true"));
                    }
                    key = "<madd6>";
                    endkey = "</madd6>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String madd6 = stringbuf.substring(pos1, pos2);
                        System.out.println("madd6 : " + Boolean.getBoolean(madd6));
                        Cocos2dxHelper.setBoolForKey("madd6", madd6.trim().equals("true"));
                    }
                    key = "<idgham>";
                    endkey = "</idgham>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String idgham = stringbuf.substring(pos1, pos2);
                        System.out.println("idgham : " + Boolean.getBoolean(idgham));
                        Cocos2dxHelper.setBoolForKey("idgham", idgham.trim().equals("true"));
                    }
                    key = "<ikhfa>";
                    endkey = "</ikhfa>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String ikhfa = stringbuf.substring(pos1, pos2);
                        System.out.println("ikhfa : " + Boolean.getBoolean(ikhfa));
                        Cocos2dxHelper.setBoolForKey("ikhfa", ikhfa.trim().equals("true"));
                    }
                    key = "<iqlab>";
                    endkey = "</iqlab>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String iqlab = stringbuf.substring(pos1, pos2);
                        System.out.println("iqlab : " + Boolean.getBoolean(iqlab));
                        Cocos2dxHelper.setBoolForKey("iqlab", iqlab.trim().equals("true"));
                    }
                    key = "<qalqalah>";
                    endkey = "</qalqalah>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String qalqalah = stringbuf.substring(pos1, pos2);
                        System.out.println("qalqalah : " + Boolean.getBoolean(qalqalah));
                        Cocos2dxHelper.setBoolForKey("qalqalah", qalqalah.trim().equals("true"));
                    }
                    key = "<ghunnah>";
                    endkey = "</ghunnah>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String ghunnah = stringbuf.substring(pos1, pos2);
                        System.out.println("ghunnah : " + Boolean.getBoolean(ghunnah));
                        Cocos2dxHelper.setBoolForKey("ghunnah", ghunnah.trim().equals("true"));
                    }
                    key = "<idghambilaghunnah>";
                    endkey = "</idghambilaghunnah>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String idghambilaghunnah = stringbuf.substring(pos1, pos2);
                        System.out.println("idghambilaghunnah : " + Boolean.getBoolean(idghambilaghunnah));
                        Cocos2dxHelper.setBoolForKey("idghambilaghunnah", idghambilaghunnah.trim().equals("true"));
                    }
                    key = "<showtransliteration>";
                    endkey = "</showtransliteration>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String showtransliteration = stringbuf.substring(pos1, pos2);
                        System.out.println("showtransliteration : " + Boolean.getBoolean(showtransliteration));
                        Cocos2dxHelper.setBoolForKey("showtransliteration", showtransliteration.trim().equals("true"));
                    }
                    key = "<showtranslation>";
                    endkey = "</showtranslation>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String showtranslation = stringbuf.substring(pos1, pos2);
                        System.out.println("showtranslation : " + Boolean.getBoolean(showtranslation));
                        Cocos2dxHelper.setBoolForKey("showtranslation", showtranslation.trim().equals("true"));
                    }
                    key = "<repeatmode>";
                    endkey = "</repeatmode>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String repeatmode = stringbuf.substring(pos1, pos2);
                        System.out.println("repeatmode : " + Integer.parseInt(repeatmode));
                        Cocos2dxHelper.setIntegerForKey("repeatmode", Integer.parseInt(repeatmode));
                    }
                    key = "<arabiczoom>";
                    endkey = "</arabiczoom>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String arabiczoom = stringbuf.substring(pos1, pos2);
                        System.out.println("arabiczoom : " + Double.parseDouble(arabiczoom));
                        // Both zoom factors are kept as doubles, so a value such as "1.25" is
                        // stored without rounding.
                        Cocos2dxHelper.setDoubleForKey("arabiczoom", Double.parseDouble(arabiczoom));
                    }
                    key = "<latinzoom>";
                    endkey = "</latinzoom>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String latinzoom = stringbuf.substring(pos1, pos2);
                        System.out.println("latinzoom : " + Double.parseDouble(latinzoom));
                        Cocos2dxHelper.setDoubleForKey("latinzoom", Double.parseDouble(latinzoom));
                    }
                    key = "<reciter>";
                    endkey = "</reciter>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String reciter = stringbuf.substring(pos1, pos2);
                        System.out.println("reciter : " + Integer.parseInt(reciter));
                        Cocos2dxHelper.setIntegerForKey("reciter", Integer.parseInt(reciter));
                    }
                    key = "<translation>";
                    endkey = "</translation>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String translation = stringbuf.substring(pos1, pos2);
                        System.out.println("translation : " + Integer.parseInt(translation));
                        // Reciter, translation and language are stored as plain integers, the same
                        // way as the other integer keys above.
                        Cocos2dxHelper.setIntegerForKey("translation", Integer.parseInt(translation));
                    }
                    key = "<language>";
                    endkey = "</language>";
                    pos1 = stringbuf.indexOf(key)+key.length();
                    pos2 = stringbuf.indexOf(endkey, pos1);
                    if(pos1 >= 0 && pos2 > 0){
                        String language = stringbuf.substring(pos1, pos2);
                        System.out.println("language : " + Integer.parseInt(language));
                        Cocos2dxHelper.setIntegerForKey("language", Integer.parseInt(language));
                    }
                }catch(Exception e){
                    // Any read or parse failure ends the copy at that key. Values already stored
                    // remain, and the ismoved flag prevents another attempt.
                    e.printStackTrace();
                }
            }
        }
    }

    public static String migrateAudio(){
        return null;
    }

    /**
     * Reloads settings into GlobalVariables, rebuilds every alarm and then asks each of the four
     * widget providers to redraw. All alarms are cancelled before they are recreated, so a changed
     * schedule does not leave old alarms next to the new ones.
     */
    public static String updateWidget(){
        Log.w("MAIN", "Start Update Widget");
        GlobalVariables.getInstance().getSettings2(activity);
        // Recreate all alarm after regenerating the data and update all widget
        AlarmService.cancelAllAlarms(MyQuranAnd.activity);
        AlarmService.createAllAlarms(MyQuranAnd.activity);

        // Each block sends ACTION_APPWIDGET_UPDATE explicitly to one provider class, with the ids
        // of that provider's placed widgets. When none are placed, the array is empty and the
        // broadcast is still sent.
        Intent intent1 = new Intent(activity, RandomAyyahWidgetProvider.class);
        intent1.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(activity.getApplication());
        int[] ids = appWidgetManager.getAppWidgetIds(new ComponentName(activity.getApplication(), RandomAyyahWidgetProvider.class));
        intent1.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);
        activity.sendBroadcast(intent1);

        Intent intent2 = new Intent(activity, JadwalWidgetProvider.class);
        intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager2 = AppWidgetManager.getInstance(activity.getApplication());
        int[] ids2 = appWidgetManager2.getAppWidgetIds(new ComponentName(activity.getApplication(), JadwalWidgetProvider.class));
        intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids2);
        activity.sendBroadcast(intent2);

        Intent intent3 = new Intent(activity, KhatamWidgetProvider.class);
        intent3.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager3 = AppWidgetManager.getInstance(activity.getApplication());
        int[] ids3 = appWidgetManager3.getAppWidgetIds(new ComponentName(activity.getApplication(), KhatamWidgetProvider.class));
        intent3.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids3);
        activity.sendBroadcast(intent3);

        Intent intent6 = new Intent(activity, HafalanWidgetProvider.class);
        intent6.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        AppWidgetManager appWidgetManager6 = AppWidgetManager.getInstance(activity.getApplication());
        int[] ids6 = appWidgetManager6.getAppWidgetIds(new ComponentName(activity.getApplication(), HafalanWidgetProvider.class));
        intent6.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids6);
        activity.sendBroadcast(intent6);
        Log.w("MAIN", "END Update Widget");
        // The returned empty string carries no data.
        return "";
    }

    @Override
    public void finish() {
        // Clears both launch markers so the next start has no pending widget target or shared
        // ayah.
        Cocos2dxHelper.setBoolForKey(GlobalVariables.MASJIDKU_KEY_INTENT, false);
        Cocos2dxHelper.setIntegerForKey(GlobalVariables.SELECTED_WIDGET_KEY, -1);
        Log.w("MAIN", "CALLED FINISH");
        // Only when the activity was started for a result. The reply carries the engine's
        // last-read position as "surah:ayah", for example "18:10", under the same key used for
        // input. The values parsed at launch are the fallback when the last-read keys are unset.
        if(getCallingActivity() != null){
            Bundle conData = new Bundle();
            masjidkuSurah = Cocos2dxHelper.getIntegerForKey("lastsurah", masjidkuSurah);
            masjidkuAyyah = Cocos2dxHelper.getIntegerForKey("lastayyah", masjidkuAyyah);
            conData.putString(GlobalVariables.MASJIDKU_KEY_INTENT,masjidkuSurah+":"+masjidkuAyyah);
            // The launching intent is reused as the result, so its original extras go back too,
            // with the surah:ayah entry overwritten.
            Intent intent = getIntent();
            intent.putExtras(conData);
            setResult(RESULT_OK, intent);
        }
        // super.finish comes last because the result set above is delivered when the activity
        // finishes.
        super.finish();
    }

    @Override
    protected void onDestroy() {
        Log.w("MAIN", "ON DESTROY Start");
        // Removes the listener left by the last retrieveLocation call. The null check covers runs
        // where no listener was ever created, and the manager is always assigned whenever the
        // listener is.
        if (loclistener != null) locationManager2.removeUpdates(loclistener);
        Log.w("MAIN", "ON DESTROY Finish");
        super.onDestroy();
    }

    /**
     * Gets the current registration ID for application on GCM service, if there is one.
     * <p>
     * If result is empty, the app needs to register.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
        int currentVersion = getAppVersion(getApplicationContext());
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGCMPreferences(Context context) {
        // Uses a preferences file named after the simple class name, separate from the
        // package-named file that moveUserDefault uses.
        return getSharedPreferences(MyQuranAnd.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        // Reads versionCode for this package. A lookup failure becomes an unchecked
        // RuntimeException instead of a return value.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return 0 Nothing, 1 JadwalShalat Installed, 2 PuasaKalender Installed, 3 Both Installed
     */
    public static int checkDownloadedApp(){
        boolean isInstalledJadwal = false;
        boolean isInstalledPuasa = false;
        int result = 0;
        PackageManager pm = activity.getPackageManager();
        // Each probe throws NameNotFoundException when the package is not installed. That
        // exception is swallowed and leaves the matching flag false.
        try {
            pm.getPackageInfo("com.calvirio.apps.jadwalshalat", PackageManager.GET_ACTIVITIES);
            isInstalledJadwal = true;
        }
        catch (PackageManager.NameNotFoundException e) {}

        try {
            pm.getPackageInfo("com.calvirio.apps.kalenderpuasa", PackageManager.GET_ACTIVITIES);
            isInstalledPuasa = true;
        }
        catch (PackageManager.NameNotFoundException e) {}

        Log.w("MAIN", "END checkDownloadedApp jadwalSholat = " + isInstalledJadwal + "  Kalender Puasa = " + isInstalledPuasa);

        // Combines the two flags into one code: Jadwal alone gives 1, Puasa alone 2, both 3 and
        // neither 0.
        if(isInstalledJadwal){
            result = 1;
            if(isInstalledPuasa){
                result = 3;
            }
        }else{
            if(isInstalledPuasa)
                result = 2;
        }
        return result;
    }
    /**
     * Returns right away, and the work runs later on the UI thread. retrieveLocation updates
     * GlobalVariables at once only when a last-known fix exists; otherwise the query is built from
     * whatever coordinates GlobalVariables already holds, and the fix that arrives later is not
     * used for it.
     */
    public static String updateLocationSilentJNI(){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w(tag, "updateLocationJNI SILENT Run");
                activity.retrieveLocation();
                // The query is "lat,long" followed by fixed parameters. TimeZoneUpdater appends it
                // to TIMEZONE_URL.
                String url = GlobalVariables.getInstance().latitude+","+GlobalVariables.getInstance().longitude+"&timestamp=1331161200&sensor=false";
                Log.w(tag, "updateLocationJNI SILENT URL : " + url);
                activity.getTimeZone(url);
            }
        });
        return "";
    }

    public static String moveFileToExternalSDCard(){
        // Opens MoveFilesActivity, where the file copying itself happens. The empty string is
        // returned right away.
        activity.startActivity(new Intent(activity, MoveFilesActivity.class));
        return "";
    }

    public static String updateLocationJNI(){
        Log.w(tag, "updateLocationJNI");
        // Same lookup as the silent variant but without the timezone request. It returns before
        // the posted lookup has run.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.w(tag, "updateLocationJNI Run");
                activity.retrieveLocation();
            }
        });
        return "";
    }

    /**
     * Tries the network provider first and GPS only when network is disabled. For the chosen
     * provider it uses the last-known fix, and only when there is none does it register
     * loclistener for an update. A fix found at once goes into GlobalVariables and the prefs file
     * with updateAuto 1; otherwise updateAuto is set to 0.
     */
    public void retrieveLocation()
    {
        Log.w(tag, "retrieveLocation");
        // Reset so a fix from an earlier call is not taken as a new one; 0,0 stands for no fix.
        latitude = 0;
        longitude = 0;
        try{
            locationManager2 = (LocationManager) getSystemService(LOCATION_SERVICE);
            // Get GPS Status
            boolean isGPSEnabled = locationManager2.isProviderEnabled(LocationManager.GPS_PROVIDER);

            // Get network status
            boolean isNetworkEnabled = locationManager2.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
            Log.w("Update Location", "isGPSEnabled = " + isGPSEnabled + "   isNetworkEnabled = " + isNetworkEnabled);
            if (!isGPSEnabled && !isNetworkEnabled)
            {
                Log.w("LOCATION", "GAK ADA YG OPEN");
                // -1 tells the engine that no provider is enabled. With the coordinates still 0,
                // the branch further down also sets updateAuto to 0.
                Cocos2dxHelper.saveToUserDefaultInteger("retrievelocationstatus",-1);
                // no network provider is enabled
            }
            else
            {
                // A new listener is created on each call and stored in the field, so onDestroy
                // always removes the latest one.
                loclistener = new LocationListener(){

                    @Override public void onStatusChanged(String provider, int status, Bundle extras) {}
                    @Override public void onProviderEnabled(String provider) {}
                    @Override public void onProviderDisabled(String provider) {}

                    @Override
                    public void onLocationChanged(Location location) {
                        System.out.println("onLocationChanged " + location.getLatitude() + "|" + location.getLongitude());

                        GlobalVariables.getInstance().latitude = location.getLatitude();
                        GlobalVariables.getInstance().longitude = location.getLongitude();
                        // Coordinates are stored as micro-degrees in ints, truncated toward zero:
                        // a latitude of -7.5 becomes -7500000.
                        Cocos2dxHelper.saveToUserDefaultInteger("latitude_int",(int) (GlobalVariables.getInstance().latitude * 1e6));
                        Cocos2dxHelper.saveToUserDefaultInteger("longitude_int",(int) (GlobalVariables.getInstance().longitude * 1e6));
                        Cocos2dxHelper.saveToUserDefaultInteger("retrievelocationstatus",1);

                        // One fix is enough, so the listener unregisters itself after storing it.
                        // The status becomes 1, but updateAuto is not touched here.
                        locationManager2.removeUpdates(this);
                    }};

                if (isNetworkEnabled) {
                    if (locationManager2 != null) {
                        Location location = locationManager2.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                    // Updates are requested only when the last-known lookup gave nothing. A real
                    // position exactly at 0,0 would also count as no fix.
                    if (latitude == 0 && longitude == 0) {
                        locationManager2.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, loclistener);
                        Log.d("Network", "Network");
                    }
                }
                // If GPS enabled, get latitude/longitude using GPS Services
                else if (isGPSEnabled) {
                    // Same steps as the network branch, using the GPS provider's last-known fix
                    // and updates.
                    if (locationManager2 != null) {
                        Location location = locationManager2.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                        if (location != null) {
                            latitude = location.getLatitude();
                            longitude = location.getLongitude();
                        }
                    }
                    if (latitude == 0 && longitude == 0) {
                        locationManager2.requestLocationUpdates(LocationManager.GPS_PROVIDER, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, loclistener);
                        Log.d("GPS Enabled", "GPS Enabled");
                    }
                }
            }
            // A fix found right away is written to GlobalVariables and then straight to PREFS_NAME
            // as micro-degrees, with updateAuto and retrievelocationstatus set to 1. After that,
            // saveSettings persists GlobalVariables.
            if (latitude != 0 && longitude != 0) {
                GlobalVariables.getInstance().latitude = latitude;
                GlobalVariables.getInstance().longitude = longitude;

                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("latitude_int", (int) (GlobalVariables.getInstance().latitude * 1e6));
                editor.putInt("longitude_int", (int) (GlobalVariables.getInstance().longitude * 1e6));
                editor.putInt("updateAuto",1);
                editor.putInt("retrievelocationstatus",1);
                editor.commit();

                GlobalVariables.getInstance().saveSettings(this);

            } else {
                // No fix found right away. updateAuto 0 records that automatic location gave no
                // coordinates yet; a later listener callback writes coordinates and status but
                // leaves this at 0.
                SharedPreferences prefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("updateAuto",0);
                editor.commit();
            }
        }
        catch (Exception e) {
            // Any failure, such as a SecurityException when location permission has not been
            // granted, is only printed, and nothing further is stored.
            e.printStackTrace();

        }
    }

    public static int saveSetting(String strSetting){
        Log.w("Save Setting", "Save Setting = " + strSetting);
        // lat, long, timezone; a zero lat/long keeps the current value
        String[] arrSetting = strSetting.split(",");
        // Coordinates arrive as whole micro-degrees, so "-7500000,110000000,7" sets latitude -7.5,
        // longitude 110.0 and timezone 7. A decimal such as "1.5" passes the float test but makes
        // Integer.valueOf throw, and fewer than three parts throws ArrayIndexOutOfBoundsException.
        GlobalVariables.getInstance().latitude = Float.valueOf(arrSetting[0]) == 0 ? GlobalVariables.getInstance().latitude : (Integer.valueOf(arrSetting[0]) / 1000000f);
        GlobalVariables.getInstance().longitude = Float.valueOf(arrSetting[1]) == 0 ? GlobalVariables.getInstance().longitude : (Integer.valueOf(arrSetting[1]) / 1000000f);
        GlobalVariables.getInstance().timeZone = Integer.valueOf(arrSetting[2]);
        // Persists all three values together through GlobalVariables, even when a coordinate was
        // kept unchanged.
        GlobalVariables.getInstance().saveSettings(activity);

        Log.w("Save Setting", "lat = " + GlobalVariables.getInstance().latitude
                + "   long = " + GlobalVariables.getInstance().longitude
                + ", timezone : " + GlobalVariables.getInstance().timeZone
        );
        // Always returns 0, whatever was parsed.
        return 0;
    }

    /**
     * Runs the request on a background thread. The result is applied in
     * TimeZoneUpdater.onPostExecute, on the UI thread.
     */
    void getTimeZone(String url){
        TimeZoneUpdater tz = new TimeZoneUpdater();
        tz.execute(url);
    }


    /**
     * Fetches the announcement body from PENGUMUMAN_URL off the UI thread and, if it parses as a
     * JSON object, passes it to showPengumuman on the UI thread.
     */
    private class PengumumanUpdater extends AsyncTask <String, Void, String> {
        int prevId;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Read on the UI thread before the background work starts; -1 when nothing is stored.
            prevId = activity.getSharedPreferences("PENGUMUMAN", MODE_PRIVATE).getInt("key", -1);
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;

            try {
                HttpGet httpGet = new HttpGet(StaticConstanta.PENGUMUMAN_URL);

                // Making HTTP Request
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);

                HttpEntity httpEntity = httpResponse.getEntity();
                // The whole body is read as text. Any network or read failure leaves result null,
                // which onPostExecute treats as nothing to show.
                result = EntityUtils.toString(httpEntity);

            } catch (Exception e) {
                e.printStackTrace();
            }

            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            // A body that is not a JSON object throws JSONException, which is printed, and no
            // screen is shown.
            if(result!=null){
                try {
                    JSONObject jObj = new JSONObject(result);
                    showPengumuman(jObj);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * The object travels through the static GlobalVariables.jsonObj field rather than through the
     * intent, so PengumumanActivity has to read it from there.
     */
    public void showPengumuman(JSONObject jObj){
        GlobalVariables.jsonObj = jObj;
        startActivity(new Intent(this, PengumumanActivity.class));
    }

    /**
     * Fetches timezone data for TIMEZONE_URL plus the query built in updateLocationSilentJNI, then
     * stores the offset in whole hours and switches the engine to automatic mode.
     */
    private class TimeZoneUpdater extends AsyncTask <String, Void, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            String result = null;
            try {
                HttpGet httpGet = new HttpGet(StaticConstanta.TIMEZONE_URL + params[0]);

                // Making HTTP Request
                DefaultHttpClient httpClient = new DefaultHttpClient();
                HttpResponse httpResponse = httpClient.execute(httpGet);

                HttpEntity httpEntity = httpResponse.getEntity();
                result = EntityUtils.toString(httpEntity);

            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The body is read as text, not parsed as XML. The value between <raw_offset> and
            // </raw_offset> is taken, and 12 is the length of the opening tag.
            if(result!=null && result.contains("offset")){
                try{
                    String rawOffset = result.substring(result.indexOf("<raw_offset>")+12, result.indexOf("</raw_offset>"));
                    // Converts seconds to hours: 25200 / 60 / 60 = 7.0, which is stored as 7. The
                    // int cast drops any fraction, so 19800 seconds (5.5 hours) is stored as 5.
                    float rawOffsetToInt = Float.parseFloat(rawOffset) / 60 / 60;

                    Log.w("getTimezone for Silent", "Timezone : " + rawOffsetToInt);
                    Cocos2dxHelper.setIntegerForKey("timeZone",(int)rawOffsetToInt);
                    // After a successful parse it also clears prayTimeFirst and turns isAutoMode
                    // on. A parse failure is ignored, and these keys and the timezone stay as they
                    // were.
                    Cocos2dxHelper.setBoolForKey("prayTimeFirst", false);
                    Cocos2dxHelper.setBoolForKey("isAutoMode", true);
                }catch(Exception e){
                }
            }
        }
    }

    /**
     * Turns the caller's permission type into the request code used by all the permission
     * callbacks: storage 2, location 3, phone state 9. Any other type does nothing, and errors are
     * only printed.
     */
    public static void requestPermission( int permissionType){
        // 0 storage, 1 location, 2 phone state
        try{
            if(permissionType==0){
                MainActivityPermissionsDispatcher.askPermission(activity,2);
            }else if(permissionType==1){
                MainActivityPermissionsDispatcher.askPermission(activity,3);
            }else if(permissionType==2){
                MainActivityPermissionsDispatcher.askPermission(activity,9);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on to the dispatcher together with the request code this class issued.
        MainActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @Override
    public void showRationaleDialog(final PermissionRequest request, int requestCode) {
        Log.w(TAG, "MASUK KE RATIONALE ACTIVITY");
        // Picks the explanation text by request code. Only storage and location have _ina
        // variants, chosen when the stored language is 1, and an unknown code keeps the camera
        // text set as the default.
        int messageResId = R.string.request_camera;
        boolean isIndonesia = Cocos2dxHelper.getIntegerForKey("language", 0) == 1;
        switch (requestCode) {
            case 0:
                messageResId = R.string.request_camera;
                break;
            case 1:
                messageResId = R.string.request_contact;
                break;
            case 2:
                if(isIndonesia){
                    messageResId = R.string.request_storage_ina;
                }else{
                    messageResId = R.string.request_storage;
                }
                break;
            case 3:
                if(isIndonesia){
                    messageResId = R.string.request_location_ina;
                }else{
                    messageResId = R.string.request_location;
                }
                break;
            case 4:
                messageResId = R.string.request_calendar;
                break;
            case 5:
                messageResId = R.string.request_microphone;
                break;
            case 6:
            case 9:
                messageResId = R.string.request_phone;
                break;
            case 7:
                messageResId = R.string.request_sensor;
                break;
            case 8:
                messageResId = R.string.request_sms;
                break;
        }
        final int finalMessageId = messageResId;
        // The dialog is shown on the UI thread and cannot be cancelled, so the user must choose:
        // allow calls proceed on the request and deny calls cancel.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setPositiveButton(R.string.button_allow, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                request.proceed();
                            }
                        })
                        .setNegativeButton(R.string.button_deny, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(@NonNull DialogInterface dialog, int which) {
                                request.cancel();
                            }
                        })
                        .setCancelable(false)
                        .setMessage(finalMessageId)
                        .show();
            }
        });
    }

    @Override
    public void onRequestGranted(int requestCode) {
        Log.w("onRequestGranted ", "onRequestGranted(int requestCode = " + requestCode);
        if(requestCode == 2){
            Cocos2dxHelper.setBoolForKey("isStorageAllow", true);
        }else if(requestCode == 3){
            Cocos2dxHelper.setBoolForKey("isLocationAllow", true);
        }else if(requestCode == 9){
            Cocos2dxHelper.setBoolForKey("isPhoneStateAllow", true);
        }
    }

    @Override
    public void onRequestDenied(int requestCode, boolean isAskAgain) {

    }

    @Override
    public void onRequestAlreadyGranted(int requestCode) {
        if(requestCode == 2){
            Cocos2dxHelper.setBoolForKey("isStorageAllow", true);
        }else if(requestCode == 3){
            Cocos2dxHelper.setBoolForKey("isLocationAllow", true);
        }else if(requestCode == 9){
            Cocos2dxHelper.setBoolForKey("isPhoneStateAllow", true);
        }
    }

    /**
     * An argument of 1 sets this window's brightness to 0; any other value sets it to 1, full
     * brightness. The change is applied on the UI thread.
     */
    public static void turnDisplay(final int isOff){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                WindowManager.LayoutParams params = activity.getWindow().getAttributes();
                params.screenBrightness = isOff == 1 ? 0 : 1;
                activity.getWindow().setAttributes(params);
            }
        });
    }

    /**
     * Shows a dialog with the text stored under POP_UP_TRANSLASI, empty when unset. The close
     * button dismisses it, and so does cancelling, since the dialog is cancelable.
     */
    public static String showPopUpTranslasiJNI(final String param){
        activity.runOnUiThread(new Runnable() {
            @SuppressLint("NewApi")
            @Override
            public void run() {
                final Dialog dialog = new Dialog(activity);
                dialog.getWindow().setBackgroundDrawableResource(
                        android.R.color.transparent);
                dialog.setContentView(R.layout.tafsir_full_dialog);

                dialog.setCancelable(true);
                // set text tafsir

                TextView textTafsir = (TextView)dialog.findViewById(R.id.textTafsir);
                String sPopUpTranslasi = Cocos2dxHelper.getStringForKey("POP_UP_TRANSLASI", "");
                textTafsir.setText(sPopUpTranslasi);

                View btnClose = dialog.findViewById(R.id.buttonTutup);
                btnClose.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                // Only "true", in any letter case, turns on the rotated layout; any other value
                // shows the dialog unrotated.
                if(param.equalsIgnoreCase("true")){
                    final LinearLayout mainLayout = (LinearLayout) dialog.findViewById(R.id.mainPopupLayout);
                    // The panel's size is known only after layout, so the rotation waits for the
                    // first global layout. The listener removes itself straight away so it runs
                    // only once.
                    mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

                        @Override
                        public void onGlobalLayout() {
                            mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            int w = mainLayout.getWidth();
                            int h = mainLayout.getHeight();

                            // rotate to landscape and swap the measured width and height
                            mainLayout.setRotation(270);
                            // Width and height are swapped so the rotated panel keeps its measured
                            // size on screen. A 600 wide by 300 high panel gets params 300 wide
                            // and 600 high.
                            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(h, w);

                            mainLayout.setLayoutParams(params);
                            mainLayout.requestLayout();
                        }
                    });
                }
                dialog.show();
            }
        });
        // Returns before the posted dialog has been built or shown.
        return "";
    }
}

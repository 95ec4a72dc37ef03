/*
 * Holds app-wide settings as static fields. These are service keys and ids, switches for in-app
 * purchase and analytics, the purchase item name, and the two web endpoints that other classes
 * read directly.
 */
package com.calvirio.myquran.constanta;

import com.zenlabex.myquran.R;

public class StaticConstanta {
    public static final int APP_TYPE = 0;

    /**
     * Not final, so code can change it at runtime; all readers share this one static value.
     */
    public static boolean isFullVersion = false;

    public static String FACEBOOK_APP_ID = "YOUR_FACEBOOK_APP_ID";
    public static String FACEBOOK_APP_NAMESPACE = "YOUR_FACEBOOK_APP_NAMESPACE";
    public static String GOOGLE_ADMOB_AD_UNIT = "YOUR_ADMOB_AD_UNIT_ID";
    public static String GOOGLE_ADMOB_BANNER_AD_UNIT ="YOUR_ADMOB_BANNER_AD_UNIT_ID"; //Banner


    public static boolean useInAppPurchase = true;
    public static String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
    public static String TWITTER_KEY = "YOUR_TWITTER_KEY";
    public static String TWITTER_SECRET = "YOUR_TWITTER_SECRET";

    public static  boolean useAnalytics = true;
    /**
     * An Android resource id that points to the tracker XML, not the XML content itself.
     */
    public static int ANALYTICS_XML_ID = R.xml.global_tracker;
    public static String inAppEntityString = "quran_en_paid";

    // Where the announcement is fetched, and the time-zone service (the "lat,lng&..." query follows)
    public static String PENGUMUMAN_URL = "http://announcements.example/pengumuman/index.php";
    public static String TIMEZONE_URL = "https://maps.googleapis.com/maps/api/timezone/xml?location=";
}

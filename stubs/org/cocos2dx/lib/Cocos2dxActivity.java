/*
 * Stand-in for the Java side of the cocos2d-x engine's activity. The engine itself (its C++ side,
 * its GL renderer, its Facebook, AdMob, Twitter and analytics bridges) is not part of this project;
 * this class keeps only what the app's code reads and calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;

import org.cocos2dx.lib.iaputils.IabHelper;

import java.util.ArrayList;

public abstract class Cocos2dxActivity extends Activity {

    public static boolean useFacebook;
    public static String FACEBOOK_APP_ID;
    public static String FACEBOOK_APP_NAMESPACE;
    public static boolean useAdmob;
    public static String GOOGLE_ADMOB_AD_UNIT;
    public static String GOOGLE_ADMOB_BANNER_AD_UNIT;
    public static boolean useInAppPurchase;
    public static String base64EncodedPublicKey;
    public static boolean useTwitter;
    public static String TWITTER_KEY;
    public static String TWITTER_SECRET;
    public static boolean useAnalytics;
    public static int ANALYTICS_XML_ID;
    public static ArrayList<IAPEntity> iapProducts = new ArrayList<IAPEntity>();

    public IabHelper iapHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        iapHelper = new IabHelper(this, base64EncodedPublicKey);
        // Sets the subclass's view directly. cocos2d-x's own onCreate instead loads the native
        // library and wraps the view in a layout with a renderer and an edit box.
        setContentView(onCreateView());
    }

    public abstract Cocos2dxGLSurfaceView onCreateView();
}

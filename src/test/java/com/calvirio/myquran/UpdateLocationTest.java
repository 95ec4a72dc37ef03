/*
 * Checks how the engine-facing location calls store a position in the "Cocos2dxPrefsFile"
 * preferences. setUp points both the announcement and time zone URLs at a ServerStandIn, seeds
 * timeZone 5, starts the main activity, grants both location permissions and keeps the shadow
 * location manager. located enables a provider and gives it a last known fix. The silent update
 * also replaces the time zone from the server, while updateLocationJNI keeps the seeded 5.
 */
package com.calvirio.myquran;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.location.LocationManager.NETWORK_PROVIDER;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.calvirio.myquran.constanta.StaticConstanta;
import com.calvirio.standin.ServerStandIn;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateLocationTest {
    ServerStandIn server;
    ShadowLocationManager lm;
    SharedPreferences s;
    /**
     * The original static URLs, restored in tearDown so later tests reach the real ones.
     */
    String[] urls = {StaticConstanta.PENGUMUMAN_URL, StaticConstanta.TIMEZONE_URL};

    @Before
    public void setUp() throws Exception {
        server = new ServerStandIn(0, new File("example/pengumuman.json"));
        StaticConstanta.PENGUMUMAN_URL = server.pengumumanUrl();
        StaticConstanta.TIMEZONE_URL = server.timeZoneUrl();
        // Seeding 5 lets the tests tell whether the time zone was replaced (7 from the server) or
        // left alone (5).
        RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("timeZone", 5).commit();
        MyQuranAnd main = Robolectric.buildActivity(MyQuranAnd.class).setup().get();
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        lm = shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE));
        s = main.getSharedPreferences("Cocos2dxPrefsFile", 0);
    }

    @After
    public void tearDown() {
        server.stop();
        StaticConstanta.PENGUMUMAN_URL = urls[0];
        StaticConstanta.TIMEZONE_URL = urls[1];
    }

    void located(String provider, double lat, double lng) {
        Location l = new Location(provider);
        l.setLatitude(lat);
        l.setLongitude(lng);
        lm.setProviderEnabled(provider, true);
        lm.setLastKnownLocation(provider, l);
    }

    @Test
    public void silentUpdateSavesLocationAndTimeZone() throws Exception {
        located(NETWORK_PROVIDER, -6.25, 106.75);
        MyQuranAnd.updateLocationSilentJNI();
        // The silent update completes later, so the test polls up to about 10 s until isAutoMode
        // appears before reading the other keys.
        for (int i = 0; i < 200 && !s.contains("isAutoMode"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Coordinates are saved as ints scaled by one million: -6.25 gives -6250000 and 106.75
        // gives 106750000.
        assertEquals(-6250000, s.getInt("latitude_int", 0));
        assertEquals(106750000, s.getInt("longitude_int", 0));
        assertEquals(1, s.getInt("updateAuto", 0));
        assertEquals(7, s.getInt("timeZone", 0));
        assertTrue(s.getBoolean("isAutoMode", false));
    }

    @Test
    public void updateUsesEnabledProviderOrSavesFailure() {
        // With both providers off, the failure is recorded as -1 under retrievelocationstatus.
        lm.setProviderEnabled(NETWORK_PROVIDER, false);
        lm.setProviderEnabled(GPS_PROVIDER, false);
        MyQuranAnd.updateLocationJNI();
        assertEquals(-1, s.getInt("retrievelocationstatus", 0));
        // Only GPS is enabled now, so its fix is used: 40.5 gives 40500000 and -74.25 gives
        // -74250000.
        located(GPS_PROVIDER, 40.5, -74.25);
        MyQuranAnd.updateLocationJNI();
        assertEquals(40500000, s.getInt("latitude_int", 0));
        assertEquals(-74250000, s.getInt("longitude_int", 0));
        assertEquals(1, s.getInt("updateAuto", 0));
        assertEquals(5, s.getInt("timeZone", 0));
    }
}

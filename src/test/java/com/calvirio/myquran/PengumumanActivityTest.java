/*
 * Checks the announcement screen that the main activity opens after fetching announcement JSON.
 * setUp serves example/pengumuman.json from a ServerStandIn and points the static PENGUMUMAN_URL
 * at it. tearDown stops the server and restores both that URL and the IabHelper paid answer, since
 * both outlive a single test. open builds the main activity, waits for it to start
 * PengumumanActivity, then builds that activity from the same intent, so its fields come from the
 * served data.
 */
package com.calvirio.myquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvirio.myquran.constanta.StaticConstanta;
import com.calvirio.standin.ServerStandIn;
import com.zenlabex.myquran.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.iaputils.IabHelper;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class PengumumanActivityTest {
    ServerStandIn server;
    PengumumanActivity p;
    /**
     * Keeps the original static URL so tearDown can put it back.
     */
    String url = StaticConstanta.PENGUMUMAN_URL;

    @Before
    public void setUp() throws Exception {
        server = new ServerStandIn(0, new File("example/pengumuman.json"));
        StaticConstanta.PENGUMUMAN_URL = server.pengumumanUrl();
    }

    @After
    public void tearDown() {
        server.stop();
        StaticConstanta.PENGUMUMAN_URL = url;
        IabHelper.answerPaidForTest(false);
    }

    static SharedPreferences settings() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFile", 0);
    }

    void open() throws Exception {
        MyQuranAnd main = Robolectric.buildActivity(MyQuranAnd.class).setup().get();
        Intent shown = null;
        // Sleeping lets work on other threads progress, and idling runs whatever they posted to
        // the main looper. After 200 rounds, about 10 s, shown may still be null, and the
        // assertion below then stops the test.
        for (int i = 0; i < 200 && shown == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
            shown = shadowOf(main).getNextStartedActivity();
        }
        assertEquals(PengumumanActivity.class.getName(), shown.getComponent().getClassName());
        p = Robolectric.buildActivity(PengumumanActivity.class, shown).setup().get();
    }

    @Test
    public void startShowsAnnouncementAndCloseFinishes() throws Exception {
        open();
        assertEquals("Read one juz a day", ((TextView) p.findViewById(R.id.TextJudul)).getText().toString());
        assertEquals("Finish the Quran in 30 days: set a daily reading reminder in the app.",
                ((TextView) p.findViewById(R.id.textDeskripsi)).getText().toString());
        // The announcement's key from the served JSON, 7, is stored under "key" in the
        // "PENGUMUMAN" preferences.
        assertEquals(7, p.getSharedPreferences("PENGUMUMAN", 0).getInt("key", -1));
        ImageView icon = p.findViewById(R.id.imageIcon);
        // The icon arrives after the text, so the test polls until a drawable is set and then
        // checks the served image's width of 48.
        for (int i = 0; i < 200 && icon.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(48, ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth());
        p.findViewById(R.id.buttonClose).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void downloadOpensLink() throws Exception {
        open();
        p.findViewById(R.id.buttonDownload).performClick();
        Intent view = shadowOf(p).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/reading-plan", view.getDataString());
        assertTrue(p.isFinishing());
    }

    @Test
    public void removeAdsSetsInfaqOnlyWhenPaid() throws Exception {
        open();
        // Without a paid answer the button neither finishes the screen nor sets isInfaqVersion.
        // Once IabHelper answers paid, it does both.
        p.findViewById(R.id.buttonRemoveAds).performClick();
        assertFalse(p.isFinishing());
        assertFalse(settings().getBoolean("isInfaqVersion", false));
        IabHelper.answerPaidForTest(true);
        p.findViewById(R.id.buttonRemoveAds).performClick();
        assertTrue(settings().getBoolean("isInfaqVersion", false));
        assertTrue(p.isFinishing());
    }

    @Test
    public void nothingFetchedWhenBought() {
        settings().edit().putBoolean("isInfaqVersion", true).commit();
        List<Runnable> tasks = new ArrayList<>();
        // AsyncTask runnables are collected instead of run. An empty list shows that the main
        // activity schedules no AsyncTask while isInfaqVersion is set.
        ShadowPausedAsyncTask.overrideExecutor(tasks::add);
        Robolectric.buildActivity(MyQuranAnd.class).setup();
        assertTrue(tasks.isEmpty());
    }
}

/*
 * Runs the app's launch path under Robolectric and prints what each step shows instead of
 * asserting it. First it points StaticConstanta's announcement and time-zone URLs at a
 * ServerStandIn that serves example/pengumuman.json. It then builds MyQuran, takes the intent
 * MyQuran started, builds MyQuranAnd from that intent and polls until MyQuranAnd starts another
 * activity. That activity is built as PengumumanActivity, whose texts, icon and saved id are
 * printed, and the engine's settings come last. The server is stopped in finally, so a step that
 * throws still shuts it down.
 */
package com.calvirio.myquran;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvirio.myquran.constanta.StaticConstanta;
import com.calvirio.standin.ServerStandIn;
import com.zenlabex.myquran.R;

import java.io.File;
import java.util.TreeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric: the launcher MyQuran, then MyQuranAnd, which fetches the sample
 * announcement (example/pengumuman.json) from the server stand-in and opens PengumumanActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        ServerStandIn server = new ServerStandIn(0, new File("example/pengumuman.json"));
        try {
            // Both URLs are static fields and are set before any activity is built, so the app's
            // requests go to this server; they stay set for the rest of the process.
            StaticConstanta.PENGUMUMAN_URL = server.pengumumanUrl();
            StaticConstanta.TIMEZONE_URL = server.timeZoneUrl();

            MyQuran launcher = Robolectric.buildActivity(MyQuran.class).setup().get();
            // MyQuran is expected to start exactly one activity during setup; a null intent here
            // makes the next line throw.
            Intent intent = shadowOf(launcher).getNextStartedActivity();
            System.out.println("MyQuran started " + intent.getComponent().getClassName() + ", finished: " + launcher.isFinishing());

            MyQuranAnd main = Robolectric.buildActivity(MyQuranAnd.class, intent).setup().get();
            Intent shown = null;
            // Bounded wait for work that completes later: sleep 50 ms, run the queued main-looper
            // work, and stop at the first started activity or after 200 rounds (about 10 s).
            for (int i = 0; i < 200 && shown == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
                shown = shadowOf(main).getNextStartedActivity();
            }
            System.out.println("MyQuranAnd opened " + (shown == null ? "nothing" : shown.getComponent().getClassName()));
            if (shown != null) {
                // Built from whatever intent MyQuranAnd started, so the extras it attached reach
                // this activity.
                PengumumanActivity p = Robolectric.buildActivity(PengumumanActivity.class, shown).setup().get();
                ImageView icon = p.findViewById(R.id.imageIcon);
                // The same bounded wait, ending as soon as the icon's drawable is set.
                for (int i = 0; i < 200 && icon.getDrawable() == null; i++) {
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                System.out.println("Announcement: " + ((TextView) p.findViewById(R.id.TextJudul)).getText()
                        + " | " + ((TextView) p.findViewById(R.id.textDeskripsi)).getText()
                        + " | icon " + (icon.getDrawable() == null ? "none" : ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() + " px")
                        + " | saved id " + p.getSharedPreferences("PENGUMUMAN", 0).getInt("key", -1));
            }
            // TreeMap sorts the keys, so the printed settings come out in the same order on every
            // run.
            System.out.println("Settings: " + new TreeMap<>(main.getSharedPreferences("Cocos2dxPrefsFile", 0).getAll()));
        } finally {
            server.stop();
        }
    }
}

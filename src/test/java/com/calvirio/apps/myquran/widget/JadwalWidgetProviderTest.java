/*
 * Checks the prayer-times widget against PrayTimeTest.times for the same date and place. place()
 * records the current time and creates a fresh widget through Robolectric's AppWidgetManager
 * shadow. assertShows compares the five shown times by minute of day. One test varies the stored
 * zone and language directly, the other goes through MyQuranAnd.saveSetting. now is set inside
 * place(), so the expected times and the next-prayer check use the day the widget was built on.
 */
package com.calvirio.apps.myquran.widget;

import static com.calvirio.myquran.PrayTimeTest.minutes;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvirio.myquran.MyQuranAnd;
import com.calvirio.myquran.PrayTimeTest;
import com.zenlabex.myquran.R;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class JadwalWidgetProviderTest {
    static final int[] TIMES = { R.id.subuh_time, R.id.duhr_time, R.id.ashr_time, R.id.magrib_time, R.id.isha_time };
    static final int[] CHECKS = { R.id.subuh_button, R.id.duhr_button, R.id.ashr_button, R.id.magrib_button, R.id.isha_button };
    /**
     * Positions in PrayTime's order (Fajr, Sunrise, Dhuhr, Asr, Sunset, Maghrib, Isha) of the five
     * times the widget shows, skipping Sunrise and Sunset.
     */
    static final int[] SHOWN = { 0, 2, 3, 5, 6 };
    Context ctx = RuntimeEnvironment.getApplication();
    Calendar now;

    View place() {
        // Taken just before the widget is built, so both use the same date.
        now = Calendar.getInstance();
        AppWidgetManager m = AppWidgetManager.getInstance(ctx);
        return shadowOf(m).getViewFor(shadowOf(m).createWidget(JadwalWidgetProvider.class, R.layout.jadwal_widget_layout));
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    void assertShows(View v, double lat, double lng, int tz) {
        ArrayList<String> t = PrayTimeTest.times(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1,
                now.get(Calendar.DAY_OF_MONTH), lat, lng, tz);
        for (int k = 0; k < 5; k++)
            assertEquals(minutes(t.get(SHOWN[k])), minutes(text(v, TIMES[k])));
    }

    @Test
    public void showsSavedPlaceAndChecksNextPrayer() {
        // each zone shifts the times against the clock, so all five (and the wrap to Fajr) get checked
        for (int tz = 0; tz < 24; tz++) {
            // Alternates English (0) and Indonesian (1) from one zone to the next, so both label
            // sets are checked.
            int lang = tz % 2;
            // Stored in micro-degrees, as getSettings2 divides by 1e6: -6250000 is -6.25 and
            // 106750000 is 106.75.
            ctx.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putInt("latitude_int", -6250000)
                    .putInt("longitude_int", 106750000).putInt("timeZone", tz).putInt("language", lang).commit();
            View v = place();
            assertShows(v, -6.25, 106.75, tz);
            assertEquals(lang == 0 ? "Prayers Time" : "Jadwal Sholat", text(v, R.id.jadwal_title));
            assertEquals(lang == 0 ? "Fajr Dhuhr Asr Magrib Isha" : "Shubuh Dzuhur Ashar Magrib Isya",
                    text(v, R.id.subuh_label) + " " + text(v, R.id.duhr_label) + " " + text(v, R.id.ashr_label)
                            + " " + text(v, R.id.magrib_label) + " " + text(v, R.id.isha_label));
            // Seconds since local midnight, to compare with each shown time converted to seconds.
            int sec = now.get(Calendar.HOUR_OF_DAY) * 3600 + now.get(Calendar.MINUTE) * 60 + now.get(Calendar.SECOND);
            int next = 0;
            // Walking down from Isha leaves next at the earliest shown time still ahead. When all
            // five have passed, next stays 0, the wrap to tomorrow's Fajr.
            for (int k = 4; k >= 0; k--)
                if (minutes(text(v, TIMES[k])) * 60 > sec)
                    next = k;
            for (int k = 0; k < 5; k++)
                assertEquals(k == next ? R.drawable.icon_check : R.drawable.icon_uncheck,
                        shadowOf(((ImageView) v.findViewById(CHECKS[k])).getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void saveSettingMovesTheWidget() {
        Robolectric.buildActivity(MyQuranAnd.class).setup();
        try {
            // Latitude and longitude in micro-degrees, then the zone in hours, as the asserts
            // below show.
            MyQuranAnd.saveSetting("-6250000,106750000,7");
            View before = place();
            assertShows(before, -6.25, 106.75, 7);
            MyQuranAnd.saveSetting("0,0,8"); // zero keeps the place, the zone moves every time an hour on
            View after = place();
            for (int k = 0; k < 5; k++)
                assertEquals((minutes(text(before, TIMES[k])) + 60) % 1440, minutes(text(after, TIMES[k])));
        } finally {
            // The static activity reference is cleared so that later tests do not see this
            // activity.
            MyQuranAnd.activity = null;
        }
    }
}

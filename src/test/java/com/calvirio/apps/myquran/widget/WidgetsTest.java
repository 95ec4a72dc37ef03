/*
 * Places each widget through Robolectric's AppWidgetManager shadow after writing the language and
 * a task list into Cocos2dxPrefsFile. It then reads the collection rows from the matching
 * RemoteViewsService factory and applies them to real views. The tests cover titles by language,
 * row text and check icons, the empty view, the khatam progress text, and that a tap reaches
 * MyQuranAnd with the widget's id passed or saved. MyQuranAnd.activity is static, so it is cleared
 * in finally.
 */
package com.calvirio.apps.myquran.widget;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.RemoteViewsService.RemoteViewsFactory;
import android.widget.TextView;

import com.calvirio.myquran.GlobalVariables;
import com.calvirio.myquran.MyQuranAnd;
import com.zenlabex.myquran.R;

import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    Context ctx = RuntimeEnvironment.getApplication();

    SharedPreferences settings() {
        return ctx.getSharedPreferences("Cocos2dxPrefsFile", 0);
    }

    View place(Class<? extends AppWidgetProvider> p, int layout, int lang, String key, String... tasks) {
        // The tasks are wrapped as {"tasks": [...]}, the shape GlobalVariables.getTasks parses;
        // passing no tasks writes an empty array. The key chooses which list a widget reads.
        settings().edit().putInt("language", lang).putString(key, "{\"tasks\": [" + String.join(",", tasks) + "]}").commit();
        AppWidgetManager m = AppWidgetManager.getInstance(ctx);
        return shadowOf(m).getViewFor(shadowOf(m).createWidget(p, layout));
    }

    public static String task(int fs, int fa, int ts, int ta, int ls, int la, int fin) {
        // fs/fa, ts/ta and ls/la are the from, to and last positions as surah and ayah; fin is
        // written as 0 or 1.
        return String.format("{\"taskType\": \"t\", \"fromSurah\": %d, \"fromAyah\": %d, \"toSurah\": %d, \"toAyah\": %d, "
                + "\"lastSurah\": %d, \"lastAyah\": %d, \"finish\": %d, \"dayNumber\": 0, \"taskKey\": \"k\"}", fs, fa, ts, ta, ls, la, fin);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    RemoteViewsFactory factory(Class<? extends RemoteViewsService> s) {
        // Each call sets up a fresh service, so its factory reads the settings as they stand at
        // that moment.
        return Robolectric.setupService(s).onGetViewFactory(new Intent());
    }

    View row(RemoteViewsFactory f, int i) {
        RemoteViews rv = f.getViewAt(i);
        rv.addFlags(RemoteViews.FLAG_WIDGET_IS_COLLECTION_CHILD); // as the host's list adapter does
        return rv.apply(ctx, new FrameLayout(ctx));
    }

    @Test
    public void randomAyyahShowsTitleByLanguageAndOneAyahOfTheFile() throws Exception {
        // With \\A as the delimiter, next() returns the whole file in one string.
        String file = new Scanner(ctx.getAssets().open("random_ayyah.txt")).useDelimiter("\\A").next();
        for (int lang = 0; lang < 2; lang++) {
            // "x" is a key that no widget reads; only the language matters for this widget.
            View v = place(RandomAyyahWidgetProvider.class, R.layout.random_ayyah_app_widget, lang, "x");
            assertEquals(lang == 0 ? "Random Ayyah" : "Random Ayat", text(v, R.id.widgetTitle));
            RemoteViewsFactory f = factory(RandomWidgetService.class);
            assertEquals(1, f.getCount());
            String ayah = text(row(f, 0), R.id.content);
            // The shown text must carry a reference and must match one whole line of the file,
            // newline included.
            assertTrue(ayah, ayah.contains("(Q.S. ") && file.contains(ayah + "\n"));
        }
    }

    @Test
    public void hafalanRowsAndRowTapOpensThatEntry() throws Exception {
        View v = place(HafalanWidgetProvider.class, R.layout.hafalan_widget_layout, 0, "memorizing",
                task(67, 1, 67, 10, 67, 10, 1), task(2, 255, 3, 5, 2, 286, 0));
        assertEquals("Quran Memorizing", text(v, R.id.widgetTitle));
        RemoteViewsFactory f = factory(HafalanWidgetService.class);
        assertEquals(2, f.getCount());
        String[] texts = { "Al-Mulk 1 - 10", "Al-Baqarah 255 - Ali 'Imran 5" };
        int[] icons = { R.drawable.icon_check, R.drawable.icon_uncheck };
        View r = null;
        for (int i = 0; i < 2; i++) {
            r = row(f, i);
            assertEquals(texts[i], text(r, R.id.content));
            assertEquals(icons[i], shadowOf(((ImageView) r.findViewById(R.id.imageCheck)).getDrawable()).getCreatedFromResId());
        }
        // tap on row 1: the host fills the row's intent into the list's template and sends it
        Object response = r.findViewById(R.id.layoutListHafalan).getTag(Resources.getSystem().getIdentifier("fillInIntent", "id", "android"));
        try {
            ((PendingIntent) v.findViewById(R.id.listViewWidget).getTag()).send(ctx, 0,
                    ((RemoteViews.RemoteResponse) response).getLaunchOptions(r).first);
            shadowOf(Looper.getMainLooper()).idle();
            // Building MyQuranAnd from the intent that was started lets it store the tapped widget
            // and entry in the settings.
            Robolectric.buildActivity(MyQuranAnd.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
            assertEquals(GlobalVariables.WIDGET_HAFALAN, settings().getInt(GlobalVariables.SELECTED_WIDGET_KEY, 0));
            // Expects the index of the tapped row, 1.
            assertEquals(1, settings().getInt(GlobalVariables.HAFALAN_KEY, 0));
        } finally {
            MyQuranAnd.activity = null;
        }
    }

    @Test
    public void hafalanEmptyTextByLanguage() {
        for (int lang = 0; lang < 2; lang++) {
            View v = place(HafalanWidgetProvider.class, R.layout.hafalan_widget_layout, lang, "memorizing");
            assertEquals(lang == 0 ? "Empty Memorizing" : "Belum ada Hafalan", text(v, R.id.empty_view));
            assertEquals(0, factory(HafalanWidgetService.class).getCount());
        }
    }

    @Test
    public void khatamShowsTaskInProgressOrFinishAndTapOpensApp() {
        // The first task is finished, so getLastTask picks 2:1 to 2:10 with last 2:5: 5 of 10
        // ayahs, which is 50%.
        View v = place(KhatamWidgetProvider.class, R.layout.khatam_widget_layout, 0, "finishing",
                task(1, 1, 114, 6, 114, 6, 1), task(2, 1, 2, 10, 2, 5, 0));
        assertEquals("Q.S. Al-Baqarah:5 50%", text(v, R.id.progress_content) + " " + text(v, R.id.percent_label));
        // The click fires the PendingIntent the provider set on the layout, which starts
        // MyQuranAnd.
        v.findViewById(R.id.khatamLayout).performClick();
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MyQuranAnd.class.getName(), opened.getComponent().getClassName());
        assertEquals(GlobalVariables.WIDGET_KHATAM, opened.getIntExtra(GlobalVariables.SELECTED_WIDGET_KEY, 0));

        // Every task is finished, so the widget shows its finish text and 100 %.
        v = place(KhatamWidgetProvider.class, R.layout.khatam_widget_layout, 0, "finishing", task(2, 1, 2, 10, 2, 10, 1));
        assertEquals("finish 100 %", text(v, R.id.progress_content) + " " + text(v, R.id.percent_label));
    }
}

/*
 * Renders the khatam home-screen widget for a task in progress and for a finished task, and checks
 * the size of the drawn progress image. It then clicks the widget's two buttons and follows each
 * intent into MyQuranAnd. settings is the preferences file the widget reads the "finishing" list
 * from and where the main activity records which widget opened it.
 */
package com.zenlabex.myquran;

import static com.calvirio.apps.myquran.widget.WidgetsTest.task;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.calvirio.myquran.GlobalVariables;
import com.calvirio.myquran.MyQuranAnd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KhatamWidgetTest {
    Context ctx = RuntimeEnvironment.getApplication();
    SharedPreferences settings = ctx.getSharedPreferences("Cocos2dxPrefsFile", 0);

    @Test
    public void drawsProgressImageAndButtonsOpenAppThroughAlias() {
        View v = null;
        // a task in progress, then none left (every task finished)
        for (int fin = 0; fin < 2; fin++) {
            // The task covers 2:1-2:10 and is read to 2:5; fin is 0 on the first round and 1 on
            // the second.
            settings.edit().putString("finishing", "{\"tasks\": [" + task(2, 1, 2, 10, 2, 5, fin) + "]}").commit();
            AppWidgetManager m = AppWidgetManager.getInstance(ctx);
            // Each round places a new widget, so v ends up holding the finished-task view used for
            // the clicks below.
            v = shadowOf(m).getViewFor(shadowOf(m).createWidget(KhatamWidget.class, R.layout.myquranwidget));
            Bitmap b = ((BitmapDrawable) ((ImageView) v.findViewById(R.id.khatamaidc)).getDrawable()).getBitmap();
            // The progress bitmap's height must equal circleWidth in both rounds.
            assertEquals(KhatamWidget.circleWidth, b.getHeight());
        }
        int[] buttons = { R.id.imghafalanquran, R.id.imgkhatamquran };
        try {
            for (int k = 0; k < 2; k++) {
                v.findViewById(buttons[k]).performClick();
                Intent i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                // targetActivity is set only when the resolved entry is an activity-alias, so this
                // shows the intent reaches MyQuranAnd through an alias.
                assertEquals(MyQuranAnd.class.getName(), ctx.getPackageManager().resolveActivity(i, 0).activityInfo.targetActivity);
                Robolectric.buildActivity(MyQuranAnd.class, i).setup();
                // The hafalan button records 2 and the khatam button records 3.
                assertEquals(k + 2, settings.getInt(GlobalVariables.SELECTED_WIDGET_KEY, 0));
            }
        } finally {
            // Clears the static activity even when an assertion fails, so later tests start clean.
            MyQuranAnd.activity = null;
        }
    }
}

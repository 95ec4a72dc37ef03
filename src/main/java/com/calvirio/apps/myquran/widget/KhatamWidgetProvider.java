/*
 * Shows the reading progress taken from getLastTask as text and a ring, and opens the app on tap.
 * When a task exists, the label shows the surah name and ayah along with getKhatamPercentage. With
 * no task, it shows finish and 100 percent. The ring is an arc drawn on a 200 by 200 pixel bitmap,
 * with its sweep proportional to the percentage. The click intent carries the khatam widget key so
 * MyQuranAnd can tell which widget launched it.
 */
package com.calvirio.apps.myquran.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.net.Uri;
import android.util.Log;
import android.util.TypedValue;
import android.widget.RemoteViews;

import com.zenlabex.myquran.R;
import com.calvirio.myquran.GlobalVariables;
import com.calvirio.myquran.MyQuranAnd;

public class KhatamWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;

		for (int i = 0; i < N; ++i) {
			int appWidgetId = appWidgetIds[i];

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.khatam_widget_layout);
			int percentage = 0;
			GlobalVariables.TaskEntity lastTask = GlobalVariables.getInstance().getLastTask(context);

			if (lastTask != null) {
				// lastSurah is 1-based because the list is read at lastSurah - 1; element 0 of
				// that entry is the displayed name. Example: lastSurah 2 and lastAyah 255 show the
				// name at index 1, then :255.
				views.setTextViewText(
						R.id.progress_content,
						"Q.S. " + GlobalVariables.surahNameList.get(lastTask.lastSurah - 1)[0] + ":"
								+ lastTask.lastAyah);
				percentage = GlobalVariables.getKhatamPercentage(lastTask);

				views.setTextViewText(R.id.percent_label, percentage + "%");
			} else {
				views.setTextViewText(R.id.progress_content, "finish");
				views.setTextViewText(R.id.percent_label, "100 %");

				percentage = 100;
			}
			
			// start pending intent

			Intent intent = new Intent(context, MyQuranAnd.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			intent.putExtra(GlobalVariables.SELECTED_WIDGET_KEY, GlobalVariables.WIDGET_KHATAM);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The data makes each widget's PendingIntent distinct even though all of them use
			// request code 0.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			
			PendingIntent pendIntent = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			views.setOnClickPendingIntent(R.id.khatamLayout, pendIntent);
			
			// end pending intent
			
			// start draw progress ring
			
			// Create an off-screen bitmap
			Bitmap.Config conf = Bitmap.Config.ARGB_8888;
			Log.w("convertDiptoPix", ""+convertDiptoPix(context, 60));
			Bitmap bmp = Bitmap.createBitmap(200, 200, conf);

			Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			mPaint.setDither(true);
			mPaint.setColor(0xFFFFFFFF);
			mPaint.setStyle(Paint.Style.STROKE);
			mPaint.setStrokeJoin(Paint.Join.ROUND);
			mPaint.setStrokeCap(Paint.Cap.ROUND);
			mPaint.setStrokeWidth(10);

			Path circle = new Path();

			// The 20-pixel inset on each side gives a 160 by 160 box, so the 10-pixel stroke stays
			// inside the bitmap.
			RectF oval = new RectF(20, 20, bmp.getWidth() - 20, bmp.getHeight() - 20);

			// The percentage becomes a sweep in degrees. Example: 25 gives 25 * 360 * 0.01 = 90,
			// and 100 gives a full circle.
			float len = percentage * 360 * 0.01f;

			// A start angle of -90 begins the arc at the top and sweeps clockwise.
			circle.addArc(oval, -90, len);

			Canvas canvas = new Canvas(bmp);

			canvas.drawPath(circle, mPaint);
			
			views.setImageViewBitmap(R.id.khatam_ring, bmp);

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Scales dp by the display density and truncates to int. Example: at density 2.0, 60 dp gives
	 * 120 pixels.
	 */
	public static int convertDiptoPix(Context context, float dip) {

		int pixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, context.getResources()
				.getDisplayMetrics());

		
		
		return pixels;

	}
}

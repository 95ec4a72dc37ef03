/*
 * Redraws every placed instance of this home-screen widget. It loads the last reading task and
 * turns it into a completion percentage. It then renders one bitmap showing that percentage, the
 * last surah:ayah, the ayahs remaining and today's Hijri date. Each instance also gets click
 * targets: the image broadcasts a fresh update, and seven buttons each open the main activity with
 * a different WAPPID extra.
 */
package com.zenlabex.myquran;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.widget.RemoteViews;

public class KhatamWidget extends AppWidgetProvider {
	
	public static int tightIndex = 7;
	public static int circleWidth = 120;
	public static int lineWidth = 3;
	
	@SuppressWarnings("deprecation")
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		Log.w("widget khatam", "onupdate");
		
		// The task is read below as lastTask.lastSurah with no null check, so this call must
		// return a task.
		TaskEntity lastTask = Functions.getLastTask(context);
		int percentage = Functions.getKhatamPercentage(lastTask);
		ComponentName thisWidget = new ComponentName(context, KhatamWidget.class);
		// This queries every ID registered for this provider rather than using the appWidgetIds
		// argument, so all instances are redrawn even when the update named only some of them.
		int[] allWidgetIds = appWidgetManager.getAppWidgetIds(thisWidget);
		for (int widgetId : allWidgetIds) {
				RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.myquranwidget);
				// The bitmap is rebuilt on each pass with identical inputs, so every instance
				// shows the same image.
				Bitmap bmp = Functions.getWidgetImage(context, percentage, "Q.S. "+lastTask.lastSurah+":"+lastTask.lastAyah, Functions.getRemainingAyyah(lastTask), Functions.getTodayHijriString());
				remoteViews.setImageViewBitmap(R.id.khatamaidc, bmp);
				
				// Tapping the image refreshes the widget
				Intent refresh = new Intent(context, KhatamWidget.class);
		        refresh.setAction(android.appwidget.AppWidgetManager.ACTION_APPWIDGET_UPDATE);
		        // The refresh broadcast carries the IDs received in this call. onUpdate still
		        // redraws all instances, because it fetches the IDs itself.
		        refresh.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
		        // FLAG_UPDATE_CURRENT keeps an existing matching PendingIntent but replaces its
		        // extras with these.
		        PendingIntent pendingRefresh = PendingIntent.getBroadcast(context, 1, refresh, PendingIntent.FLAG_UPDATE_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.imageView1, pendingRefresh);
				
				// Each button opens the app with its own WAPPID
				Intent intent = new Intent(Intent.ACTION_MAIN);
				intent.addCategory(Intent.CATEGORY_LAUNCHER);
				intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				// The explicit component sends each launch straight to MyQuranAnd, whichever
				// launcher filters exist.
				intent.setComponent(new ComponentName("com.zenlabex.myquran", "com.zenlabex.myquran.MyQuranAnd"));
				intent.putExtra("com.zenlabex.myquran.WAPPID", 1);
				// Intents that differ only in extras count as the same PendingIntent. Giving each
				// button its own request code (2 to 8) keeps their WAPPID values apart. Flag 0
				// reuses any existing matching PendingIntent with its old extras.
				PendingIntent intentPendingDoa = PendingIntent.getActivity(context, 2, intent, 0);
				remoteViews.setOnClickPendingIntent(R.id.imgdoaquran, intentPendingDoa);
				
				Intent intent2 = new Intent(Intent.ACTION_MAIN);
				intent2.addCategory(Intent.CATEGORY_LAUNCHER);
				intent2.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent2.setComponent(new ComponentName("com.zenlabex.myquran", "com.zenlabex.myquran.MyQuranAnd"));
				intent2.putExtra("com.zenlabex.myquran.WAPPID", 2);
				// FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code and
				// makes a new one, so the WAPPID set here is the one delivered.
				PendingIntent intentPendingHafalan = PendingIntent.getActivity(context, 3, intent2, PendingIntent.FLAG_CANCEL_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.imghafalanquran, intentPendingHafalan);
				
				Intent intent3 = new Intent(Intent.ACTION_MAIN);
				intent3.addCategory(Intent.CATEGORY_LAUNCHER);
				intent3.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent3.setComponent(new ComponentName("com.zenlabex.myquran", "com.zenlabex.myquran.MyQuranAnd"));
				intent3.putExtra("com.zenlabex.myquran.WAPPID", 3);
				PendingIntent intentPendingKhatam = PendingIntent.getActivity(context, 4, intent3, PendingIntent.FLAG_CANCEL_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.imgkhatamquran, intentPendingKhatam);
				
				Intent intent4 = new Intent(Intent.ACTION_MAIN);
				intent4.addCategory(Intent.CATEGORY_LAUNCHER);
				intent4.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent4.setComponent(new ComponentName("com.zenlabex.myquran", "com.zenlabex.myquran.MyQuranAnd"));
				intent4.putExtra("com.zenlabex.myquran.WAPPID", 4);
				PendingIntent intentPendingMakhraj = PendingIntent.getActivity(context, 5, intent4, PendingIntent.FLAG_CANCEL_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.imgmakhrajquran, intentPendingMakhraj);
				
				Intent intent5 = new Intent(Intent.ACTION_MAIN);
				intent5.addCategory(Intent.CATEGORY_LAUNCHER);
				intent5.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent5.setComponent(new ComponentName("com.zenlabex.myquran", "com.zenlabex.myquran.MyQuranAnd"));
				intent5.putExtra("com.zenlabex.myquran.WAPPID", 5);
				PendingIntent intentPendingSchedule = PendingIntent.getActivity(context, 6, intent5, PendingIntent.FLAG_CANCEL_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.imgschedulequran, intentPendingSchedule);
				
				Intent intent6 = new Intent(Intent.ACTION_MAIN);
				intent6.addCategory(Intent.CATEGORY_LAUNCHER);
				intent6.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent6.setComponent(new ComponentName("com.zenlabex.myquran", "com.zenlabex.myquran.MyQuranAnd"));
				intent6.putExtra("com.zenlabex.myquran.WAPPID", 6);
				PendingIntent intentPendingSearch = PendingIntent.getActivity(context, 7, intent6, PendingIntent.FLAG_CANCEL_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.imgsearchquran, intentPendingSearch);
				
				Intent intent7 = new Intent(Intent.ACTION_MAIN);
				intent7.addCategory(Intent.CATEGORY_LAUNCHER);
				intent7.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				intent7.setComponent(new ComponentName("com.zenlabex.myquran", "com.zenlabex.myquran.MyQuranAnd"));
				// This button sends WAPPID 0, unlike the six feature buttons, which send 1 to 6.
				intent7.putExtra("com.zenlabex.myquran.WAPPID", 0);
				PendingIntent intentPendingMyQuran = PendingIntent.getActivity(context, 8, intent7, PendingIntent.FLAG_CANCEL_CURRENT);
				remoteViews.setOnClickPendingIntent(R.id.imgmyquran, intentPendingMyQuran);
				
				// The RemoteViews replaces the whole view of this instance, so every click handler
				// must be set again on each update.
				appWidgetManager.updateAppWidget(widgetId, remoteViews);
		}
		
	}
}

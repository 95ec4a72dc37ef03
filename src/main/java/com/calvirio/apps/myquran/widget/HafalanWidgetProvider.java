/*
 * Builds the memorizing list widget and routes taps on its rows into the app. For each widget id,
 * onUpdate binds the list to HafalanWidgetService, sets the empty-list text, and sets the
 * localized title. It also installs a broadcast template aimed back at this provider. When a row
 * is tapped, the row's fill-in extras are merged into that template, and onReceive opens
 * MyQuranAnd at the tapped position. getSettings2 runs first because uiLanguage is read
 * afterwards.
 */
package com.calvirio.apps.myquran.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.RemoteViews;

import com.zenlabex.myquran.R;
import com.calvirio.myquran.GlobalVariables;
import com.calvirio.myquran.MyQuranAnd;

public class HafalanWidgetProvider extends AppWidgetProvider {

	public static final String EXTRA_ITEM = "com.wordpress.laaptu.EXTRA_ITEM";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

		final int N = appWidgetIds.length;

		GlobalVariables.getInstance().getSettings2(context);

		for (int i = 0; i < N; ++i) {

			Intent intent = new Intent(context, HafalanWidgetService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// Intents that differ only in extras compare equal, so putting the intent's own URI in
			// its data makes each widget id's service intent distinct.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));

			// create view
			RemoteViews rv = new RemoteViews(context.getPackageName(), R.layout.hafalan_widget_layout);
			rv.setRemoteAdapter(appWidgetIds[i], R.id.listViewWidget, intent);

			// The empty view is displayed when the collection has no items.
			// It should be in the same layout used to instantiate the
			// RemoteViews
			// objects returned by getViewAt(int).
			rv.setEmptyView(R.id.listViewWidget, R.id.empty_view);

			Intent toastIntent = new Intent(context, HafalanWidgetProvider.class);

			toastIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			
			// Every widget uses request code 0, so this per-widget data keeps their PendingIntents
			// apart. FLAG_UPDATE_CURRENT then refreshes the extras.
			toastIntent.setData(Uri.parse(toastIntent.toUri(Intent.URI_INTENT_SCHEME)));
			
			PendingIntent toastPendingIntent = PendingIntent.getBroadcast(context, 0, toastIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			rv.setPendingIntentTemplate(R.id.listViewWidget, toastPendingIntent);
			
			Log.w("START UPDATE VIEW HafalanWidgetProvider", "ID = "+appWidgetIds[i]);
			// A value of 0 selects the English strings; any other value selects the alternative
			// strings.
			if(GlobalVariables.getInstance().uiLanguage == 0)
			{
				rv.setTextViewText(R.id.widgetTitle, "Quran Memorizing");
				rv.setTextViewText(R.id.empty_view, "Empty Memorizing");
			}
			else {
				rv.setTextViewText(R.id.widgetTitle, "Hafalan Qur'an");
				rv.setTextViewText(R.id.empty_view, "Belum ada Hafalan");
			}

			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.listViewWidget);
			appWidgetManager.updateAppWidget(appWidgetIds[i], rv);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}
	
    @Override
    public void onReceive(Context context, Intent intent){
    	Log.w("ON RECIVED", "MESSAGE AJA");
        
       // -1 marks broadcasts that carry no row position, such as the standard update broadcasts;
       // they only reach super.onReceive.
       int viewIndex = intent.getIntExtra(EXTRA_ITEM, -1);
       if (viewIndex!=-1)
       {
           Intent intentQuran = new Intent(context, MyQuranAnd.class);
           intentQuran.putExtra(EXTRA_ITEM, viewIndex);
           intentQuran.putExtra(GlobalVariables.SELECTED_WIDGET_KEY, GlobalVariables.WIDGET_HAFALAN);
           // Starting an activity from a receiver's non-activity context requires a new task.
           intentQuran.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
           context.startActivity(intentQuran);
           
           Log.w("FROM WIDGET EUY ", " POSISI = "+viewIndex);
       }
        
  // The base class dispatches the standard widget actions to onUpdate and the other callbacks.
  super.onReceive(context, intent);
}

}

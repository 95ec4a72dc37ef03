package com.calvirio.apps.myquran.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.zenlabex.myquran.R;
import com.calvirio.myquran.GlobalVariables;

/**
 * Widget showing one random ayah through a single-row list served by RandomWidgetService.
 */
public class RandomAyyahWidgetProvider extends AppWidgetProvider {

	AppWidgetManager appWidgetManager;

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		
		final int N = appWidgetIds.length;

		GlobalVariables.getInstance().getSettings2(context);
		for (int i = 0; i < N; ++i) {
			int appWidgetId = appWidgetIds[i];
			RemoteViews updateViews = updateWidgetListView(context, appWidgetId);

			appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds[i], R.id.listViewWidget);
			
			// A uiLanguage of 0 selects the English title; any other value selects Indonesian.
			if(GlobalVariables.getInstance().uiLanguage == 0)
				updateViews.setTextViewText(R.id.widgetTitle, "Random Ayyah");
			else updateViews.setTextViewText(R.id.widgetTitle, "Random Ayat");
			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetIds[i], updateViews);
		}
	}

	private RemoteViews updateWidgetListView(Context context, int appWidgetId) {

		// which layout to show on widget
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.random_ayyah_app_widget);
		
		// RemoteViews Service needed to provide adapter for ListView
		Intent svcIntent = new Intent(context, RandomWidgetService.class);
		// passing app widget id to that RemoteViews Service
		svcIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
		// setting a unique Uri to the intent
		svcIntent.setData(Uri.parse(svcIntent.toUri(Intent.URI_INTENT_SCHEME)));
		// setting adapter to listview of the widget
		remoteViews.setRemoteAdapter(R.id.listViewWidget, svcIntent);
		return remoteViews;
	}
}

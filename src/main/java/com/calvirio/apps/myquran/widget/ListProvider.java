/*
 * Supplies the rows for both list widgets. isRandomAyyah chooses between a single row showing
 * randomString and one row per hafalan entry. The services set these public fields right after
 * construction, before the host calls getCount or getViewAt. Each hafalan row carries its position
 * as a fill-in extra, which HafalanWidgetProvider.onReceive reads.
 */
package com.calvirio.apps.myquran.widget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import com.zenlabex.myquran.R;
import com.calvirio.myquran.GlobalVariables;
import com.calvirio.myquran.MyQuranAnd;

import java.util.ArrayList;

public class ListProvider implements RemoteViewsService.RemoteViewsFactory {

	public String randomString = "";
	public ArrayList<GlobalVariables.HafalanEntity> listHafalan = new ArrayList<GlobalVariables.HafalanEntity>();
	private Context context = null;
	public boolean isRandomAyyah = false;
	private int appWidgetId;

	public ListProvider(Context context, Intent intent) {
		this.context = context;
		// Falls back to INVALID_APPWIDGET_ID when the service intent has no widget id.
		appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
		Log.w("ListProvider", "appWidgetId "+appWidgetId);
	}

	public void onCreate() {
	}

	public void onDestroy() {
	}

	public int getCount() {
		// Random mode always shows exactly one row, whatever listHafalan holds.
		return isRandomAyyah? 1 : listHafalan.size();
	}

	public RemoteViews getViewAt(int position) {
		
		RemoteViews remoteView = null;
		if(isRandomAyyah)
		{
			remoteView = new RemoteViews(context.getPackageName(), R.layout.list_random_ayyah);
			remoteView.setTextViewText(R.id.content, randomString);
		}
		else{
			
			remoteView = new RemoteViews(context.getPackageName(), R.layout.list_row);		
		
			Bundle extras = new Bundle();
			// This position is the value onReceive forwards to MyQuranAnd; -1 is never produced
			// here, so every tapped row opens the app.
			extras.putInt(HafalanWidgetProvider.EXTRA_ITEM, position);
			extras.putInt(GlobalVariables.SELECTED_WIDGET_KEY, GlobalVariables.WIDGET_HAFALAN);
	
			Intent fillInIntent = new Intent(context, MyQuranAnd.class);
			fillInIntent.putExtras(extras);
			// Make it possible to distinguish the individual on-click
			// action of a given item
			remoteView.setOnClickFillInIntent(R.id.layoutListHafalan, fillInIntent);
	
			// position must be below listHafalan.size(), which getCount guarantees for host calls.
			GlobalVariables.HafalanEntity hafalanEntity = listHafalan.get(position);
	
			// Set the data for the row TextView
			remoteView.setTextViewText(R.id.content, Html.fromHtml(hafalanEntity.getStringDisplay()));
			if (hafalanEntity.finish)
				remoteView.setImageViewResource(R.id.imageCheck, R.drawable.icon_check);
			else
				remoteView.setImageViewResource(R.id.imageCheck, R.drawable.icon_uncheck);
			
		}

		return remoteView;
	}

	public RemoteViews getLoadingView() {
		// Returning null lets the host show its default loading view.
		return null;
	}

	public int getViewTypeCount() {
		return 1;
	}

	/**
	 * Ids are the positions, so they stay stable only while the list order does not change.
	 */
	public long getItemId(int position) {
		return position;
	}

	public boolean hasStableIds() {
		return true;
	}

	public void onDataSetChanged() {
	}
}

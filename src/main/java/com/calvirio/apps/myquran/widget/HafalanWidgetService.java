/*
 * Creates the memorizing widget's list factory, filling it with the stored hafalan list in list
 * mode before the host queries it.
 */
package com.calvirio.apps.myquran.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.calvirio.myquran.GlobalVariables;

public class HafalanWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
    	ListProvider lp = new ListProvider(getApplicationContext(), intent);
    	lp.listHafalan = GlobalVariables.getInstance().getHafalanList(getApplicationContext());
    	lp.isRandomAyyah = false;
        return lp;
    }
}

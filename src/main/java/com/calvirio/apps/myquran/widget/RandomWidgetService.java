/*
 * Creates the random-verse widget's factory, setting ListProvider to single-row mode with a verse
 * string fetched once at creation.
 */
package com.calvirio.apps.myquran.widget;

import android.content.Intent;
import android.widget.RemoteViewsService;

import com.calvirio.myquran.GlobalVariables;

public class RandomWidgetService extends RemoteViewsService {
    @Override
    public RemoteViewsFactory onGetViewFactory(Intent intent) {
    	ListProvider lp = new ListProvider(getApplicationContext(), intent);
    	lp.randomString = GlobalVariables.getInstance().getRandomAyyah(getApplicationContext());
    	lp.isRandomAyyah = true;
        return lp;
    }
}

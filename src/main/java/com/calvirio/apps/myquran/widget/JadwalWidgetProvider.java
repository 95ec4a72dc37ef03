/*
 * Shows today's prayer times and marks the next upcoming prayer. It reads the stored latitude,
 * longitude, time zone and uiLanguage, which is why getSettings2 runs first. Each widget id gets a
 * fresh PrayTime calculation for the current date. From the returned list, only indices 0, 2, 3, 5
 * and 6 are shown; 1 and 4 are sunrise and sunset. formatTime zero-pads each time before display,
 * and the check icon goes on the first shown prayer later than the current time of day.
 */
package com.calvirio.apps.myquran.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.widget.RemoteViews;

import com.zenlabex.myquran.R;
import com.calvirio.myquran.GlobalVariables;
import com.calvirio.myquran.PrayTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class JadwalWidgetProvider extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		final int N = appWidgetIds.length;

		GlobalVariables.getInstance().getSettings2(context);

		for (int i = 0; i < N; ++i) {
			int appWidgetId = appWidgetIds[i];

			RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.jadwal_widget_layout);

			PrayTime pt = new PrayTime();

			pt.setTimeFormat(PrayTime.Time24);
			pt.setCalcMethod(5);
			pt.setAsrJuristic(0);
			pt.setAdjustHighLats(PrayTime.AngleBased);
			// Seven zero offsets, one per time in the order noted, leave every computed time
			// unadjusted.
			int[] offsets = { 0, 0, 0, 0, 0, 0, 0 }; // {Fajr,Sunrise,Dhuhr,Asr,Sunset,Maghrib,Isha}
			pt.tune(offsets);

			Date now = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(now);
			// With Time24 set, each entry is an hour:minute string, which both the parsing below
			// and formatTime rely on.
			ArrayList<String> prayerTimes = pt.getPrayerTimes(cal, GlobalVariables.getInstance().latitude, GlobalVariables
					.getInstance().longitude, GlobalVariables.getInstance().timeZoneVal);

			// Each get needs at least seven entries in the list, otherwise it throws.
			views.setTextViewText(R.id.subuh_time, formatTime(prayerTimes.get(0)));
			views.setTextViewText(R.id.duhr_time, formatTime(prayerTimes.get(2)));
			views.setTextViewText(R.id.ashr_time, formatTime(prayerTimes.get(3)));
			views.setTextViewText(R.id.magrib_time, formatTime(prayerTimes.get(5)));
			views.setTextViewText(R.id.isha_time, formatTime(prayerTimes.get(6)));

			if(GlobalVariables.getInstance().uiLanguage == 0)
			{
				views.setTextViewText(R.id.jadwal_title, "Prayers Time");
				
				views.setTextViewText(R.id.subuh_label, "Fajr");
				views.setTextViewText(R.id.duhr_label, "Dhuhr");
				views.setTextViewText(R.id.ashr_label, "Asr");
				views.setTextViewText(R.id.magrib_label, "Magrib");
				views.setTextViewText(R.id.isha_label, "Isha");
			}
			else {
				views.setTextViewText(R.id.jadwal_title, "Jadwal Sholat");
				
				views.setTextViewText(R.id.subuh_label, "Shubuh");
				views.setTextViewText(R.id.duhr_label, "Dzuhur");
				views.setTextViewText(R.id.ashr_label, "Ashar");
				views.setTextViewText(R.id.magrib_label, "Magrib");
				views.setTextViewText(R.id.isha_label, "Isya");
			}
			
			// Seconds since midnight. For example, 13:05:30 gives 13*3600 + 5*60 + 30 = 47130.
			int nowSeconds = (cal.get(Calendar.HOUR_OF_DAY) * 3600) + (cal.get(Calendar.MINUTE) * 60)
					+ (cal.get(Calendar.SECOND));
			int idx = -1;
			// The loop stops at the first shown prayer strictly later than now. Prayer seconds
			// count only hours and minutes. Example: at 47130, a Dhuhr of 12:01 gives 43260 and is
			// passed over, while an Asr of 15:20 gives 55200 and yields idx 3.
			for (int j = 0; j < prayerTimes.size() && idx == -1; j++) {
				if (j != 1 && j != 4) // skip sunrise and sunset
				{
					String praystr = prayerTimes.get(j);
					String[] prays = praystr.split(":");

					// Both parts must be numeric, otherwise parseInt throws and the update stops.
					int hint = Integer.parseInt(prays[0]);
					int mint = Integer.parseInt(prays[1]);

					int praySeconds = (hint * 3600) + (mint * 60);

					if (praySeconds > nowSeconds) {
						idx = j;
					}
				}
			}
			// After Isha no time is later, so the marker wraps to Fajr.
			if (idx < 0)
				idx = 0;

			// idx can only be 0, 2, 3, 5 or 6 here; default repeats the Fajr case.
			switch (idx) {

			case 0:
				views.setImageViewResource(R.id.subuh_button, R.drawable.icon_check);
				views.setImageViewResource(R.id.duhr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.ashr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.magrib_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.isha_button, R.drawable.icon_uncheck);
				break;
			case 2:
				views.setImageViewResource(R.id.subuh_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.duhr_button, R.drawable.icon_check);
				views.setImageViewResource(R.id.ashr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.magrib_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.isha_button, R.drawable.icon_uncheck);
				break;
			case 3:
				views.setImageViewResource(R.id.subuh_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.duhr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.ashr_button, R.drawable.icon_check);
				views.setImageViewResource(R.id.magrib_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.isha_button, R.drawable.icon_uncheck);
				break;
			case 5:
				views.setImageViewResource(R.id.subuh_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.duhr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.ashr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.magrib_button, R.drawable.icon_check);
				views.setImageViewResource(R.id.isha_button, R.drawable.icon_uncheck);
				break;
			case 6:
				views.setImageViewResource(R.id.subuh_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.duhr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.ashr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.magrib_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.isha_button, R.drawable.icon_check);
				break;
			default:
				views.setImageViewResource(R.id.subuh_button, R.drawable.icon_check);
				views.setImageViewResource(R.id.duhr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.ashr_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.magrib_button, R.drawable.icon_uncheck);
				views.setImageViewResource(R.id.isha_button, R.drawable.icon_uncheck);
				break;
			}

			// Instruct the widget manager to update the widget
			appWidgetManager.updateAppWidget(appWidgetId, views);
		}

		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * Normalizes an hour:minute string to two digits each. Example: 7:5 becomes 07:05. A missing
	 * colon or a non-numeric part throws.
	 */
	public String formatTime(String oldTime) {
		String[] prays = oldTime.split(":");

		String hstr = String.format("%02d", Integer.parseInt(prays[0]));
		String mstr = String.format("%02d", Integer.parseInt(prays[1]));

		return hstr + ":" + mstr;
	}

}

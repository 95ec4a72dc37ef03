/*
 * Starts and stops the reading reminder through ScheduleService; cancelling also removes the
 * NotificationAlarmService alarm from AlarmManager.
 */
package com.calvirio.apps.myquran.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.zenlabex.myquran.NotificationAlarmService;
import com.zenlabex.myquran.ScheduleService;

/**
 * The reading reminder alarm: ScheduleService arms it for the next active schedule.
 */
public class AlarmService {

	/**
	 * Cancels the alarm ScheduleService armed and stops that service, so that its next start
	 * arms afresh.
	 */
	public static void cancelAllAlarms(Context context) {
		AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// AlarmManager.cancel removes only alarms whose PendingIntent matches this one, meaning
		// request code 0 and the same service target; with any other code or class it cancels
		// nothing.
		alarm.cancel(PendingIntent.getService(context, 0, new Intent(context, NotificationAlarmService.class), 0));
		context.stopService(new Intent(context, ScheduleService.class));
	}

	public static void createAllAlarms(Context context) {
		context.startService(new Intent(context, ScheduleService.class));
	}
}

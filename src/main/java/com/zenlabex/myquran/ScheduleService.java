/*
 * Reads the reading schedules stored as JSON in the "Cocos2dxPrefsFile" shared preferences and
 * arms one RTC_WAKEUP alarm that starts NotificationAlarmService at the next due time. Every start
 * and bind callback leads to startThread, and the start flag lets it run only once per service
 * instance until onDestroy clears the flag. loadSchedule refills the in-memory list.
 * getNextSchedule sorts that list and searches from today up to a week ahead. updateAllSchedule
 * writes a list back under the same key that loadSchedule reads, and createNotification posts a
 * reminder that opens MyQuranAnd.
 */
package com.zenlabex.myquran;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.IBinder;
import android.util.Log;

import com.calvirio.myquran.MyQuranAnd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps the user's reading schedules and sets one wake-up alarm for the next one. The list is read
 * back from the engine's "schedule" setting.
 */
public class ScheduleService extends Service {

	public static final String PREF_NAME = "MQ_SCHEDULE";
	public static final String SCHEDULE = "MQ_SCHEDULE";
	public static final int NOTIF_ID = 1;
	/**
	 * Set by startThread and cleared only in onDestroy, so however many start or bind calls
	 * arrive, the schedule is loaded and the alarm armed once per instance.
	 */
	private boolean start = false;

	private int startid;

	/**
	 * In-memory copy of the stored schedules, rebuilt by each loadSchedule and sorted in place by
	 * getNextSchedule.
	 */
	private ArrayList<Schedule> schedules = new ArrayList<Schedule>();

	@Override
	public IBinder onBind(Intent intent) {

		if (!start) {
			startThread();
		}

		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		if (!start) {
			startThread();
		}
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();

		loadSchedule();

	}

	@Override
	public void onDestroy() {
		this.start = false;
		super.onDestroy();
	}

	@Override
	public void onRebind(Intent intent) {
		if (!start) {
			startThread();
		}
		super.onRebind(intent);
	}

	public int onStartCommand(Intent intent, int flags, int startId) {

		startThread();
		startid = startId;
		// START_STICKY asks the system to recreate the service after it is killed, and the new
		// instance begins with start false, so it loads and arms the alarm again.
		return START_STICKY;

	};

	public void startThread() {

		if (!start) {

			start = true;

			loadSchedule();

			AlarmManager alarm = (AlarmManager) getSystemService(Context.ALARM_SERVICE);

			Calendar cal = Calendar.getInstance();

			// Zero means no active schedule matched within the eight days searched, so no alarm is
			// set.
			long milis = getNextSchedule(cal);
			if (milis > 0) {
				Calendar c = Calendar.getInstance();
				c.setTimeInMillis(milis);
				Log.w("SERVICE ====== ",
						"Starting notification in next " + c.get(Calendar.DATE) + " " + c.get(Calendar.HOUR_OF_DAY) + ":" + c.get(Calendar.MINUTE));
				// The PendingIntent has request code 0 and the same target every time, so setting
				// it again replaces any alarm already armed for it rather than adding one.
				alarm.set(AlarmManager.RTC_WAKEUP, milis, PendingIntent.getService(this, 0, new Intent(this, NotificationAlarmService.class), 0));
			}

		}
	}

	@Override
	public void onStart(Intent intent, int startId) {

		super.onStart(intent, startId);
		startThread();

	}

	public void createNotification() {

		Log.w("SERVICE ====== ", " CREATING NOTIFICATION ");

		NotificationManager notif = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notify = new Notification(R.drawable.icon, "", System.currentTimeMillis());
		PendingIntent pending = PendingIntent.getActivity(this, 0, new Intent(this, MyQuranAnd.class),
				0);
		notify.setLatestEventInfo(this, "MyQuran", "Your time to read Quran", pending);

		// FLAG_AUTO_CANCEL dismisses the reminder when tapped, and the fixed NOTIF_ID makes a new
		// reminder replace one still showing.
		notify.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONGOING_EVENT;
		notify.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;

		Uri alarmSound = Uri.parse("android.resource://com.calvirio.myquran.MyQuranAnd/raw/bismillah");
		notify.sound = alarmSound;

		notif.notify(NOTIF_ID, notify);

	}

	public void updateAllSchedule(ArrayList<Schedule> s) {

		// Each entry is the Schedule's toString text, which loadSchedule later parses with new
		// Schedule(JSONObject). Two schedules A and B give { "schedules": [A,B ] }, and an empty
		// list gives an empty array.
		String jsonString = "{ \"schedules\": [";

		for (int i = 0; i < s.size(); i++) {
			Schedule sche = s.get(i);
			jsonString += sche.toString();
			if (i < s.size() - 1) {
				jsonString += ",";
			}
		}
		jsonString += " ]\n }";

		// Only the stored setting changes here; the schedules field keeps its old entries until
		// loadSchedule runs again.
		getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit().putString("schedule", jsonString).commit();

	}

	/**
	 * Changes cal: it is moved forward a day at a time, from today to the same weekday next week,
	 * until an active schedule is due on that day, then set to its hour and minute. Returns epoch
	 * milliseconds, or 0 if nothing matched.
	 */
	public long getNextSchedule(Calendar cal) {

		// If the list is still empty after loading, the loop bound is 0, so the loop never runs,
		// the modulo never sees a zero size, and 0 is returned.
		if (schedules == null || schedules.size() <= 0) {
			loadSchedule();
		}

		long nextlong = 0;

		Calendar today = Calendar.getInstance();

		int nowHour = today.get(Calendar.HOUR_OF_DAY);
		int nowMinute = today.get(Calendar.MINUTE);
		// For today a schedule must be strictly later than the current minute: at 07:30 (450), a
		// 07:30 schedule fails the test and is not chosen for today.
		int nowTotalMinute = (nowHour * 60) + nowMinute;
		int currentTotalMinute = 0;

		Log.w("ScheduleService", "cal : " + cal.get(Calendar.DATE));
		Log.w("ScheduleService", "today : " + today.get(Calendar.DATE));

		boolean isFind = false;

		Collections.sort(schedules);

		// The sorted schedules are walked once for each day, so the first one due on a day is the
		// earliest that day.
		for (int i = 0; i < schedules.size() * 8 && !isFind; i++) {

			// The bound gives eight passes, for day offsets 0 to 7. Take one Monday 08:00 schedule
			// at Monday 09:00: 480 > 540 fails on pass 0, passes 1 to 6 reach no Monday, and pass
			// 7 returns next Monday 08:00.
			if (i > 0 && i % schedules.size() == 0) {
				// A later day: any time on it is after now.
				cal.add(Calendar.DATE, 1);
				// Set to -1 rather than 0 so that a schedule at 00:00, which is 0 minutes, still
				// counts.
				nowTotalMinute = -1;
			}
			Schedule sch = schedules.get(i % schedules.size());
			if (sch.isActive) {
				// Reset for each schedule, so if its days don't include cal's weekday it stays -1
				// and can never beat nowTotalMinute, which is at least -1.
				currentTotalMinute = -1;
				// Only the seven weekday flags decide a match below; isRepeat and isEveryday
				// appear only in this logged text.
				String value = sch.hour + "," + sch.minute + "," + (sch.isRepeat ? "true" : "false") + "," + (sch.isEveryday ? "true" : "false")
						+ "," + (sch.isMonday ? "true" : "false") + "," + (sch.isTuesday ? "true" : "false") + ","
						+ (sch.isWednesday ? "true" : "false") + "," + (sch.isThursday ? "true" : "false") + ","
						+ (sch.isFriday ? "true" : "false") + "," + (sch.isSaturday ? "true" : "false") + ","
						+ (sch.isSunday ? "true" : "false");

				Log.v("ScheduleService", "sch value : " + value);
				if (sch.isMonday == true && cal.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
					currentTotalMinute = (sch.hour * 60) + sch.minute;
				}
				if (sch.isTuesday == true && cal.get(Calendar.DAY_OF_WEEK) == Calendar.TUESDAY) {
					currentTotalMinute = (sch.hour * 60) + sch.minute;
				}
				if (sch.isWednesday == true && cal.get(Calendar.DAY_OF_WEEK) == Calendar.WEDNESDAY) {
					currentTotalMinute = (sch.hour * 60) + sch.minute;
				}
				if (sch.isThursday == true && cal.get(Calendar.DAY_OF_WEEK) == Calendar.THURSDAY) {
					currentTotalMinute = (sch.hour * 60) + sch.minute;
				}
				if (sch.isFriday == true && cal.get(Calendar.DAY_OF_WEEK) == Calendar.FRIDAY) {
					currentTotalMinute = (sch.hour * 60) + sch.minute;
				}
				if (sch.isSaturday == true && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY) {
					currentTotalMinute = (sch.hour * 60) + sch.minute;
				}
				if (sch.isSunday == true && cal.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY) {
					currentTotalMinute = (sch.hour * 60) + sch.minute;
				}

				// Times are compared in minutes of the day, e.g. 07:30 is 450 and 08:00 is 480.
				if (currentTotalMinute > nowTotalMinute) {

					// The caller's Calendar is changed in place and ends on the chosen day and
					// time.
					cal.set(Calendar.HOUR_OF_DAY, sch.hour);
					cal.set(Calendar.MINUTE, sch.minute);
					cal.set(Calendar.SECOND, 0);
					nextlong = cal.getTimeInMillis();
					break;

				}

			}

		}

		return nextlong;

	}

	/**
	 * Matches hour and minute alone, ignoring isActive and the weekday flags, and stops at the
	 * first match; an empty list gives false.
	 */
	public boolean isInSchedule(int hour, int minute) {

		boolean isIn = false;
		for (int i = 0; i < schedules.size() && !isIn; i++) {
			Schedule sch = schedules.get(i);
			if ((sch.hour == hour) && (sch.minute == minute)) {
				isIn = true;
			} else {
				isIn = false;
			}
		}

		return isIn;
	}

	public void loadSchedule() {

		// Cleared first, so a missing setting leaves an empty list rather than old entries.
		schedules.clear();

		String jsonString = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).getString("schedule", "");
		// A missing setting reads as the empty default and leaves the list empty.
		if (!jsonString.equals("")) {
			JSONObject sObject = null;
			JSONArray schedulesArray = null;
			try {
				sObject = new JSONObject(jsonString);
				schedulesArray = sObject.getJSONArray("schedules");
				// If an entry fails to parse, the entries added before it stay in the list and the
				// rest are skipped.
				for (int i = 0; i < schedulesArray.length(); i++) {
					JSONObject jSchedule = schedulesArray.getJSONObject(i);
					Schedule schedule = new Schedule(jSchedule);
					Log.w("LOADING SERVICE " + i, schedule.simpleString());
					schedules.add(schedule);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}
}

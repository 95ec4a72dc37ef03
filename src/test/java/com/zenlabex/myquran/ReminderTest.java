/*
 * Robolectric tests of the reminder path. Each test writes schedules as JSON under "schedule" in
 * the "Cocos2dxPrefsFile" preferences and starts ScheduleService, or runs NotificationAlarmService
 * via ring(). It then checks that the shadow AlarmManager holds exactly one alarm aimed at
 * NotificationAlarmService, on the expected day and minute. later() or earlier() must run before
 * sch() and assertAlarm(), because they set the shared field now that both read; only the JSON
 * round-trip test skips them.
 */
package com.zenlabex.myquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.calvirio.apps.myquran.tools.AlarmService;
import com.calvirio.myquran.MyQuranAnd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	/**
	 * JUnit builds a fresh instance per test, so app and the alarm shadow are re-read for each
	 * test.
	 */
	Application app = RuntimeEnvironment.getApplication();
	ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	/**
	 * Set only by later() and earlier(); sch() and assertAlarm() dereference it.
	 */
	Calendar now;

	/**
	 * Minute of the day, 0 to 1439; 13:05 gives 785.
	 */
	static int minutes(Calendar c) {
		return c.get(Calendar.HOUR_OF_DAY) * 60 + c.get(Calendar.MINUTE);
	}

	// A time still ahead today (waits past midnight in the last minutes of a day).
	int later() throws InterruptedException {
		// Waiting past 1436 (23:56) keeps t - 1, used by several tests, at least two minutes
		// ahead, and the 1439 cap keeps the result within today: at 22:30 (1350) this returns 1439
		// rather than 1470.
		while (minutes(now = Calendar.getInstance()) > 1436)
			Thread.sleep(1000);
		return Math.min(minutes(now) + 120, 1439);
	}

	// A time that passed today (waits out the first and last minutes of a day).
	int earlier() throws InterruptedException {
		// Minute 0 is waited out so the result is never negative, and the last minutes so the date
		// cannot change before assertAlarm compares it with now; at 08:00 (480) this returns 479.
		while (minutes(now = Calendar.getInstance()) < 1 || minutes(now) > 1436)
			Thread.sleep(1000);
		return minutes(now) - 1;
	}

	// A schedule at minute m of the day, on the weekdays that are inDays days from today.
	Schedule sch(boolean active, boolean repeat, int m, int... inDays) {
		boolean[] d = new boolean[8];
		for (int i : inDays)
			d[(now.get(Calendar.DAY_OF_WEEK) - 1 + i) % 7 + 1] = true;
		// Minute 1439 becomes hour 23, minute 59; the weekday flags go to Schedule in
		// Monday-to-Sunday order.
		return new Schedule(active, m / 60, m % 60, "", repeat, false, d[Calendar.MONDAY], d[Calendar.TUESDAY],
				d[Calendar.WEDNESDAY], d[Calendar.THURSDAY], d[Calendar.FRIDAY], d[Calendar.SATURDAY], d[Calendar.SUNDAY], "");
	}

	String json(Schedule... s) {
		String j = "";
		for (Schedule x : s)
			j += (j.isEmpty() ? "" : ",") + x;
		return "{ \"schedules\": [" + j + " ]\n }";
	}

	void save(Schedule... s) {
		// commit() writes synchronously, so the service started next reads the new schedules.
		app.getSharedPreferences("Cocos2dxPrefsFile", 0).edit().putString("schedule", json(s)).commit();
	}

	Calendar alarm() {
		assertEquals(1, alarms.getScheduledAlarms().size());
		ShadowAlarmManager.ScheduledAlarm a = alarms.getNextScheduledAlarm();
		// The alarm's PendingIntent must start NotificationAlarmService, not just any component.
		assertEquals(NotificationAlarmService.class.getName(),
				shadowOf(a.operation).getSavedIntent().getComponent().getClassName());
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(a.getTriggerAtMs());
		return c;
	}

	// The one armed alarm is days after today, at minute m of that day.
	void assertAlarm(int days, int m) {
		Calendar want = (Calendar) now.clone();
		want.add(Calendar.DATE, days);
		Calendar c = alarm();
		// Only the day of month is compared, which is enough for offsets up to 7 days; add() has
		// already rolled the month, so the 30th plus 3 expects the 2nd.
		assertEquals(want.get(Calendar.DATE), c.get(Calendar.DATE));
		assertEquals(m, minutes(c));
	}

	void startScheduleService() {
		Robolectric.buildService(ScheduleService.class).create().startCommand(0, 1);
	}

	void ring() {
		// destroy() completes the lifecycle so each ring runs a fresh service.
		Robolectric.buildService(NotificationAlarmService.class).create().startCommand(0, 1).destroy();
	}

	@Test
	public void updateWidgetArmsReminderAndCancelClearsIt() throws Exception {
		Robolectric.buildActivity(MyQuranAnd.class).setup();
		int t = later();
		// The inactive schedule is a minute earlier but must be ignored, so the alarm lands on t.
		save(sch(true, true, t, 0), sch(false, true, t - 1, 0));
		MyQuranAnd.updateWidget();
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals(ScheduleService.class.getName(), started.getComponent().getClassName());
		// Robolectric only records startService, so the recorded intent is replayed into a real
		// service run.
		Robolectric.buildService(ScheduleService.class, started).create().startCommand(0, 1);
		assertAlarm(0, t);

		AlarmService.cancelAllAlarms(app);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		// Cancelling is expected to stop ScheduleService as well as clear the alarm.
		assertEquals(ScheduleService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		// Cleared so later tests don't see this test's activity through the static field.
		MyQuranAnd.activity = null;
	}

	@Test
	public void alarmPostsReminderRetiresPastOneShotAndArmsNext() throws Exception {
		int t = later();
		save(sch(true, false, 0, 0), sch(true, true, t, 0));
		ring();

		Notification n = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
		assertEquals("MyQuran", shadowOf(n).getContentTitle());
		assertEquals("Your time to read Quran", shadowOf(n).getContentText());
		assertEquals("android.resource://com.zenlabex.myquran/" + R.raw.bismillah, n.sound.toString());
		// After ringing, the one-shot is expected back still active but with no weekday set, and
		// the repeating schedule unchanged.
		assertEquals(json(sch(true, false, 0), sch(true, true, t, 0)),
				app.getSharedPreferences("Cocos2dxPrefsFile", 0).getString("schedule", ""));
		assertAlarm(0, t);
	}

	@Test
	public void dailyReminderPassedTodayIsArmedForTomorrowAndAfterItRings() throws Exception {
		int m = earlier();
		// A schedule on all seven weekdays whose time already passed today is armed for tomorrow.
		save(sch(true, true, m, 0, 1, 2, 3, 4, 5, 6));
		startScheduleService();
		assertAlarm(1, m);

		AlarmService.cancelAllAlarms(app);
		// Ringing with no alarm left must re-arm the same next occurrence.
		ring();
		assertAlarm(1, m);
	}

	@Test
	public void weeklyReminderIsArmedOnItsWeekdayAndRetiredOneShotNever() throws Exception {
		int m = earlier();
		// The one-shot with no weekdays must never be armed; only the schedule three days ahead
		// is.
		save(sch(true, false, 0), sch(true, true, m, 3));
		startScheduleService();
		assertAlarm(3, m);

		// Its time passed today: the same weekday next week.
		AlarmService.cancelAllAlarms(app);
		// Today's weekday with the time passed is expected to move one week ahead, not to today.
		save(sch(true, true, m, 0));
		startScheduleService();
		assertAlarm(7, m);
	}

	@Test
	public void scheduleServiceArmsEarliestActiveScheduleOnly() throws Exception {
		int t = later();
		save(sch(false, true, t, 0));
		startScheduleService();
		assertTrue(alarms.getScheduledAlarms().isEmpty());

		// Both are active; the earlier one wins even though it is listed second.
		save(sch(true, true, t, 0), sch(true, true, t - 1, 0));
		startScheduleService();
		assertAlarm(0, t - 1);
	}

	@Test
	public void scheduleJsonRoundTripAndOrder() throws Exception {
		Schedule s = new Schedule(false, 7, 30, "07:30", true, true, true, false, true, false, true, false, true, "");
		// toString, parsed back through the JSONObject constructor, must give identical text.
		assertEquals(s.toString(), new Schedule(new JSONObject(s.toString())).toString());
		Schedule early = new Schedule();
		early.hour = 6;
		early.minute = 45;
		List<Schedule> l = new ArrayList<Schedule>(Arrays.asList(s, early));
		// Sorting puts 06:45 before 07:30 even though the default-constructed entry was added
		// second.
		Collections.sort(l);
		assertSame(early, l.get(0));
	}
}

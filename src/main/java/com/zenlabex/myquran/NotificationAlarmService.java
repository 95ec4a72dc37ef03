/*
 * Posts the reading reminder and arms the next one. When the service is created it first clears
 * today's already-passed day from one-shot schedules and saves them. It then posts notification 1
 * and starts a thread that waits 15 seconds and stops the service. onDestroy reloads the schedules
 * from the "Cocos2dxPrefsFile" preferences, asks getNextSchedule for the next due time, and sets a
 * wake-up alarm that starts this service again, so each run arms the next. The schedules list is
 * the state these methods share; loadSchedule clears it and refills it from the stored JSON.
 */
package com.zenlabex.myquran;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.calvirio.myquran.MyQuranAnd;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationAlarmService extends Service
{
	
	/**
	 * Filled only by loadSchedule. getNextSchedule and removePastSchedule sort it in place by time
	 * of day.
	 */
	private ArrayList<Schedule> schedules = new ArrayList<Schedule>();
	
	class ScheduleEntity{
		public int hour;
		public int minute;
		
		public ScheduleEntity(int iHour, int iMinute){
			hour = iHour;
			minute = iMinute;
		}
	}
	
	/**
	 * Passes every transaction to the default Binder handling. It is what onBind returns, and
	 * mTask also uses it as the monitor it waits on.
	 */
	private final IBinder mBinder = new Binder() {
        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
            return super.onTransact(code, data, reply, flags);
        }
	};
	
	// Keeps the service alive for 15 seconds, then stops it.
	Runnable mTask = new Runnable() {
		public void run() 
		{
			long endTime = System.currentTimeMillis() + 15 * 1000;

			// The clock is checked again after each wait because wait can return early. Math.max
			// keeps the timeout at 1 ms or more, since wait(0) would block until notified.
			while (System.currentTimeMillis() < endTime) {
				synchronized (mBinder) {
					try {
						mBinder.wait(Math.max(1, endTime - System.currentTimeMillis()));
					} catch (Exception e) {
					}
				}
			}

			// Stopping leads to onDestroy, which is where the next alarm is set.
			NotificationAlarmService.this.stopSelf();
	    }
	};

	@Override
	public void onCreate() {
		System.out.println("masuk ke sini");
		// Runs on the creating thread before the timer thread starts, so the notification is
		// posted and past schedules are saved first.
		createNotification();
		Thread thr = new Thread(null, mTask, "NotificationAlarmService");
	    thr.start();
	}
	
	@Override
	public void onDestroy() {
		System.out.println(this.getClass().getName()+" onDestroy");
		super.onDestroy();
		// Reloading here picks up any edits saved while the service ran. getNextSchedule reloads
		// only when the list is empty.
		loadSchedule();
		
		AlarmManager nextListAlarm = (AlarmManager)getSystemService(Context.ALARM_SERVICE);
		
		int hour  = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		int minute  = Calendar.getInstance().get(Calendar.MINUTE);
		int currMinute = (hour*60) + minute;
		Calendar cal;
		
		// A fresh Calendar is passed because getNextSchedule moves the one it gets.
		long nextlong = getNextSchedule(Calendar.getInstance());
		
		// 0 means no active schedule matched in the days checked. In that case no alarm is set,
		// and the cycle stops until the service is started some other way.
		if(nextlong > 0){
			cal = Calendar.getInstance();
			cal.setTimeInMillis(nextlong);
			System.out.println("NotificationAlarmService "+ cal.getTime().toString());
			
			// The intent and request code are the same on every run, so the PendingIntent matches
			// any earlier one, and set replaces the previous alarm rather than adding one.
			// RTC_WAKEUP fires at wall-clock time even while the device sleeps.
			nextListAlarm.set(AlarmManager.RTC_WAKEUP, nextlong, PendingIntent
	                .getService(this, 0, new Intent(this, NotificationAlarmService.class), 0));
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
	
	/**
	 * Past one-shot days are removed before the notice is shown. Notification id 1 is reused, so
	 * each call replaces the previous notice.
	 */
	public void createNotification(){
		removePastSchedule();
        // Instantiate the Notification.
        NotificationManager notificationManager =(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        
        Notification notification = new Notification(R.drawable.icon, "", System.currentTimeMillis());

        Intent notificationIntent = new Intent(this, MyQuranAnd.class);
        // Tapping the notice opens MyQuranAnd.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, notificationIntent,0);

        
        // Set the information.
        notification.setLatestEventInfo(this, "MyQuran", "Your time to read Quran", contentIntent);
        // Auto-cancel clears the notice when it is tapped. The ongoing flag keeps it from being
        // swiped away.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        notification.flags |= Notification.FLAG_ONGOING_EVENT;
        
        // Only vibration and lights come from the defaults; the sound is set separately below.
        notification.defaults |= Notification.DEFAULT_VIBRATE | Notification.DEFAULT_LIGHTS;
        String PACKAGE_NAME = getPackageName();
        // An android.resource URI addresses the raw resource by its package and numeric id.
        String uri = "android.resource://" +PACKAGE_NAME+ "/" + R.raw.bismillah;
        notification.sound = Uri.parse(uri);

        // Send the notification.
        notificationManager.notify(1, notification);
	}
    
    /**
     * Saves the list to the engine's "schedule" setting, in the shape loadSchedule reads back.
     */
    public void updateAllSchedule(ArrayList<Schedule> allSchedules)
	{
		// Built by string concatenation: each Schedule.toString gives one object, with commas only
		// between objects. An empty list gives { "schedules": [ ] }.
		String jsonfile = "{ \"schedules\": [";

		for(int i=0;i<allSchedules.size();i++){
			Schedule sch = allSchedules.get(i);
			Log.w("SAVING SCHEDULE ", sch.simpleString());
			jsonfile += sch.toString();
			if(i < allSchedules.size()-1)
				jsonfile += ",";
		}
		jsonfile += " ]\n }";

		// commit writes synchronously, so the saved JSON is stored before the method returns.
		getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).edit().putString("schedule", jsonfile).commit();
	}

    public void loadSchedule(){
    	// Cleared first so repeated loads never duplicate entries. A missing setting leaves the list
    	// empty; bad JSON keeps only the entries parsed before the error.
    	schedules.clear();
		String jsonString = getSharedPreferences("Cocos2dxPrefsFile", MODE_PRIVATE).getString("schedule", "");

		if(!jsonString.equals("")){
			JSONObject jsonObj;
			JSONArray jSchedules;
			try {
				jsonObj = new JSONObject(jsonString);
				jSchedules = jsonObj.getJSONArray("schedules");

				for(int i=0;i<jSchedules.length();i++)
				{
					JSONObject jSchedule = jSchedules.getJSONObject(i);

					// The Schedule constructor handles its own JSONException, so an entry with a
					// missing key is still added, with defaults in the fields it could not read.
					Schedule schedule = new Schedule(jSchedule);
					schedules.add(schedule);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
    /**
     * Returns the epoch millis of the next alarm, or 0 when no active schedule qualifies. cal is
     * changed in place: moved a day at a time, from today to the same weekday next week, until an
     * active schedule is due on that day, then given its hour, minute and second.
     */
    public long getNextSchedule(Calendar cal){
		if(schedules == null || schedules.size() <= 0)
			loadSchedule();
		
    	Calendar todayCal = Calendar.getInstance();
		int hour  = todayCal.get(Calendar.HOUR_OF_DAY);
		int minute  = todayCal.get(Calendar.MINUTE);
		// Minutes since midnight now. For example, 08:00 gives 480.
		int minutes = (hour * 60) + minute;
		int totalminutes = 0;
		
		Log.w("ScheduleService", "cal : "+ cal.get(Calendar.DAY_OF_MONTH));
		Log.w("ScheduleService", "today : "+ todayCal.get(Calendar.DAY_OF_MONTH));
		
    	boolean getTime = false;
    	long nextlong = 0;
    	
    	// compareTo orders by hour and minute only, so each pass runs earliest first.
    	Collections.sort( schedules );
		// The sorted schedules are walked once for each day, so the first one due on a day is the
		// earliest that day.
		for(int i=0;i<schedules.size() * 8 && !getTime;i++)
		{
			// With 3 schedules, i runs 0 to 23, and cal moves forward at i = 3, 6, ..., 21: seven
			// moves, eight days in all.
			if(i > 0 && i % schedules.size() == 0){
				// A later day: any time on it is after now.
				cal.add(Calendar.DAY_OF_MONTH, 1);
				minutes = -1;
			}
			Schedule sch = schedules.get(i % schedules.size());
			
			// Skipped entries still use up their index, so the day count stays tied to i.
			if(!sch.isActive)
				continue;
			// -1 marks "no weekday match". On the first day minutes is 0 or more, and on later
			// days -1 > -1 is false, so an unmatched entry never qualifies.
			totalminutes = -1;
			
			// Built only for the log line below.
			String value = sch.hour +"," + sch.minute +"," + (sch.isRepeat ? "true":"false") + "," + (sch.isEveryday ? "true":"false") + "," + 
						  (sch.isMonday ? "true":"false") + "," + (sch.isTuesday ? "true":"false") + "," + (sch.isWednesday ? "true":"false") + "," + 
						  (sch.isThursday ? "true":"false") + "," + (sch.isFriday ? "true":"false") + "," + (sch.isSaturday ? "true":"false") + "," +	
						  (sch.isSunday ? "true":"false");
			Log.v("ScheduleService", "sch value : "+ value);
			
			// Weekday flags are checked against cal, the day being tried.
			if(sch.isMonday && cal.get(Calendar.DAY_OF_WEEK)==Calendar.MONDAY)
			{
				totalminutes = (sch.hour * 60) + sch.minute;
			}
			if(sch.isTuesday && cal.get(Calendar.DAY_OF_WEEK)==Calendar.TUESDAY)
			{
				totalminutes = (sch.hour * 60) + sch.minute;
			}
			if(sch.isWednesday && cal.get(Calendar.DAY_OF_WEEK)==Calendar.WEDNESDAY)
			{
				totalminutes = (sch.hour * 60) + sch.minute;
			}
			if(sch.isThursday && cal.get(Calendar.DAY_OF_WEEK)==Calendar.THURSDAY)
			{
				totalminutes = (sch.hour * 60) + sch.minute;
			}
			if(sch.isFriday && cal.get(Calendar.DAY_OF_WEEK)==Calendar.FRIDAY)
			{
				totalminutes = (sch.hour * 60) + sch.minute;
			}
			if(sch.isSaturday && cal.get(Calendar.DAY_OF_WEEK)==Calendar.SATURDAY)
			{
				totalminutes = (sch.hour * 60) + sch.minute;
			}
			if(sch.isSunday && cal.get(Calendar.DAY_OF_WEEK)==Calendar.SUNDAY)
			{
				totalminutes = (sch.hour * 60) + sch.minute;
			}
			
			// Example at 08:00 with a matching 07:30 schedule: 450 is not above 480, so it is not
			// due today.
			if(totalminutes > minutes)
			{
				getTime = true;
				cal.set(Calendar.HOUR_OF_DAY, sch.hour);
				cal.set(Calendar.MINUTE, sch.minute);
				cal.set(Calendar.SECOND, 0);
				// Epoch millis of the chosen day at that hour and minute, in cal's time zone.
				nextlong = cal.getTimeInMillis();
				break;
			}
		}
		
		return nextlong;
    }
    
    /**
     * For active one-shot schedules due today whose time has come, clears today's flag and
     * isEveryday, then saves the whole list. Example: a one-shot Monday 07:30 entry seen Monday at
     * 08:00 gives 480 >= 450, so isMonday becomes false, and getNextSchedule will not match that
     * day again. isActive is left as it was.
     */
    public void removePastSchedule()
    {
    	// Works on freshly loaded data, so the edits apply to what is stored now.
    	loadSchedule();
    	
    	Calendar todayCal = Calendar.getInstance();
		Collections.sort( schedules );
    	for(int i=0;i<schedules.size();i++){
    		Schedule sch = schedules.get(i);
    		
    		if(!sch.isRepeat && sch.isActive){
    			Log.w("ScheduleService", "sch value : "+ sch.simpleString());
    			boolean isDayEnable = false;
    			switch (todayCal.get(Calendar.DAY_OF_WEEK)) 
    			{
					case Calendar.MONDAY:
						isDayEnable = sch.isMonday;
						break;
					case Calendar.TUESDAY:
						isDayEnable = sch.isTuesday;
						break;
					case Calendar.WEDNESDAY:
						isDayEnable = sch.isWednesday;
						break;
					case Calendar.THURSDAY:
						isDayEnable = sch.isThursday;
						break;
					case Calendar.FRIDAY:
						isDayEnable = sch.isFriday;
						break;
					case Calendar.SATURDAY:
						isDayEnable = sch.isSaturday;
						break;
					case Calendar.SUNDAY:
						isDayEnable = sch.isSunday;
						break;
					default :
						break;
				}
    			
    			if(isDayEnable){
    				int scheduleMinute = sch.hour*60 + sch.minute;
    				int currentMinute = todayCal.get(Calendar.HOUR_OF_DAY)*60 + todayCal.get(Calendar.MINUTE);
    				
    				// >= counts a schedule due in the current minute as past, such as one whose
    				// alarm has just started the service.
    				if(currentMinute >= scheduleMinute){
    					switch (todayCal.get(Calendar.DAY_OF_WEEK)) {
							case Calendar.MONDAY:
								sch.isMonday = false;
								break;
							case Calendar.TUESDAY:
								sch.isTuesday = false;
								break;
							case Calendar.WEDNESDAY:
								sch.isWednesday = false;
								break;
							case Calendar.THURSDAY:
								sch.isThursday = false;
								break;
							case Calendar.FRIDAY:
								sch.isFriday = false;
								break;
							case Calendar.SATURDAY:
								sch.isSaturday = false;
								break;
							case Calendar.SUNDAY:
								sch.isSunday = false;
								break;
						}
    					sch.isEveryday = false;
    				}
    			}
    		}
    	}
    	// Saved even when nothing changed, in time-sorted order.
    	updateAllSchedule(schedules);
    }
}

/*
 * Holds one reminder: a time of day, weekday flags and repeat and active switches. It converts to
 * and from the JSON object stored in the schedule list, and orders by time of day so the alarm
 * service can sort and scan schedules earliest first.
 */
package com.zenlabex.myquran;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One reminder time with weekday flags, stored in the engine's "schedule" setting as the JSON from
 * toString and read back by the JSONObject constructor, so both must use the same keys.
 */
public class Schedule implements Comparable<Schedule>{
	/**
	 * Defaults to true, so the no-argument constructor gives an active schedule.
	 */
	public boolean isActive = true;
	public int hour;
	public int minute;
	public String sTime;
	public boolean isRepeat;
	public boolean isEveryday;
	public boolean isMonday;
	public boolean isTuesday;
	public boolean isWednesday;
	public boolean isThursday;
	public boolean isFriday;
	public boolean isSaturday;
	public boolean isSunday;
	/**
	 * Neither written by toString nor read by the JSON constructor, so it is "" after a save and
	 * reload.
	 */
	public String scheduleKey = "";
	
	public Schedule(){
		
	}
	
	public Schedule(boolean iIsActive, int iHour, int iMinute, String iSTime, boolean iIsRepeat, boolean iIsEveryday, boolean iIsMonday, boolean iIsTuesday, boolean iIsWednesday,
					boolean iIsThursday, boolean iIsFriday, boolean iIsSaturday, boolean iIsSunday, String sKey){
		isActive = iIsActive;
		hour = iHour;
		minute = iMinute;
		sTime = iSTime;
		isRepeat = iIsRepeat;
		isEveryday = iIsEveryday;
		isMonday = iIsMonday;
		isTuesday = iIsTuesday;
		isWednesday = iIsWednesday;
		isThursday = iIsThursday;
		isFriday = iIsFriday;
		isSaturday = iIsSaturday;
		isSunday = iIsSunday;
		scheduleKey = sKey;
	}
	
	/**
	 * Each flag becomes true only for the value 1. A missing or non-numeric key stops reading at
	 * that key, leaving it and every later field at its default: isActive true, ints 0, sTime
	 * null.
	 */
	public Schedule(JSONObject jsonObj){
		try {
			isActive = jsonObj.getInt("active") == 1 ? true : false;
			hour = jsonObj.getInt("hour");
			minute = jsonObj.getInt("minute");
			sTime = jsonObj.getString("sTime");
			isRepeat = jsonObj.getInt("isRepeat") == 1 ? true : false;
			isEveryday = jsonObj.getInt("isEveryday") == 1 ? true : false;
			isMonday = jsonObj.getInt("isMonday") == 1 ?true : false;
			isTuesday = jsonObj.getInt("isTuesday") == 1 ? true : false;
			isWednesday = jsonObj.getInt("isWednesday") == 1 ? true : false;
			isThursday = jsonObj.getInt("isThursday") == 1 ? true : false;
			isFriday = jsonObj.getInt("isFriday") == 1 ?  true : false;
			isSaturday = jsonObj.getInt("isSaturday") == 1 ? true : false;
			isSunday = jsonObj.getInt("isSunday") == 1 ? true : false;
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public String toString(){
		String value = "";
		
		value += "{";
		value += "\"active\": "+(isActive ? "1":"0")+",";
		value += "\"hour\": "+hour+",";
		value += "\"minute\": "+minute+",";
		// sTime is placed between quotes as is. A null sTime is written as the text null in quotes
		// and reads back as that string.
		value += "\"sTime\": \""+sTime+"\",";
		value += "\"isRepeat\": "+(isRepeat ? "1":"0")+",";
		value += "\"isEveryday\": "+(isEveryday ? "1":"0")+",";
		value += "\"isMonday\": "+(isMonday ? "1":"0")+",";
		value += "\"isTuesday\": "+(isTuesday ? "1":"0")+",";
		value += "\"isWednesday\": "+(isWednesday ? "1":"0")+",";
		value += "\"isThursday\": "+(isThursday ? "1":"0")+",";
		value += "\"isFriday\": "+(isFriday ? "1":"0")+",";
		value += "\"isSaturday\": "+(isSaturday ? "1":"0")+",";
		value += "\"isSunday\": "+(isSunday ? "1":"0");
		value += "}";
		
		return value;
	}
	
	/**
	 * Gives the same values as toString in the same order, comma-separated without keys. For
	 * example, an active 7:30 Sunday-only entry gives 1,7,30,sTime,0,0,0,0,0,0,0,0,1.
	 */
	public String simpleString()
	{
		String value = "";
		value += (isActive ? "1":"0")+",";
		value += hour+",";
		value += minute+",";
		value += sTime+",";
		value += (isRepeat ? "1":"0")+",";
		value += (isEveryday ? "1":"0")+",";
		value += (isMonday ? "1":"0")+",";
		value += (isTuesday ? "1":"0")+",";
		value += (isWednesday ? "1":"0")+",";
		value += (isThursday ? "1":"0")+",";
		value += (isFriday ? "1":"0")+",";
		value += (isSaturday ? "1":"0")+",";
		value += (isSunday ? "1":"0");
		
		return value;
	}
	
	/**
	 * Returns the difference in minutes since midnight; days are ignored. For example, 07:30
	 * against 08:15 gives 450 - 495 = -45, so 07:30 sorts first. Equal times give 0.
	 */
	@Override
	public int compareTo(Schedule arg)
	{
		int time1 = (hour * 60) + minute;
		int time2 = (arg.hour * 60) + arg.minute;
		
		return (time1 - time2);
	}
}

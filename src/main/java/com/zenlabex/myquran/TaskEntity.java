/*
 * Holds one reading task: a verse range from fromSurah/fromAyah to toSurah/toAyah, the last surah
 * and ayah reached, a finish flag, a day number and a key. It is built from a JSON object and
 * written back out as JSON text.
 */
package com.zenlabex.myquran;

import org.json.JSONException;
import org.json.JSONObject;

public class TaskEntity {

	public String taskType;
	public int fromSurah;
	public int fromAyah;
	public int toSurah;
	public int toAyah;
	public int lastSurah;
	public int lastAyah;
	public boolean finish;
	public int dayNumber;
	public String taskKey;

	public TaskEntity() {

	}

	public TaskEntity(String taskType, int fromSurah, int fromAyah, int toSurah, int toAyah, int lastSurah, int lastAyah, boolean finish, int dayNumber,
			String taskKey) {

		this.taskType = taskType;
		this.fromSurah = fromSurah;
		this.fromAyah = fromAyah;
		this.toSurah = toSurah;
		this.toAyah = toAyah;
		this.lastSurah = lastSurah;
		this.lastAyah = lastAyah;
		this.finish = finish;
		this.dayNumber = dayNumber;
		this.taskKey = taskKey;

	}

	/**
	 * Every key is required. If one is missing or of the wrong type, the exception is caught and
	 * printed, and that field and those after it keep their defaults of null, 0 or false. A finish
	 * value of 1 is true, and any other number is false.
	 */
	public TaskEntity(JSONObject json) {

		super();
		try {
			this.taskType = json.getString("taskType");
			this.fromSurah = json.getInt("fromSurah");
			this.fromAyah = json.getInt("fromAyah");
			this.toSurah = json.getInt("toSurah");
			this.toAyah = json.getInt("toAyah");
			this.lastSurah = json.getInt("lastSurah");
			this.lastAyah = json.getInt("lastAyah");
			this.finish = json.getInt("finish") == 1;
			this.dayNumber = json.getInt("dayNumber");
			this.taskKey = json.getString("taskKey");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * toSurah, toAyah, lastSurah and lastAyah are written as quoted strings, but org.json getInt
	 * accepts numeric strings, so the JSON constructor reads them back. A null taskType or taskKey
	 * is written as the quoted text null.
	 */
	public String toString() {

		String s = "";

		s += "{";
		s += "\"taskType\": \"" + this.taskType + "\",";
		s += "\"fromSurah\": " + this.fromSurah + ",";
		s += "\"fromAyah\": " + this.fromAyah + ",";
		s += "\"toSurah\": \"" + this.toSurah + "\",";
		s += "\"toAyah\": \"" + this.toAyah + "\",";
		s += "\"lastSurah\": \"" + this.lastSurah + "\",";
		s += "\"lastAyah\": \"" + this.lastAyah + "\",";
		s += "\"finish\": " + (this.finish ? "1" : "0") + ",";
		s += "\"dayNumber\": " + this.dayNumber + ",";
		s += "\"taskKey\": \"" + this.taskKey + "\"";
		s += "}";

		return s;
	}

}

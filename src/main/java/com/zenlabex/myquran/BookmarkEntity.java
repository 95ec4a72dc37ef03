/*
 * Holds one bookmarked verse as surah and ayat numbers plus a free-text note. It can be built from
 * a JSON object and written back as JSON text, and two bookmarks are compared by verse alone.
 */
package com.zenlabex.myquran;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class BookmarkEntity {
	public int surah;
	public int ayat;
	public String note="";
	
	public BookmarkEntity() {
		super();
	}
	
	public BookmarkEntity(int surah, int ayat) {
		super();
		this.surah = surah;
		this.ayat = ayat;
	}
	
	/**
	 * A missing or mistyped key throws and is only logged. Fields read before the failure keep
	 * their values, and the rest stay at their defaults.
	 */
	public BookmarkEntity(JSONObject json) {
		try {
			surah = json.getInt("surah");
			ayat = json.getInt("ayat");
			note = json.getString("note");
		} catch (JSONException e) {
			Log.e("ERROR PARSING BOOKMARK", e.getMessage());
		}
	}
	
	/**
	 * The note is ignored, so two bookmarks of the same verse with different notes are equal.
	 */
	public boolean equals(Object o) {
		boolean equals = false;
		if(o instanceof BookmarkEntity) {
			BookmarkEntity entity = (BookmarkEntity)o;
			if(surah == entity.surah) {
				if(ayat == entity.ayat) equals = true;
			}
		} else {
			equals = super.equals(o);
		}
		return equals;
	}
	
	public String toString() {
		String result = "";
		result += "{";
		result += "\"surah\": "+surah+",";
		result += "\"ayat\": "+ayat+",";
		result += "\"note\": "+JSONObject.quote(note);
		result += "}";
		return result;
	}
}

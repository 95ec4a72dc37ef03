/*
 * Reads saved bookmarks and reading progress from the app's private SharedPreferences through the
 * static MyQuranAnd.activity reference. Stored bookmark text is parsed into BookmarkEntity objects
 * and turned back into a JSON string.
 */
package com.zenlabex.myquran;

import android.content.SharedPreferences;
import android.util.Log;

import com.calvirio.myquran.MyQuranAnd;

import java.util.ArrayList;

public class MyquranHelper {

	public static final String PREF_BOKMARK = "MQ_BOOKMARKS";

	/**
	 * This is implemented in native code, so its library must be loaded before the first call.
	 */
	public native String  hello();
	
	/**
	 * Returns the literal "0" instead of an empty array when the key is absent, empty or yields no
	 * pairs. For example, a stored "0,5A1,3" gives { "bookmark": [{"surah": 1,"ayat": 5,"note":
	 * ""},{"surah": 2,"ayat": 3,"note": ""} ] }.
	 */
	public static  String getBookmarkJson() {
		String strResult = "0";
		ArrayList<BookmarkEntity> result = new ArrayList<BookmarkEntity>();
		SharedPreferences preferences = MyQuranAnd.activity.getSharedPreferences(PREF_BOKMARK, MyQuranAnd.activity.MODE_PRIVATE);
		if(preferences.contains("bookmarks")) {
			String string = preferences.getString("bookmarks", "");
			if(string.length()>0) {
				result = parseBookmarks(string);
			}
		}
		
		if(result.size()>0) {
			strResult = "{ \"bookmark\": [";
			for(int i=0; i<result.size(); i++) {
				BookmarkEntity entity = result.get(i);
				strResult += entity.toString();
				if(i<result.size()-1) {
					strResult += ",";
				}
			}
			strResult += " ] }";
			return strResult;
		}
		
		return strResult;
	}
	
	
	// Bookmarks are stored as "surahIndex,ayat" pairs separated by 'A'; the surah index is 0-based
	public static ArrayList<BookmarkEntity> parseBookmarks(String string) {
		ArrayList<BookmarkEntity> bookmarks = new ArrayList<BookmarkEntity>();
		// Trace: "0,5A1,3" splits into "0,5" and "1,3", which give surah 1 ayat 5 and surah 2 ayat
		// 3. Pieces without a comma are skipped, fields past the second are ignored, and
		// non-numeric text throws NumberFormatException.
		String[] split = string.split("A");
		System.out.println("split.length : "+split.length);
		for(int i=0; i<split.length; i++) {
			String line = split[i];
			String[] strs = line.split(",");
			if(strs.length>=2) {
				BookmarkEntity entity = new BookmarkEntity(Integer.parseInt(strs[0])+1, Integer.parseInt(strs[1]));
				bookmarks.add(entity);
			}
		}
		return bookmarks;
	}
	
	public static int getTotalLastRead() {
		int totalRead = 0;
		
		// This reads a separate preferences file from the bookmarks and returns 0 when the count
		// was never stored.
		SharedPreferences preferences = MyQuranAnd.activity.getSharedPreferences("MQ_CHECK_POINT", MyQuranAnd.activity.MODE_PRIVATE);
		if(preferences.contains("totalread")) {
			totalRead = preferences.getInt("totalread", 0);
		}
		Log.w("========", "GET TOAL LAST READ = "+totalRead);
		return totalRead;
	}
}

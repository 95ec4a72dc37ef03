/*
 * Covers settings kept in the old "MQ_BOOKMARKS" and "MQ_CHECK_POINT" preferences. MyquranHelper
 * reads them back as bookmark JSON and a read count, and OldImport copies them into
 * UserDefault.xml in the cache dir. importFromOld writes only on its first call, while
 * importLastRead merges into bookmarks already in the file.
 */
package com.zenlabex.myquran;

import static org.junit.Assert.*;

import android.app.Application;
import android.content.Intent;

import com.calvirio.myquran.MyQuranAnd;

import java.io.File;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.w3c.dom.Element;

@RunWith(RobolectricTestRunner.class)
public class OldSettingsTest {

	Application app = RuntimeEnvironment.getApplication();

	void oldSettings(String bookmarks, int totalRead) {
		app.getSharedPreferences("MQ_BOOKMARKS", 0).edit().putString("bookmarks", bookmarks).commit();
		app.getSharedPreferences("MQ_CHECK_POINT", 0).edit().putInt("totalread", totalRead).commit();
	}

	@Test
	public void helperReadsOldBookmarksAndCount() {
		Robolectric.buildActivity(MyQuranAnd.class, new Intent()).setup();
		// With nothing stored, the bookmark JSON is "0" and the count is 0.
		assertEquals("0", MyquranHelper.getBookmarkJson());
		assertEquals(0, MyquranHelper.getTotalLastRead());

		// Each surah,ayah pair between the As becomes a BookmarkEntity with the surah raised by
		// one: "0,7" gives (1,7) and "1,3" gives (2,3).
		oldSettings("0,7A1,3A5", 12);
		assertEquals("{ \"bookmark\": [" + new BookmarkEntity(1, 7) + "," + new BookmarkEntity(2, 3) + " ] }",
				MyquranHelper.getBookmarkJson());
		assertEquals(12, MyquranHelper.getTotalLastRead());
	}

	@Test
	public void importCopiesOldSettingsOnce() throws Exception {
		oldSettings("1,2", 5);
		File xml = new File(app.getCacheDir(), "UserDefault.xml");
		OldImport.importFromOld(app);
		String once = new String(Files.readAllBytes(xml.toPath()));
		assertTrue(once, once.contains("<totalread>5</totalread>"));
		assertTrue(once, once.contains("<bookmark>{ \"bookmark\": [" + new BookmarkEntity(2, 2) + " ] }</bookmark>"));

		// New old values do not reach the file on a second import; it stays byte for byte the
		// same.
		oldSettings("3,4", 9);
		OldImport.importFromOld(app);
		assertEquals(once, new String(Files.readAllBytes(xml.toPath())));
	}

	@Test
	public void importKeepsNotesAndWritesNoEmptyBookmark() throws Exception {
		File xml = new File(app.getCacheDir(), "UserDefault.xml");
		app.getSharedPreferences("MQ_CHECK_POINT", 0).edit().putInt("totalread", 7).commit();
		// With a count but no stored bookmarks, only totalread is written and no bookmark element
		// is created.
		OldImport.importLastRead(app);
		String text = new String(Files.readAllBytes(xml.toPath()));
		assertTrue(text, text.contains("<totalread>7</totalread>") && !text.contains("bookmark"));

		// The note holds a quote, a backslash and a newline, so it checks escaping when bookmarks
		// are merged into the JSON inside the XML.
		String note = "say \"amin\" \\ then\nread";
		Files.write(xml.toPath(), ("<userDefaultRoot><bookmark>{\"bookmark\": [" + new JSONObject()
				.put("surah", 1).put("ayat", 1).put("note", note) + "]}</bookmark></userDefaultRoot>").getBytes());
		oldSettings("1,2", 9);
		OldImport.importLastRead(app);
		Element bookmark = (Element) DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml)
				.getElementsByTagName("bookmark").item(0);
		JSONArray list = new JSONObject(bookmark.getTextContent()).getJSONArray("bookmark");
		// The imported bookmark comes first, and the existing one follows with its note unchanged.
		assertEquals(2, list.length());
		assertEquals(note, list.getJSONObject(1).getString("note"));
	}
}

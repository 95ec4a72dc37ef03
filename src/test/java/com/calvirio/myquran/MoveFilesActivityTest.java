/*
 * Exercises moving the app's "MyQuran" folder between the files dir and a removable card
 * registered in the cache dir. start can mount the card and seed two files, then builds the main
 * activity, which records the card path. move asks MyQuranAnd to start MoveFilesActivity, builds
 * that activity from the started intent and waits for its copy. Free space registered with
 * ShadowStatFs decides whether a move is refused.
 */
package com.calvirio.myquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileWriter;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class MoveFilesActivityTest {

	/**
	 * card is registered as the removable external storage. src holds the app data before any
	 * move.
	 */
	File card = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card");
	File src = new File(RuntimeEnvironment.getApplication().getFilesDir(), "MyQuran");

	@After
	public void tearDown() {
		// Both fields are static in MyQuranAnd. Clearing them keeps one test's activity and card
		// path out of the next test.
		MyQuranAnd.activity = null;
		MyQuranAnd.externalSDCard = null;
	}

	MyQuranAnd start(boolean withCard) throws Exception {
		if (withCard) {
			card.mkdirs();
			ShadowEnvironment.setExternalStorageDirectory(card.toPath());
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			ShadowEnvironment.setExternalStorageRemovable(card, true);
			new File(src, "sub").mkdirs();
			new FileWriter(new File(src, "a.txt")).append("a").close();
			new FileWriter(new File(src, "sub/b.txt")).append("b").close();
		}
		return Robolectric.buildActivity(MyQuranAnd.class).setup().get();
	}

	MoveFilesActivity move() throws Exception {
		MyQuranAnd.moveFileToExternalSDCard();
		MoveFilesActivity m = Robolectric.buildActivity(MoveFilesActivity.class,
				shadowOf(MyQuranAnd.activity).getNextStartedActivity()).setup().get();
		// Waits up to 200 x 50 ms, about 10 s, while the copy runs. It stops at once when
		// isSuccessFound is false, as in the no-card case, and then idles the main looper so
		// posted UI updates land.
		for (int i = 0; i < 200 && m.isSuccessFound && !m.isCheckingFinish; i++) Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idle();
		return m;
	}

	@Test
	public void startSavesWritableCard() throws Exception {
		start(true);
		assertEquals(card.getAbsolutePath(), Cocos2dxHelper.getStringForKey("externalSdCard", ""));
		// With the card removed, a new start turns isUsingExternal off again.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		Cocos2dxHelper.setBoolForKey("isUsingExternal", true);
		start(false);
		assertFalse(Cocos2dxHelper.getBoolForKey("isUsingExternal", true));
	}

	@Test
	public void movesFilesToCardAndBack() throws Exception {
		start(true);
		// 100 free blocks give room for the two one-byte files.
		ShadowStatFs.registerStats(card, 100, 100, 100);
		MoveFilesActivity m = move();
		// The progress counts files, 2 of 2 for a.txt and sub/b.txt. The subfolder layout is kept
		// on the card and src is gone afterwards.
		assertEquals("Progress : 2/2", m.textProgress.getText().toString());
		assertFalse(src.exists());
		assertTrue(new File(card, "MyQuran/sub/b.txt").exists());
		assertEquals(1, Cocos2dxHelper.getIntegerForKey("move_status", 0));
		assertTrue(Cocos2dxHelper.getBoolForKey("isUsingExternal", false));
		assertTrue(m.isFinishing());

		// The files now live on the card. With room registered under src's parent, the next move
		// brings them back and removes the card copy.
		Cocos2dxHelper.setBoolForKey("isUsingExternal", false);
		ShadowStatFs.registerStats(src.getParentFile(), 100, 100, 100);
		move();
		assertTrue(new File(src, "sub/b.txt").exists());
		assertFalse(new File(card, "MyQuran").exists());
		assertFalse(Cocos2dxHelper.getBoolForKey("isUsingExternal", true));
	}

	@Test
	public void noCardOrNoRoomShowsDialog() throws Exception {
		start(false);
		// Language 0 selects the English message, messageEn.
		Cocos2dxHelper.setIntegerForKey("language", 0);
		MoveFilesActivity m = move();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(m.messageEn, shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(m.isFinishing());

		start(true);
		// Zero free blocks on the card make the move refuse. The files stay in src and the flag
		// ends false, matching where they are.
		ShadowStatFs.registerStats(card, 100, 0, 0);
		Cocos2dxHelper.setBoolForKey("isUsingExternal", true);
		move();
		assertEquals("Not Enough Space", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(new File(src, "a.txt").exists());
		assertFalse(Cocos2dxHelper.getBoolForKey("isUsingExternal", true));

		// The reverse case: c.txt sits on the card and src has no room, so it stays there and the
		// flag ends true.
		new File(card, "MyQuran").mkdirs();
		new FileWriter(new File(card, "MyQuran/c.txt")).append("c").close();
		ShadowStatFs.registerStats(src.getParentFile(), 100, 0, 0);
		Cocos2dxHelper.setBoolForKey("isUsingExternal", false);
		move();
		assertEquals("Not Enough Space", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertTrue(new File(card, "MyQuran/c.txt").exists());
		assertTrue(Cocos2dxHelper.getBoolForKey("isUsingExternal", false));
	}
}

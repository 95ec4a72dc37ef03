/*
 * Drives the main MyQuranAnd activity under Robolectric and checks what it leaves behind. The
 * tests cover launchers forwarding to it, the first-start move of UserDefault.xml into
 * preferences, extras saved from widgets and from a calling app, the static queries the engine
 * calls, and brightness and tafsir popups posted to the main looper. Widget refresh broadcasts are
 * covered too. settings reads the same preferences file that Cocos2dxHelper writes, so a value set
 * through either side is visible to the other, as the "use" check shows.
 */
package com.calvirio.myquran;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.TextView;

import com.calvirio.apps.myquran.widget.HafalanWidgetProvider;
import com.calvirio.apps.myquran.widget.JadwalWidgetProvider;
import com.calvirio.apps.myquran.widget.KhatamWidgetProvider;
import com.calvirio.apps.myquran.widget.RandomAyyahWidgetProvider;
import com.zenlabex.myquran.R;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	Application app = RuntimeEnvironment.getApplication();

	MyQuranAnd start(Intent intent) {
		// setup takes the activity through create, start and resume, so everything the activity
		// does on start has already run when the test reads preferences.
		return Robolectric.buildActivity(MyQuranAnd.class, intent).setup().get();
	}

	SharedPreferences settings() {
		return app.getSharedPreferences("Cocos2dxPrefsFile", 0);
	}

	@Test
	public void launchersStartMainScreenAndFinish() {
		// Both launcher classes share a simple name but sit in different packages. Each must
		// forward to MyQuranAnd and finish itself.
		for (Class<? extends Activity> launcher : new Class[] { MyQuran.class, com.calvirio.myquraninafull.MyQuran.class }) {
			Activity a = Robolectric.buildActivity(launcher).setup().get();
			Intent next = shadowOf(a).getNextStartedActivity();
			assertEquals(MyQuranAnd.class.getName(), next.getComponent().getClassName());
			assertTrue(a.isFinishing());
			// The forwarded intent on its own must be enough to bring up the main screen.
			assertNotNull(start(next));
		}
	}

	@Test
	public void firstStartMovesUserDefaultOnce() throws Exception {
		File file = new File(app.getFilesDir(), "UserDefault.xml");
		FileWriter w = new FileWriter(file);
		// The file carries one value of each kind the import must handle: a JSON string, an int, a
		// boolean, a decimal and a second int.
		w.write("<?xml version=\"1.0\"?><userDefaultRoot><bookmark>{ \"bookmark\": [] }</bookmark><use>4</use>"
				+ "<madd2>true</madd2><arabiczoom>1.5</arabiczoom><language>1</language></userDefaultRoot>");
		w.close();
		start(new Intent());
		assertEquals("{ \"bookmark\": [] }", settings().getString("bookmark", null));
		assertEquals(4, settings().getInt("use", 0));
		assertTrue(settings().getBoolean("madd2", false));
		// The decimal is read back through Cocos2dxHelper's double getter, with a tolerance of
		// 1e-6.
		assertEquals(1.5, Cocos2dxHelper.getDoubleForKey("arabiczoom", 0), 1e-6);
		assertEquals(1, settings().getInt("language", 0));

		// A second start leaves 9 in place instead of bringing back the file's 4, so the import
		// runs only once.
		Cocos2dxHelper.setIntegerForKey("use", 9);
		start(new Intent());
		assertEquals(9, settings().getInt("use", 0));
	}

	@Test
	public void widgetAndMasjidkuExtrasAreSaved() {
		// The widget extra is stored under SELECTED_WIDGET_KEY. The item index 3 is stored under
		// HAFALAN_KEY.
		Intent fromWidget = new Intent().putExtra(GlobalVariables.SELECTED_WIDGET_KEY, GlobalVariables.WIDGET_HAFALAN)
				.putExtra("com.wordpress.laaptu.EXTRA_ITEM", 3);
		start(fromWidget);
		assertEquals(GlobalVariables.WIDGET_HAFALAN, settings().getInt(GlobalVariables.SELECTED_WIDGET_KEY, -1));
		assertEquals(3, settings().getInt(GlobalVariables.HAFALAN_KEY, -1));

		// Only create is run, so finish can be called later on this same instance. "2:255" is
		// split into surah 2 and ayah 255, and the intent key itself is saved as a true flag.
		MyQuranAnd main = Robolectric.buildActivity(MyQuranAnd.class,
				new Intent().putExtra(GlobalVariables.MASJIDKU_KEY_INTENT, "2:255")).create().get();
		assertEquals(2, settings().getInt(GlobalVariables.MASJIDKU_SURAH, 0));
		assertEquals(255, settings().getInt(GlobalVariables.MASJIDKU_AYYAH, 0));
		assertTrue(settings().getBoolean(GlobalVariables.MASJIDKU_KEY_INTENT, false));

		// With a calling activity set, finish must hand back a result. That result is lastsurah
		// and lastayyah joined as "3:7", and the saved flag is cleared.
		shadowOf(main).setCallingActivity(new ComponentName("com.masjidku", "com.masjidku.Main"));
		Cocos2dxHelper.setIntegerForKey("lastsurah", 3);
		Cocos2dxHelper.setIntegerForKey("lastayyah", 7);
		main.finish();
		assertEquals(Activity.RESULT_OK, shadowOf(main).getResultCode());
		assertEquals("3:7", shadowOf(main).getResultIntent().getStringExtra(GlobalVariables.MASJIDKU_KEY_INTENT));
		assertFalse(settings().getBoolean(GlobalVariables.MASJIDKU_KEY_INTENT, true));
	}

	@Test
	public void engineQueries() {
		start(new Intent());
		// getUUID must return a well-formed UUID that differs from one call to the next.
		assertEquals(0, MyQuranAnd.getAPP_TYPE());
		assertEquals(0, MyQuranAnd.getPAID());
		assertNotEquals(UUID.fromString(MyQuranAnd.getUUID()), UUID.fromString(MyQuranAnd.getUUID()));

		// The value follows which packages are installed: none gives 0, kalenderpuasa alone gives
		// 2, both give 3, and jadwalshalat alone gives 1.
		assertEquals(0, MyQuranAnd.checkDownloadedApp());
		install("com.calvirio.apps.kalenderpuasa");
		assertEquals(2, MyQuranAnd.checkDownloadedApp());
		install("com.calvirio.apps.jadwalshalat");
		assertEquals(3, MyQuranAnd.checkDownloadedApp());
		shadowOf(app.getPackageManager()).removePackage("com.calvirio.apps.kalenderpuasa");
		assertEquals(1, MyQuranAnd.checkDownloadedApp());
	}

	/**
	 * A bare PackageInfo carrying only the name is enough for the package manager to report the
	 * app as installed.
	 */
	void install(String name) {
		PackageInfo info = new PackageInfo();
		info.packageName = name;
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	@Test
	public void turnDisplaySetsBrightness() throws Exception {
		MyQuranAnd main = start(new Intent());
		// turnDisplay posts its change to the main thread, so the looper is idled before the
		// window brightness is read. Argument 1 gives 0 and argument 0 gives 1.
		MyQuranAnd.turnDisplay(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0f, main.getWindow().getAttributes().screenBrightness, 0f);
		Throwable[] error = new Throwable[1];
		// The call is made from another thread, as the engine would make it. An exception there
		// would not fail the test by itself, so the handler captures it and the test asserts that
		// nothing was thrown.
		Thread game = new Thread(() -> MyQuranAnd.turnDisplay(0));
		game.setUncaughtExceptionHandler((t, e) -> error[0] = e);
		game.start();
		game.join();
		assertNull(error[0]);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1f, main.getWindow().getAttributes().screenBrightness, 0f);
	}

	@Test
	public void tafsirDialogShowsTextClosesAndTurns() {
		start(new Intent());
		Cocos2dxHelper.setStringForKey("POP_UP_TRANSLASI", "Tafsir Al-Fatihah");
		// The popup text comes from the POP_UP_TRANSLASI key. The argument "false" leaves the
		// layout unrotated.
		MyQuranAnd.showPopUpTranslasiJNI("false");
		shadowOf(Looper.getMainLooper()).idle();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("Tafsir Al-Fatihah", ((TextView) dialog.findViewById(R.id.textTafsir)).getText().toString());
		assertEquals(0f, dialog.findViewById(R.id.mainPopupLayout).getRotation(), 0f);
		dialog.findViewById(R.id.buttonTutup).performClick();
		assertFalse(dialog.isShowing());

		MyQuranAnd.showPopUpTranslasiJNI("true");
		// idleFor also runs tasks posted with a delay of up to 100 ms, so the rotation to 270 has
		// been applied before it is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(270f, ShadowDialog.getLatestDialog().findViewById(R.id.mainPopupLayout).getRotation(), 0f);
	}

	@Test
	public void updateWidgetRefreshesEveryPlacedWidget() throws Exception {
		start(new Intent());
		ShadowAppWidgetManager m = shadowOf(AppWidgetManager.getInstance(app));
		// One widget of each provider is placed. texts gives, in the same order, the view whose
		// text identifies each widget.
		int[] ids = { m.createWidget(RandomAyyahWidgetProvider.class, R.layout.random_ayyah_app_widget),
				m.createWidget(JadwalWidgetProvider.class, R.layout.jadwal_widget_layout),
				m.createWidget(HafalanWidgetProvider.class, R.layout.hafalan_widget_layout),
				m.createWidget(KhatamWidgetProvider.class, R.layout.khatam_widget_layout) };
		int[] texts = { R.id.widgetTitle, R.id.jadwal_title, R.id.widgetTitle, R.id.progress_content };
		Cocos2dxHelper.setIntegerForKey("language", 1);
		// A single khatam task read up to 2:5, which the khatam widget must show as "Q.S.
		// Al-Baqarah:5".
		Cocos2dxHelper.setStringForKey("finishing", "{\"tasks\": [{\"taskType\": \"khatam\", \"fromSurah\": 1, \"fromAyah\": 1, "
				+ "\"toSurah\": 114, \"toAyah\": 6, \"lastSurah\": 2, \"lastAyah\": 5, \"finish\": 0, \"dayNumber\": 30, \"taskKey\": \"k\"}]}");
		MyQuranAnd.updateWidget();
		// each broadcast handed to its provider, as the system does (Robolectric fails on these back to back)
		for (Intent sent : shadowOf(app).getBroadcastIntents())
			((AppWidgetProvider) Class.forName(sent.getComponent().getClassName()).newInstance()).onReceive(app, sent);
		String[] expected = { "Random Ayat", "Jadwal Sholat", "Hafalan Qur'an", "Q.S. Al-Baqarah:5" };
		for (int i = 0; i < 4; i++)
			assertEquals(expected[i], ((TextView) m.getViewFor(ids[i]).findViewById(texts[i])).getText().toString());
	}
}

/*
 * Checks MyQuranAnd.requestPermission as the engine calls it, with type 0 for storage, 1 for
 * location and 2 for phone state, plus the PermissionUtils helpers. Each test builds the main
 * activity in field a; tearDown clears MyQuranAnd's static activity afterwards. rationale sets the
 * language, requests a permission for which a rationale is due, checks the dialog message and
 * clicks one button.
 */
package com.calvirio.myquran.permission;

import static android.Manifest.permission.*;
import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.calvirio.myquran.MyQuranAnd;
import com.zenlabex.myquran.R;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PermissionUtilsTest {

	MyQuranAnd a = Robolectric.buildActivity(MyQuranAnd.class).setup().get();

	@After
	public void tearDown() {
		MyQuranAnd.activity = null;
	}

	void rationale(int type, int language, int message, int button) {
		Cocos2dxHelper.setIntegerForKey("language", language);
		MyQuranAnd.requestPermission(type);
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(a.getString(message), shadowOf(d).getMessage().toString());
		d.getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void requestPermissionFromEngine() {
		MyQuranAnd.requestPermission(0);
		// Storage requests use request code 2. Answering both requested permissions as denied
		// leaves isStorageAllow false.
		PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
		assertEquals(2, r.requestCode);
		a.onRequestPermissionsResult(2, r.requestedPermissions, new int[]{PERMISSION_DENIED, PERMISSION_DENIED});
		assertFalse(Cocos2dxHelper.getBoolForKey("isStorageAllow", false));

		shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
		// Declining the rationale sends no new request, so the last request is still r.
		rationale(0, 0, R.string.request_storage, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(Cocos2dxHelper.getBoolForKey("isStorageAllow", false));
		assertSame(r, shadowOf(a).getLastRequestedPermission());

		// Language 1 shows the request_storage_ina text. Accepting sends a fresh request with code
		// 2, and granting both results sets isStorageAllow.
		rationale(0, 1, R.string.request_storage_ina, AlertDialog.BUTTON_POSITIVE);
		assertNotSame(r, r = shadowOf(a).getLastRequestedPermission());
		assertEquals(2, r.requestCode);
		shadowOf(a).grantPermissions(r.requestedPermissions);
		a.onRequestPermissionsResult(2, r.requestedPermissions, new int[]{PERMISSION_GRANTED, PERMISSION_GRANTED});
		assertTrue(Cocos2dxHelper.getBoolForKey("isStorageAllow", false));

		// Location is already granted, so type 1 sets isLocationAllow without any new request.
		shadowOf(a).grantPermissions(ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION);
		MyQuranAnd.requestPermission(1);
		assertTrue(Cocos2dxHelper.getBoolForKey("isLocationAllow", false));
		assertSame(r, shadowOf(a).getLastRequestedPermission());

		shadowOf(a.getPackageManager()).setShouldShowRequestPermissionRationale(READ_PHONE_STATE, true);
		// Declining the phone rationale leaves isPhoneStateAllow false.
		rationale(2, 0, R.string.request_phone, AlertDialog.BUTTON_NEGATIVE);
		assertFalse(Cocos2dxHelper.getBoolForKey("isPhoneStateAllow", false));
	}

	@Test
	public void grantsMustBeComplete() {
		// Every result must be granted, and an empty result list also counts as not granted.
		assertTrue(PermissionUtils.verifyPermissions(PERMISSION_GRANTED, PERMISSION_GRANTED));
		assertFalse(PermissionUtils.verifyPermissions(PERMISSION_GRANTED, PERMISSION_DENIED));
		assertFalse(PermissionUtils.verifyPermissions());
		shadowOf(a).grantPermissions(ACCESS_FINE_LOCATION);
		// Holding only one of the two permissions is not enough. The target SDK reported for this
		// build is 23.
		assertFalse(PermissionUtils.hasSelfPermissions(a, ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION));
		assertEquals(23, PermissionUtils.getTargetSdkVersion(a));
	}
}

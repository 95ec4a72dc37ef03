package com.calvirio.myquran.permission;

// SKELETON: to be written (issue 7)
import android.app.Activity;
import android.content.Context;

public final class PermissionUtils {
    public static int getTargetSdkVersion(Context context) { throw new UnsupportedOperationException(); }
    public static boolean hasSelfPermissions(Context context, String... permissions) { throw new UnsupportedOperationException(); }
    public static boolean shouldShowRequestPermissionRationale(Activity activity, String... permissions) { throw new UnsupportedOperationException(); }
    public static boolean verifyPermissions(int... grantResults) { throw new UnsupportedOperationException(); }
}

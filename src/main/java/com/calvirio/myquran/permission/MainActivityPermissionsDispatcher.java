/*
 * Maps integer request codes to groups of Android runtime permissions and routes each request and
 * its outcome back to the calling activity through MainActivityPermissionInterface callbacks.
 * askPermission looks up a group and then does one of three things: reports it granted at once,
 * hands the activity a ShowPermissionRequest for a rationale dialog, or asks the system. The
 * system's answer comes back under the same code and is turned by onRequestPermissionsResult into
 * a granted or denied callback. Every path reads the shared static listPermissions table, and each
 * interface callback casts the target, so the activity must implement
 * MainActivityPermissionInterface.
 */
package com.calvirio.myquran.permission;

import android.app.Activity;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class MainActivityPermissionsDispatcher {

    public static final int REQUEST_SHOWCAMERA = 0;

    public static final int REQUEST_SHOWCONTACTS = 1;

    public static final int REQUEST_STORAGE = 2;

    public static final int REQUEST_LOCATION = 3;

    public static final int REQUEST_CALENDAR = 4;

    public static final int REQUEST_MICROPHONE = 5;

    public static final int REQUEST_PHONE = 6;

    public static final int REQUEST_BODYSENSORS = 7;

    public static final int REQUEST_SMS = 8;

    public static final int REQUEST_READ_PHONE_STATE = 9;

    private static final String[] PERMISSION_SHOWCAMERA = new String[]{"android.permission.CAMERA"};

    private static final String[] PERMISSION_SHOWCONTACTS = new String[]{"android.permission.READ_CONTACTS",
            "android.permission.WRITE_CONTACTS", "android.permission.GET_ACCOUNTS"};

    private static final String[] PERMISSION_STORAGE = new String[]{"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final String[] PERMISSION_LOCATION = new String[]{"android.permission.ACCESS_FINE_LOCATION",
            "android.permission.ACCESS_COARSE_LOCATION"};

    private static final String[] PERMISSION_CALENDAR = new String[]{"android.permission.READ_CALENDAR",
            "android.permission.WRITE_CALENDAR"};

    private static final String[] PERMISSION_MICROPHONE = new String[]{"android.permission.RECORD_AUDIO"};

    private static final String[] PERMISSION_PHONE = new String[]{"android.permission.READ_PHONE_STATE",
            "android.permission.CALL_PHONE", "android.permission.READ_CALL_LOG", "android.permission.WRITE_CALL_LOG",
            "android.permission.ADD_VOICEMAIL", "android.permission.USE_SIP",
            "android.permission.PROCESS_OUTGOING_CALLS"};
    private static final String[] PERMISSION_BODYSENSORS = new String[]{"android.permission.BODY_SENSORS"};
    private static final String[] PERMISSION_SMS = new String[]{"android.permission.SEND_SMS", "android.permission.RECEIVE_SMS",
            "android.permission.READ_SMS", "android.permission.RECEIVE_WAP_PUSH", "android.permission.RECEIVE_MMS"};
    private static final String[] PERMISSION_READ_PHONE_STATE = new String[]{"android.permission.READ_PHONE_STATE"};

    /**
     * Request code to permission group, filled once by the static block below. Both dispatch
     * methods and ShowPermissionRequest look groups up here by code, and a code with no entry gets
     * null from get. Example: REQUEST_STORAGE (2) resolves to the read and write external storage
     * pair.
     */
    public static Map<Integer, String[]> listPermissions = new HashMap<Integer, String[]>();

    static  {
        listPermissions.put(REQUEST_SHOWCAMERA,  PERMISSION_SHOWCAMERA);
        listPermissions.put(REQUEST_SHOWCONTACTS, PERMISSION_SHOWCONTACTS);
        listPermissions.put(REQUEST_STORAGE, PERMISSION_STORAGE);
        listPermissions.put(REQUEST_LOCATION, PERMISSION_LOCATION);
        listPermissions.put(REQUEST_CALENDAR, PERMISSION_CALENDAR);
        listPermissions.put(REQUEST_MICROPHONE, PERMISSION_MICROPHONE);
        listPermissions.put(REQUEST_PHONE, PERMISSION_PHONE);
        listPermissions.put(REQUEST_BODYSENSORS, PERMISSION_BODYSENSORS);
        listPermissions.put(REQUEST_SMS, PERMISSION_SMS);
        listPermissions.put(REQUEST_READ_PHONE_STATE, PERMISSION_READ_PHONE_STATE);
    }

    public static String TAG = "MainActivityPermissionsDispatcher";
    private MainActivityPermissionsDispatcher() {
    }

    /**
     * Checks four cases in order and takes the first match: target SDK under M, all permissions
     * already held, rationale wanted, or a system request. Because of this order, a permission
     * that is already held never leads to a rationale dialog.
     */
    public static void askPermission(Activity target, int permissionRequest) {
        String[] permissionArr = listPermissions.get(permissionRequest);
        // Apps targeting below M get their permissions at install time, so the target is told the
        // request is already granted, once.
        if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M) {
            ((MainActivityPermissionInterface)target).onRequestAlreadyGranted(permissionRequest);
        } else if (PermissionUtils.hasSelfPermissions(target, permissionArr)) {
            ((MainActivityPermissionInterface)target).onRequestAlreadyGranted(permissionRequest);
        } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, permissionArr)) {
            Log.w(TAG,"MASUK KE RATIONALE");
            ((MainActivityPermissionInterface)target).showRationaleDialog(new ShowPermissionRequest(target, permissionRequest), permissionRequest);
        } else {
            // The request code passed here is permissionRequest itself. The answer arrives later
            // through the activity's onRequestPermissionsResult callback, not as a return value.
            ActivityCompat.requestPermissions(target, permissionArr, permissionRequest);
        }
    }

    /**
     * Turns a system result into exactly one callback. When the target SDK is under M, a missing
     * permission is reported as denied with true. Otherwise verifyPermissions on grantResults
     * decides between granted and denied.
     */
    public static void onRequestPermissionsResult(Activity target, int requestCode, int[] grantResults) {
        Log.w("ActivityDispatcher","onRequestPermissionsResult " + requestCode+ " - " + grantResults);
        if (PermissionUtils.getTargetSdkVersion(target)<Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, listPermissions.get(requestCode))) {
            // If sdkversion < Build.VERSION_CODES.M check if permission is enabled
            ((MainActivityPermissionInterface)target).onRequestDenied(requestCode, true);
        } else {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                Log.w("ActivityDispatcher","onRequestGranted ");
                ((MainActivityPermissionInterface) target).onRequestGranted(requestCode);
            }else {
                // The rationale check runs after the refusal. A denial carries false only when it
                // now returns false for the group, and true otherwise; that flag is the only
                // difference between the two denial calls.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(target, listPermissions.get(requestCode))) {
                    ((MainActivityPermissionInterface)target).onRequestDenied(requestCode, false);
                } else {
                    ((MainActivityPermissionInterface)target).onRequestDenied(requestCode, true);
                }

            }

        }

    }

    /**
     * Given to the activity's rationale dialog so the user's choice can later resume or drop the
     * request. The activity is held weakly, so a waiting dialog object does not keep a destroyed
     * activity alive, and once it is collected proceed and cancel do nothing.
     */
    private static final class ShowPermissionRequest implements PermissionRequest {

        private final WeakReference<Activity> weakTarget;

        private final int requestCode;

        private ShowPermissionRequest(Activity target, int requestCode) {
            this.weakTarget = new WeakReference<Activity>(target);
            this.requestCode = requestCode;
        }

        @Override
        public void proceed() {
            Activity target = this.weakTarget.get();
            if(target != null) {
                // Reuses the stored request code, so the result returns to
                // onRequestPermissionsResult and resolves to the same group.
                ActivityCompat.requestPermissions(target, listPermissions.get(this.requestCode), this.requestCode);
            }

        }

        /**
         * Declining the rationale reports a denial with true, the same flag a refusal gets while a
         * rationale is still wanted.
         */
        @Override
        public void cancel() {
            Activity target = this.weakTarget.get();
            if(target != null) {
                ((MainActivityPermissionInterface)target).onRequestDenied(requestCode, true);
            }

        }
    }
}

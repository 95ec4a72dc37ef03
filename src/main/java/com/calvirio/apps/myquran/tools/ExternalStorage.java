/*
 * Builds a new map on each call, holding at most one entry; callers look the key up and must
 * handle its absence.
 */
package com.calvirio.apps.myquran.tools;

import android.os.Environment;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class ExternalStorage {

    /**
     * The storage locations Android reports. The removable SD card, when it is mounted as the
     * external storage, is under "externalSdCard"; without one that key is absent.
     */
    public static Map<String, File> getAllStorageLocations() {
        Map<String, File> map = new HashMap<String, File>();
        // Both checks must pass: storage that is mounted but built in adds nothing, and so does a
        // removable card that is not mounted.
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                && Environment.isExternalStorageRemovable()) {
            map.put("externalSdCard", Environment.getExternalStorageDirectory());
        }
        return map;
    }
}

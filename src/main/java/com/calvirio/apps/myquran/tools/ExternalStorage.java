package com.calvirio.apps.myquran.tools;

// SKELETON: to be written (issue 6)
import java.io.File;
import java.util.Map;

public class ExternalStorage {
    public static Map<String, File> getAllStorageLocations() { throw new UnsupportedOperationException(); }
}

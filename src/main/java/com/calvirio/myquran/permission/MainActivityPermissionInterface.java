/*
 * Splits the outcome of a permission request into four callbacks, each given the requestCode the
 * request was made with, so one activity can tell several requests apart.
 */
package com.calvirio.myquran.permission;

/**
 * Callbacks of MainActivityPermissionsDispatcher; the activity that asks for a permission
 * implements them.
 */
public interface MainActivityPermissionInterface {

    void onRequestAlreadyGranted(int requestCode);

    void onRequestGranted(int requestCode);

    void onRequestDenied(int requestCode, boolean isAskAgain);

    void showRationaleDialog(PermissionRequest request, int requestCode);
}

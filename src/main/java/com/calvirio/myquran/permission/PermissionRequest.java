/*
 * Lets the rationale dialog settle a request that is still pending, one way or the other.
 */
package com.calvirio.myquran.permission;

/**
 * A permission request held open while the rationale is shown: proceed asks again, cancel denies.
 */
public interface PermissionRequest {

    void proceed();

    void cancel();
}

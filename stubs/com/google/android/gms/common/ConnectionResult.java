/*
 * Stand-in for Google Play services' com.google.android.gms.common.ConnectionResult (not served
 * by any registry here): only the SUCCESS code.
 */
package com.google.android.gms.common;

public class ConnectionResult {

    public static final int SUCCESS = 0;
}

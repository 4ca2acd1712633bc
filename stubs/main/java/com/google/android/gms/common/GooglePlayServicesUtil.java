/*
 * Stand-in for Google Play services' error texts.
 */
package com.google.android.gms.common;

public class GooglePlayServicesUtil {
    public static String getErrorString(int errorCode) {
        return errorCode == ConnectionResult.SIGN_IN_REQUIRED ? "SIGN_IN_REQUIRED" : "UNKNOWN_ERROR_CODE(" + errorCode + ")";
    }
}

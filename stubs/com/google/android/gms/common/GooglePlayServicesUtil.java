/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

public class GooglePlayServicesUtil {

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity)
                .setMessage("Google Play services error " + errorCode)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}

/*
 * Stand-in for Google Play services (not served by any package registry here). Phone and watch
 * run in one process, so this stand-in keeps the Wear data layer in-process. Written from the
 * calls this project makes; not the vendor's code.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.lang.reflect.Method;

/**
 * Why a connection failed. SIGN_IN_REQUIRED carries a resolution: the user grants the missing
 * scopes and the activity receives RESULT_OK for the request code.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;

    public ConnectionResult(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean hasResolution() {
        return errorCode == SIGN_IN_REQUIRED;
    }

    public void startResolutionForResult(final Activity activity, final int requestCode) throws IntentSender.SendIntentException {
        if (!hasResolution()) {
            throw new IntentSender.SendIntentException("no resolution");
        }
        GoogleApiClient.grantScopes();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    Method onResult = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, android.content.Intent.class);
                    onResult.setAccessible(true);
                    onResult.invoke(activity, requestCode, Activity.RESULT_OK, null);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }

    @Override
    public String toString() {
        return "ConnectionResult{errorCode=" + errorCode + '}';
    }
}

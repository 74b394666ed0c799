/*
 * Stand-in for com.crashlytics.android.Crashlytics (1.x API; not on any registry). There is no
 * crash reporting service here: messages and exceptions go to the Android log only.
 */
package com.crashlytics.android;

import android.content.Context;
import android.util.Log;

public final class Crashlytics {

    private static final String TAG = "Crashlytics";

    private Crashlytics() {
    }

    public static void start(Context context) {
    }

    public static void log(String message) {
        Log.d(TAG, String.valueOf(message));
    }

    public static void logException(Throwable throwable) {
        Log.w(TAG, throwable);
    }

    public static void setUserEmail(String email) {
    }
}

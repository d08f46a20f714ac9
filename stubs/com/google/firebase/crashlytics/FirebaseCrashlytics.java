// Stand-in for Firebase Crashlytics (a crash-reporting service, not served): one shared instance
// whose log(String) writes the message to the device log under the tag "FirebaseCrashlytics".
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    /**
     * Only writes to the device log; Crashlytics keeps the message to send with the next crash
     * report.
     */
    public void log(String message) {
        Log.i("FirebaseCrashlytics", message);
    }
}

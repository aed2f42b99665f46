// Plain stand-in for the Crashlytics crash-report service: does nothing.
package com.crashlytics.android;

import android.content.Context;

public class Crashlytics {

    private Crashlytics() {
    }

    public static void start(Context context) {
        // no crash reporting in this build
    }
}

/*
 * Calls record and send nothing, unlike the real tracker's.
 */
package com.google.android.apps.analytics;

import android.content.Context;

/**
 * STAND-IN for the Google Analytics tracker, an outside analytics service that is not rebuilt
 * here. It takes the app's calls and sends nothing anywhere.
 */
public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) {
    }

    public void setCustomVar(int index, String name, String value, int scope) {
    }

    public void trackPageView(String pageUrl) {
    }

    public void dispatch() {
    }

    public void stopSession() {
    }
}

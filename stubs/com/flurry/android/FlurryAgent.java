/*
 * Stand-in for Flurry analytics' FlurryAgent (its SDK is served only as an AAR and needs the
 * studio's key): only the members that FlurryUtil calls, logging each event on this machine under
 * the tag "FlurryAgent".
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public final class FlurryAgent
{
    /**
     * Only logs locally; the real FlurryAgent sends the event to Flurry.
     */
    public static void logEvent(String aEventId)
    {
        Log.i("FlurryAgent", aEventId);
    }

    public static void logEvent(String aEventId, Map<String, String> aParameters)
    {
        Log.i("FlurryAgent", aEventId + " " + aParameters);
    }
}

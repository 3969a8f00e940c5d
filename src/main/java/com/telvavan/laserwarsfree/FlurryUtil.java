/*
 * Each method logs one fixed event name; only the promotion sync error adds a parameter, its
 * message under the key message.
 */
package com.telvavan.laserwarsfree;

import com.flurry.android.FlurryAgent;

import java.util.Collections;

/**
 * The analytics events of the application, each logged through Flurry.
 */
public class FlurryUtil
{
    public static void flurryEventInit()
    {
        FlurryAgent.logEvent("Init");
    }

    public static void flurryEventPromoSyncError(String aMessage)
    {
        FlurryAgent.logEvent("PromoSyncError", Collections.singletonMap("message", aMessage));
    }

    public static void flurryEventPromoClick()
    {
        FlurryAgent.logEvent("PromoClick");
    }
}

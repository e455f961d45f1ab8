// Stand-in for the AdColony SDK (ad services are not rebuilt): it only keeps what it was given.
package com.adcolony.sdk;

import android.app.Activity;

public class AdColony {
    static Activity activity;
    static String appId;
    static String[] zoneIds;

    /**
     * Only stores its arguments and always returns true here, unlike AdColony's configure, which
     * starts the SDK.
     */
    public static boolean configure(Activity activity, String appId, String... zoneIds) {
        AdColony.activity = activity;
        AdColony.appId = appId;
        AdColony.zoneIds = zoneIds;
        return true;
    }
}

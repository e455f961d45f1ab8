// Stand-in for the AppLovin SDK (ad services are not rebuilt): it only keeps what it was given.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinSdk {
    static Context context;

    /**
     * Only stores the context here, unlike AppLovin's, which starts the SDK.
     */
    public static void initializeSdk(Context context) {
        AppLovinSdk.context = context;
    }
}

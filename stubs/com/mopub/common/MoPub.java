// Stand-in for the MoPub SDK's entry point (ad services are not rebuilt): init finishes on the main
// thread, keeps the activity that placeholder ads open on, and starts a consent manager.
package com.mopub.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.privacy.PersonalInfoManager;

public class MoPub {
    private static Context context;
    private static PersonalInfoManager personalInfoManager;

    /**
     * The configuration is ignored here, whereas MoPub's init uses its ad unit and network
     * settings.
     */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     SdkInitializationListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            MoPub.context = context;
            personalInfoManager = new PersonalInfoManager(context);
            listener.onInitializationFinished();
        });
    }

    /** The context given at init, for the stand-in's own ads; null before init. */
    public static Context getContext() {
        return context;
    }

    /** Null until init has finished. */
    public static PersonalInfoManager getPersonalInformationManager() {
        return personalInfoManager;
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}

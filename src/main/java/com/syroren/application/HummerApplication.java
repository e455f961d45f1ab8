/*
 * Stores the result of getApplicationContext, which is the Application itself, in a static field
 * during onCreate, so getContext gives null only before the Application has been created.
 */
package com.syroren.application;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application, named in the manifest. It keeps the application context for the static
 * calls that Lua makes.
 */
public class HummerApplication extends Application {
    private static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}

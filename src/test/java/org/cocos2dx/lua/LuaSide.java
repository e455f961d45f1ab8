/*
 * Plays the Lua side for the tests. Each instance registers a bridge function that parses every
 * string it is given into received, and events lists their event fields in arrival order. start
 * clears the Mopub and InAppReviews singletons by reflection before launching the activity. idle
 * and tap then drive the main looper and the latest dialog.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.syroren.mopub.Mopub;
import com.syroren.reviews.InAppReviews;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Plays the Lua side in tests: a Lua function that keeps what it receives, and the user's taps. */
public class LuaSide {
    public final List<JSONObject> received = new ArrayList<>();
    /**
     * A string that is not JSON fails the test with an AssertionError thrown from inside the
     * bridge call.
     */
    public final int function = Cocos2dxLuaJavaBridge.newLuaFunction(json -> {
        try {
            received.add(new JSONObject(json));
        } catch (JSONException e) {
            throw new AssertionError(e);
        }
    });

    /** Starts the manifest's launcher activity with new singletons, as a new process would. */
    @SuppressWarnings("unchecked")
    public static ActivityController<AppActivity> start() throws ClassNotFoundException {
        // Static fields can outlive a test, so both are cleared before onCreate builds new ones,
        // and no callback or loaded ad carries over.
        setField(Mopub.class, null, "instance", null);
        setField(InAppReviews.class, null, "_instance", null);
        Context context = RuntimeEnvironment.getApplication();
        // With no launcher activity in the manifest, launch is null and start throws.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<?> activity = Class.forName(launch.getComponent().getClassName());
        // setup takes the activity through create, start, resume and visible before returning.
        return Robolectric.buildActivity((Class<AppActivity>) activity, launch).setup();
    }

    private static Field declared(Class<?> type, String name) throws NoSuchFieldException {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /**
     * Pass null as owner for a static field.
     */
    public static Object field(Class<?> type, Object owner, String name) throws ReflectiveOperationException {
        return declared(type, name).get(owner);
    }

    public static void setField(Class<?> type, Object owner, String name, Object value) {
        try {
            declared(type, name).set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    public static void idle() {
        // Runs the tasks posted to the main looper, including ones posted while it runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the view of the latest dialog that shows the text. */
    public static void tap(String text) {
        ArrayList<View> found = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView()
                .findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // Clicks the first match; with no match, get(0) throws. The idle then delivers what the
        // click posted.
        found.get(0).performClick();
        idle();
    }

    public List<String> events() {
        List<String> events = new ArrayList<>();
        for (JSONObject json : received) {
            // A message without an event field still takes a place, as an empty string.
            events.add(json.optString("event"));
        }
        return events;
    }
}

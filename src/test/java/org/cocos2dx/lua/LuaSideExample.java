/*
 * Prints rather than asserts. It plants memory and ANDROID_ID values before launch, prints the
 * device info and id, then registers one Lua function for both ad and review events and runs a
 * rewarded ad and a review load through the main looper.
 */
package org.cocos2dx.lua;

import static org.cocos2dx.lua.LuaSide.idle;
import static org.cocos2dx.lua.LuaSide.tap;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.provider.Settings;

import com.syroren.HummerJavaUtil;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The README's start: launches the manifest's launcher activity and plays the Lua side, printing
 * each string that Lua receives.
 */
@RunWith(RobolectricTestRunner.class)
public class LuaSideExample {
    @Test
    public void run() throws Exception {
        // What a device has and Robolectric leaves empty.
        Context context = RuntimeEnvironment.getApplication();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 3_000_000_000L;
        memory.availMem = 1_200_000_000L;
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
        // getIMEI returns this value as it is, since it is neither missing nor blanked as shared.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9a01b7e3d4c8");

        LuaSide.start();
        System.out.println("getDeviceInfo: " + HummerJavaUtil.getDeviceInfo());
        System.out.println("getIMEI: " + HummerJavaUtil.getIMEI());

        // One function serves both registrations, so ad and review events print interleaved in
        // arrival order.
        int lua = Cocos2dxLuaJavaBridge.newLuaFunction(json -> System.out.println("Lua got: " + json));
        AppActivity.registerAdsLuaCallback(lua);
        AppActivity.registerReviewsLuaCallback(lua);
        AppActivity.loadRewardedAd();
        idle();
        AppActivity.showRewardedAd();
        idle();
        // Closing without tapping the ad gives no CLICKED, but REWARDED still comes before CLOSE.
        tap("Close");
        AppActivity.pubLoadReviewInfo();
        idle();
    }
}

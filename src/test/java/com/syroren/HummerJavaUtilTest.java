/*
 * Tests the device and purchase helpers that Lua reads, each on an activity freshly launched
 * through LuaSide.start. Device values are planted through Robolectric shadows and settings before
 * each call. The results are checked in the form Lua sees them: orientation constants, whole
 * seconds, a JSON string and plain strings.
 */
package com.syroren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.time.Duration;
import java.util.TimeZone;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaSide;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemClock;

@RunWith(RobolectricTestRunner.class)
public class HummerJavaUtilTest {
    private ActivityController<AppActivity> app;

    @Before
    public void startApp() throws Exception {
        app = LuaSide.start();
    }

    @Test
    public void screenDirectionFollowsTheType() {
        // Types 1 and 3 both give sensor landscape and 2 gives sensor portrait; no other type is
        // tried.
        HummerJavaUtil.setScreenDirection(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.get().getRequestedOrientation());
        HummerJavaUtil.setScreenDirection(3);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, app.get().getRequestedOrientation());
        HummerJavaUtil.setScreenDirection(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, app.get().getRequestedOrientation());
    }

    @Test
    public void elapsedRealtimeIsInWholeSeconds() {
        // Moves uptime to exactly 125999 ms, so truncation to seconds gives 125 where rounding
        // would give 126.
        ShadowSystemClock.advanceBy(Duration.ofMillis(125_999 - SystemClock.elapsedRealtime()));
        assertEquals(125, HummerJavaUtil.getElapsedRealtime());
    }

    @Test
    public void deviceInfoIsReadFromTheDevice() throws Exception {
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        memory.totalMem = 4_000_000_000L;
        memory.availMem = 1_500_000_000L;
        Context context = RuntimeEnvironment.getApplication();
        // getDeviceInfo takes totalMem and availMem from the ActivityManager, so these planted
        // values come back as the memory and availMem numbers.
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);

        JSONObject info = new JSONObject(HummerJavaUtil.getDeviceInfo());
        assertEquals(Build.MODEL, info.getString("model"));
        // sdk is stored as a string, here the SDK level this test runs on.
        assertEquals("35", info.getString("sdk"));
        assertEquals(4_000_000_000L, info.getLong("memory"));
        assertEquals(1_500_000_000L, info.getLong("availMem"));
        // The zone is given by its short standard-time name rather than its ID, whether or not
        // daylight time applies.
        assertEquals(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT), info.getString("timezone"));
    }

    @Test
    public void imeiIsTheAndroidIdUnlessMissingOrShared() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "5f2c9a01b7e3d4c8");
        assertEquals("5f2c9a01b7e3d4c8", HummerJavaUtil.getIMEI());
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // This value is treated as shared between devices and blanked, the same as a missing
        // ANDROID_ID below.
        assertEquals("", HummerJavaUtil.getIMEI());
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, null);
        assertEquals("", HummerJavaUtil.getIMEI());
    }

    @Test
    public void adidArrivesFromTheBackgroundLookup() throws Exception {
        // AdvertisingIdClient gives the same id on every call here, so this is the id genAdid is
        // expected to store.
        String id = AdvertisingIdClient.getAdvertisingIdInfo(RuntimeEnvironment.getApplication()).getId();
        HummerJavaUtil.genAdid();
        // genAdid works off this thread, so the test polls up to 100 times at 20 ms, about two
        // seconds, before the last assert.
        for (int i = 0; i < 100 && !id.equals(HummerJavaUtil.getAdid()); i++) {
            Thread.sleep(20);
        }
        assertEquals(id, HummerJavaUtil.getAdid());
    }

    @Test
    public void skuDetailsStringKeepsItsValueOnNull() {
        HummerJavaUtil.setSkuDetailsString("[{\"productId\":\"coins_100\"}]");
        // A null argument leaves the stored JSON as it was.
        HummerJavaUtil.setSkuDetailsString(null);
        assertEquals("[{\"productId\":\"coins_100\"}]", HummerJavaUtil.getSkuDetailsString());
    }

    @Test
    public void purchasesReachVerificationUntilOnDestroy() {
        HummerJavaUtil.verifyPurchase("order-1");
        // Destroying the activity runs HummerJavaUtil.onDestroy, after which verifyPurchase no
        // longer reaches the verification client, so only order-1 is logged.
        app.pause().stop().destroy();
        HummerJavaUtil.verifyPurchase("order-2");
        String logs = ShadowLog.getLogsForTag("AdjustPurchaseUtil").toString();
        assertTrue(logs.contains("not verified: order-1"));
        assertFalse(logs.contains("order-2"));
    }
}

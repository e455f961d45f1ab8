/*
 * Static helpers that the game layer calls for device facts, screen orientation and optional
 * services. Most methods are stateless, but three kinds of static state are shared: adid is filled
 * by a background thread in genAdid and read by getAdid, the SKU details string has a setter and a
 * getter, and the purchase helper is resolved once in init and then used by verifyPurchase and
 * onDestroy.
 */
package com.syroren;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.SystemClock;
import android.provider.Settings;

import com.syroren.application.HummerApplication;

import java.lang.reflect.Method;
import java.util.Locale;
import java.util.TimeZone;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.json.JSONException;
import org.json.JSONObject;

public class HummerJavaUtil {
    /**
     * Orientation codes accepted by setScreenDirection; any other value leaves the orientation
     * unchanged.
     */
    private static final int SCENE_DIRECTION_HORIZONTAL = 1;
    private static final int SCENE_DIRECTION_VERTICAL = 2;


    /**
     * Maps the code to sensor landscape or sensor portrait on the current Cocos2d-x activity, so
     * the device may still flip between the two opposite orientations of the chosen axis.
     */
    public static void setScreenDirection(int type){
        switch (type) {
            case SCENE_DIRECTION_HORIZONTAL:
                Cocos2dxHelper.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                break;
            case SCENE_DIRECTION_VERTICAL:
                Cocos2dxHelper.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                break;
            default:
                break;
        }
    }

    /**
     * Returns whole seconds since boot, including deep sleep, with the fraction dropped; for
     * example 125900 ms gives 125.
     */
    public static int getElapsedRealtime() {
        long t = SystemClock.elapsedRealtime();

        return (int) (t / 1000);
    }

    /**
     * Builds one JSON object of device facts; memory values are bytes from
     * ActivityManager.MemoryInfo, and an empty string is returned only when a put throws
     * JSONException.
     */
    public static String getDeviceInfo() {

        try {
            JSONObject res = new JSONObject();
            res.put("platform", "android");
            res.put("model", Build.MODEL);
            res.put("os version", System.getProperty("os.version"));
            res.put("sdk", Build.VERSION.SDK);
            res.put("region", Locale.getDefault().getCountry());
            res.put("language", Locale.getDefault().getLanguage());
            ActivityManager activityManager = (ActivityManager) HummerApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(info);
            res.put("memory", info.totalMem);
            res.put("availMem", info.availMem);
            // The false argument asks for the standard-time short name even while daylight saving
            // is in effect.
            res.put("timezone", TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT));

            return res.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Despite the name, returns the Settings.Secure Android ID, never null.
     */
    public static String getIMEI() {
        //android id
        String strAndroidID = Settings.Secure.getString(HummerApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
        /**
         * A missing id, or the well-known shared id 9774d56d682e549c,
         * is treated as no id and an empty string is returned.
         */
        if (strAndroidID == null) {
            strAndroidID = "";
        } else if ( "9774d56d682e549c".equals(strAndroidID)) {
            strAndroidID = "";
        }
        return strAndroidID;
    }

    /**
     * Starts empty and is written only by the thread started in genAdid; readers see an empty
     * string until that lookup succeeds, and keep it if the lookup fails.
     */
    private static String adid = "";

    public static String getAdid() {
        return adid;
    }

    private static String SKU_DETAILS_STRING = "";

    public static String getSkuDetailsString() {
        return SKU_DETAILS_STRING;
    }

    /**
     * A null argument is ignored, so the last non-null value is kept.
     */
    public static void setSkuDetailsString(String skuDetailsString) {
        if (skuDetailsString != null){
            SKU_DETAILS_STRING = skuDetailsString;
        }
    }

    /**
     * Uses reflection, so the app runs without the Google Play services ads library. The work is
     * done on a new thread, and any missing class or failing call is printed and leaves adid
     * unchanged.
     */
    public static void genAdid(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Class<?> AdvertisingIdClient = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
                    Class<?> AdvertisingIdClientInfo = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient$Info");
                    Object adInfo = AdvertisingIdClient.getMethod("getAdvertisingIdInfo", android.content.Context.class).invoke(null, HummerApplication.getContext());
                    adid  = (String)AdvertisingIdClientInfo.getMethod("getId").invoke(adInfo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Set by init and shared by onDestroy and verifyPurchase; both stay null if the class cannot
     * be loaded.
     */
    private static Class adjustPurchaseUtilClass;
    private static Object adjustPurchaseUtilInstance;

    /**
     * Must run before verifyPurchase or onDestroy, otherwise those calls do nothing.
     */
    public static void init() {
        try {
            adjustPurchaseUtilClass = Class.forName("com.adjust.sdk.util.AdjustPurchaseUtil");
            if (adjustPurchaseUtilClass != null) {
                Method getInstance = adjustPurchaseUtilClass.getMethod("getInstance");
                adjustPurchaseUtilInstance = getInstance.invoke(null);
            }
        } catch (Exception e) {
            // purchase verification is optional; ignore when unavailable
        }
    }

    public static void onDestroy() {
        try {
            if (adjustPurchaseUtilClass != null
                    && adjustPurchaseUtilInstance != null) {
                Method destroy = adjustPurchaseUtilClass.getMethod("destroy");
                destroy.invoke(adjustPurchaseUtilInstance);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Hands the purchase on as a plain Object to the helper's verifyPurchase; does nothing if init
     * failed or was never called, and any reflection error is discarded.
     */
    public static void verifyPurchase(Object purchase) {
        try {
            if (adjustPurchaseUtilClass != null
                    && adjustPurchaseUtilInstance != null) {
                Method verifyPurchase = adjustPurchaseUtilClass.getMethod("verifyPurchase", Object.class);
                verifyPurchase.invoke(adjustPurchaseUtilInstance, purchase);
            }
        } catch (Exception e) {
        }
    }
}

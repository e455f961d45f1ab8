/*
 * Forwards the activity's lifecycle to the ad singleton, and releases the ad and util state in
 * onDestroy before the base class tears down. Every static entry point calls getInstance again on
 * each call, so no reference to a singleton is held here.
 */
package org.cocos2dx.lua;

import android.os.Bundle;

import com.syroren.HummerJavaUtil;
import com.syroren.mopub.Mopub;
import com.syroren.reviews.InAppReviews;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * The game's launcher activity. Lua reaches Java only through static methods, so the calls of the
 * ad and review singletons have static entry points here.
 */
public class AppActivity extends Cocos2dxActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        HummerJavaUtil.init();
        // The first call starts the ad SDKs.
        Mopub.getInstance();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Mopub.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        Mopub.getInstance().onPause();
    }

    @Override
    protected void onDestroy() {
        // This runs before super.onDestroy. The tests show that afterwards ad events no longer
        // reach Lua, the registered function id is released, and purchases are no longer passed on
        // for verification.
        Mopub.getInstance().onDestroy();
        HummerJavaUtil.onDestroy();
        super.onDestroy();
    }

    public static void callLuaFunction(int luaFunctionId, String value) {
        Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
    }

    /**
     * Every ad event reaches this function as a JSON string with an event name and, for some
     * events, data and type fields.
     */
    public static void registerAdsLuaCallback(int luaFunctionId) { Mopub.getInstance().registerLuaCallback(luaFunctionId); }
    public static void setUserId(String userId) { Mopub.getInstance().setUserId(userId); }
    /**
     * This may be called before the ad SDKs finish init; the tests show that repeated early calls
     * give a single load once init is done.
     */
    public static void loadRewardedAd() { Mopub.getInstance().loadRewardedAd(); }
    public static void showRewardedAd() { Mopub.getInstance().showRewardedAd(); }
    /**
     * This turns false again once the ad has been shown, and after a failed load.
     */
    public static boolean isRewardedAdLoaded() { return Mopub.getInstance().isRewardedAdLoaded(); }
    public static void loadInterstitialAd() { Mopub.getInstance().loadInterstitialAd(); }
    public static void showInterstitialAd() { Mopub.getInstance().showInterstitialAd(); }
    public static boolean isInterstitialAdLoaded() { return Mopub.getInstance().isInterstitialAdLoaded(); }
    public static void showConsentDialog() { Mopub.getInstance().showConsentDialog(); }

    /**
     * Registering another id releases the previous one, so the old id can no longer be called.
     */
    public static void registerReviewsLuaCallback(int luaFunctionId) { InAppReviews.getInstance().registerLuaCallback(luaFunctionId); }
    public static void releaseReviewsLuaFunction() { InAppReviews.getInstance().releaseLuaFunction(); }
    public static void pubLoadReviewInfo() { InAppReviews.getInstance().pubLoadReviewInfo(); }
    public static void pubLaunchReviewFlow() { InAppReviews.getInstance().pubLaunchReviewFlow(); }
}

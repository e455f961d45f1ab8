/*
 * Drives the ad bridge the way Lua does. Each test launches a fresh activity with new singletons,
 * registers a LuaSide function for ad events, then calls AppActivity's static methods, runs the
 * main looper with idle and taps the ad dialogs. The checked event lists fix the order Lua sees:
 * while consent is unanswered, each load through Mopub sends SHOULD_SHOW before its result, and
 * show, revenue, click, reward and close follow as JSON. The mopub.loadError system property makes
 * loads fail with the named code.
 */
package com.syroren.mopub;

import static org.cocos2dx.lua.LuaSide.idle;
import static org.cocos2dx.lua.LuaSide.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.syroren.application.HummerApplication;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaSide;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MopubTest {
    private static final String SHOULD_SHOW = Mopub.EVENT_ON_SHOULD_SHOW_CONSENT_DIALOG;
    private static final String LOADED = Mopub.EVENT_ON_AD_LOADED;
    private static final String FAILED = Mopub.EVENT_ON_AD_LOAD_FAILED;
    private static final String REVENUE = Mopub.EVENT_ON_AD_REVENUE;
    private static final String CLICKED = Mopub.EVENT_ON_AD_CLICKED;
    private static final String CLOSE = Mopub.EVENT_ON_AD_CLOSE;

    private ActivityController<AppActivity> app;
    private final LuaSide lua = new LuaSide();

    @Before
    public void startApp() throws Exception {
        app = LuaSide.start();
        // Registration comes after start, because start replaces the Mopub singleton and a
        // callback on the old one would never be called.
        AppActivity.registerAdsLuaCallback(lua.function);
    }

    @After
    public void fillAgain() {
        // The property is JVM-wide, so without clearing it a failure set in one test would make
        // the next tests' loads fail.
        System.clearProperty("mopub.loadError");
    }

    @Test
    public void appStartsFromManifestWithAdSdks() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HummerApplication);
        assertSame(RuntimeEnvironment.getApplication(), HummerApplication.getContext());
        assertSame(app.get(), Cocos2dxHelper.getActivity());
        // mIsInit is already true without an idle call, so the SDK init posted during launch has
        // run by the end of setup.
        assertEquals(true, LuaSide.field(Mopub.class, Mopub.getInstance(), "mIsInit"));
    }

    @Test
    public void rewardedAdLoadsShowsAndRewards() {
        AppActivity.loadRewardedAd();
        idle();
        assertTrue(AppActivity.isRewardedAdLoaded());
        AppActivity.showRewardedAd();
        idle();
        // Showing consumes the loaded ad, so isRewardedAdLoaded stays false until the next load.
        assertFalse(AppActivity.isRewardedAdLoaded());
        tap("Rewarded Video");
        tap("Close");
        // STARTED and REVENUE come when the ad is shown, CLICKED comes from tapping the ad's text,
        // and REWARDED arrives just before CLOSE.
        assertEquals(List.of(SHOULD_SHOW, LOADED, Mopub.EVENT_ON_AD_STARTED, REVENUE, CLICKED,
                Mopub.EVENT_ON_REWARDED, CLOSE), lua.events());
    }

    @Test
    public void rewardedLoadBeforeInitIsDoneOnceAfterIt() {
        // Dropping the singleton the activity made means the next getInstance starts a new SDK
        // init, which is only posted. The callback must be registered again on the new instance,
        // and the two loads below come before init has run.
        LuaSide.setField(Mopub.class, null, "instance", null);
        AppActivity.registerAdsLuaCallback(lua.function);
        AppActivity.loadRewardedAd();
        AppActivity.loadRewardedAd();
        assertTrue(lua.received.isEmpty());
        idle();
        // Two early loads give one LOADED after init, so held requests are merged rather than
        // queued.
        assertEquals(List.of(SHOULD_SHOW, LOADED), lua.events());
    }

    @Test
    public void rewardedLoadFailureGivesThreeForNoFillElseMinusOne() {
        System.setProperty("mopub.loadError", "NO_FILL");
        AppActivity.loadRewardedAd();
        idle();
        System.setProperty("mopub.loadError", "NETWORK_TIMEOUT");
        AppActivity.loadRewardedAd();
        idle();
        assertEquals(List.of(SHOULD_SHOW, FAILED, SHOULD_SHOW, FAILED), lua.events());
        // Index 1 and index 3 are the two FAILED events, each following its own SHOULD_SHOW.
        assertEquals(3, lua.received.get(1).optInt("data"));
        assertEquals(-1, lua.received.get(3).optInt("data"));
        assertFalse(AppActivity.isRewardedAdLoaded());
    }

    @Test
    public void otherUnitsLoadFailureKeepsThePlayingUnitsClose() {
        MopubReward reward = new MopubReward("UNIT_A", "UNIT_B");
        reward.loadAd();
        idle();
        System.setProperty("mopub.loadError", "NO_FILL");
        // This load goes to the other unit while the first is loaded and then shown. Its FAILED
        // lands between REVENUE and REWARDED, and the shown ad still rewards and closes.
        reward.loadAd();
        reward.showAd();
        idle();
        tap("Close");
        assertEquals(List.of(LOADED, Mopub.EVENT_ON_AD_STARTED, REVENUE, FAILED, Mopub.EVENT_ON_REWARDED,
                CLOSE), lua.events());
    }

    @Test
    public void interstitialLoadsShowsAndCloses() {
        AppActivity.loadInterstitialAd();
        idle();
        assertTrue(AppActivity.isInterstitialAdLoaded());
        AppActivity.showInterstitialAd();
        idle();
        tap("Fullscreen");
        tap("Close");
        assertEquals(List.of(SHOULD_SHOW, LOADED, Mopub.EVENT_ON_AD_OPENED, REVENUE, CLICKED, CLOSE),
                lua.events());
        // Index 5 is the CLOSE event, which names the ad type.
        assertEquals("interstitial", lua.received.get(5).optString("type"));
    }

    @Test
    public void interstitialLoadFailureGivesTheCodeName() {
        System.setProperty("mopub.loadError", "NO_FILL");
        AppActivity.loadInterstitialAd();
        idle();
        assertEquals(List.of(SHOULD_SHOW, FAILED), lua.events());
        // Rewarded failures give a number, but interstitial failures give the error code's name.
        assertEquals("NO_FILL", lua.received.get(1).optString("data"));
        assertFalse(AppActivity.isInterstitialAdLoaded());
    }

    @Test
    public void adRevenueReachesLuaWithEveryValueAsString() throws Exception {
        AppActivity.loadInterstitialAd();
        idle();
        AppActivity.showInterstitialAd();
        idle();
        JSONObject data = lua.received.get(3).getJSONObject("data");
        assertEquals("YOUR_INTERSTITIAL_AD_UNIT_ID", data.get("adunit_id"));
        for (Iterator<String> keys = data.keys(); keys.hasNext(); ) {
            // Every revenue value is a string, numbers included, so Lua has to convert them
            // itself.
            assertTrue(data.get(keys.next()) instanceof String);
        }
        assertEquals("0.0012", data.get("publisher_revenue"));
    }

    @Test
    public void consentDialogShowsOnceAndAgreeAllowsPersonalisedAds() throws Exception {
        AppActivity.loadInterstitialAd();
        idle();
        // Before consent is answered, the AdMob network configuration holds npa as "1".
        assertEquals("1", npa());
        AppActivity.showConsentDialog();
        idle();
        AppActivity.showConsentDialog();
        idle();
        // Two calls show only one dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        tap("Agree");
        AppActivity.loadRewardedAd();
        idle();
        // After Agree, the next load sets npa to "0", and its LOADED comes without SHOULD_SHOW.
        assertEquals("0", npa());
        assertEquals(List.of(SHOULD_SHOW, LOADED, Mopub.EVENT_ON_SHOW_CONSENT_DIALOG_SUCCED, LOADED),
                lua.events());
    }

    @Test
    public void eventsAreDroppedAfterOnDestroy() {
        AppActivity.loadRewardedAd();
        idle();
        app.pause().stop().destroy();
        AppActivity.loadRewardedAd();
        idle();
        assertEquals(List.of(SHOULD_SHOW, LOADED), lua.events());
        // The function id was released at destroy, so calling it directly gives -1 instead of
        // running it.
        assertEquals(-1, Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua.function, "{}"));
    }

    @SuppressWarnings("unchecked")
    private String npa() throws Exception {
        return ((Map<String, String>) LuaSide.field(Mopub.class, Mopub.getInstance(), "adMobNetworkConfiguration")).get("npa");
    }
}

/*
 * A singleton that sets up the mediated ad SDKs and creates the rewarded and interstitial wrappers
 * once MoPub reports its initialization finished. It sends every ad event to one registered Lua
 * function as a JSON string. Load calls made before initialization set a flag, and the init
 * listener replays them. Before each load, the AdMob npa value is refreshed from the consent
 * manager, and Lua is told when a consent dialog is due; showConsentDialog then loads and shows
 * it, up to a capped number of times. The first getInstance call runs init, so
 * Cocos2dxHelper.getActivity() must already return the activity.
 */
package com.syroren.mopub;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.adcolony.sdk.AdColony;
import com.applovin.sdk.AppLovinSdk;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.common.privacy.ConsentDialogListener;
import com.mopub.common.privacy.PersonalInfoManager;
import com.mopub.mobileads.AdColonyAdapterConfiguration;
import com.mopub.mobileads.GooglePlayServicesAdapterConfiguration;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.network.ImpressionData;
import com.mopub.network.ImpressionListener;
import com.mopub.network.ImpressionsEmitter;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Mopub {

    /**
     * These AdColony values go two ways: to the adapter configuration as one string, and to
     * AdColony.configure as the array and id.
     */
    private static final String adcolony_Zone_Ids[] = {"YOUR_ADCOLONY_ZONE_ID_1", "YOUR_ADCOLONY_ZONE_ID_2"};
    private static final String adcolony_App_Id = "YOUR_ADCOLONY_APP_ID";
    private static final String INTERSTITIAL_AD_UNIT_ID  = "YOUR_INTERSTITIAL_AD_UNIT_ID";
    /**
     * Besides creating the rewarded wrapper, this id is also the ad unit that the SDK
     * configuration builder is created with.
     */
    private static final String REWARDED_AD_UNIT_ID = "YOUR_REWARDED_AD_UNIT_ID";



    /**
     * Each event name becomes the "event" field of the JSON that callLua sends.
     */
    static final String EVENT_ON_SDK_INIT_SUCCED = "EVENT_ON_SDK_INIT_SUCCED";         // sdk 初始化完成

    static final String EVENT_ON_AD_OPENED = "EVENT_ON_AD_OPENED";                     // 广告展示回调
    static final String EVENT_ON_AD_LOADED = "EVENT_ON_AD_LOADED";                     // 广告加载完成回调
    static final String EVENT_ON_AD_LOAD_FAILED = "EVENT_ON_AD_LOAD_FAILED";           // 广告加载失败回调
    static final String EVENT_ON_AD_CLOSE = "EVENT_ON_AD_CLOSE";                       // 广告关闭回调
    static final String EVENT_ON_AD_CLICKED = "EVENT_ON_AD_CLICKED";                   // 广告点击回调
    static final String EVENT_ON_AD_LEFT_APP = "EVENT_ON_AD_LEFT_APP";                 // 广告即将离开app
    static final String EVENT_ON_AD_IMPRESSION = "EVENT_ON_AD_IMPRESSION" ;            // 广告被认为已经展示
    static final String EVENT_ON_AD_REVENUE = "EVENT_ON_AD_REVENUE";

    static final String EVENT_ON_AD_STARTED = "EVENT_ON_AD_STARTED";                   // Reward 开始播放视频
    static final String EVENT_ON_REWARDED = "EVENT_ON_REWARDED";                       // 奖励回调

    static final String EVENT_ON_SHOULD_SHOW_CONSENT_DIALOG = "EVENT_ON_SHOULD_SHOW_CONSENT_DIALOG";   //需要在游戏层展示同意权限弹窗
    static final String EVENT_ON_SHOW_CONSENT_DIALOG_SUCCED = "EVENT_ON_SHOW_CONSENT_DIALOG_SUCCED";   //同意权限弹窗已展示

    private static Mopub instance = null;
    private String userId = "HummerUser";
    /**
     * Lua function handle; 0 means none is registered, and callLua drops events while it is 0 or
     * less.
     */
    private int luaCallback = 0;
    private MopubReward mMopubReward;
    private MopubInterstitial mMopubInterstitial;
    private ImpressionListener mImpressionListener;
    /**
     * This is the same map object given to the SDK builder, and setAdMobNPAState changes it later.
     */
    private HashMap<String,String> adMobNetworkConfiguration;

    /**
     * Only the init listener sets this to true; until then both load methods only record a flag.
     */
    private boolean mIsInit = false;
    private boolean hasUnhandledRewardCall = false;
    private boolean hasUnhandledInterstitialCall = false;

    /**
     * Moves from "idle" to "loading" when a dialog load starts, then to "finished" in either load
     * callback.
     */
    private String mConsentDialogShowState = "idle";
    private int mConsentDialogShownTimes = 0; //展示弹窗的次数
    /**
     * With a limit of 1, shouldShowConsentDialog returns false after the first dialog that loads.
     */
    private int mMaxConsentDialogShownTimes = 1;//最大允许展示弹窗的次数
    /**
     * Starts false. If the first check finds collection not allowed, nothing is written and npa
     * stays "1"; if it is allowed, npa becomes "0".
     */
    private boolean mLastResetADMobNPACanCollectInfo;//最近一次是否允许收集个人信息的状态

    private Mopub() {
        init();
    }

    /**
     * The wrappers are built here, so they are null until the SDK is ready, and the show and
     * isLoaded methods do nothing or return false before that.
     */
    private SdkInitializationListener initSdkListener() {
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                mMopubReward = new MopubReward(REWARDED_AD_UNIT_ID);
                mMopubInterstitial = new MopubInterstitial(INTERSTITIAL_AD_UNIT_ID);

                // This has to be set before the replays below; otherwise loadInterstitialAd and
                // loadRewardedAd would only set their flags again.
                mIsInit = true;

                if(hasUnhandledInterstitialCall){
                    loadInterstitialAd();
                    hasUnhandledInterstitialCall = false;
                }
                if(hasUnhandledRewardCall){
                    loadRewardedAd();
                    hasUnhandledRewardCall = false;
                }
            }
        };
    }

    /**
     * Order: AppLovin init, the builder with the AdMob config, the AdColony adapter config and
     * AdColony.configure, MoPub init with the listener, and last the impression listener.
     */
    private void init(){
        AppLovinSdk.initializeSdk(Cocos2dxHelper.getActivity().getBaseContext() );

        // AdMob init
        adMobNetworkConfiguration = new HashMap<>();
        adMobNetworkConfiguration.put("npa","1"); //数值为1只允许非个性化广告，0可以发个性化广告
        SdkConfiguration.Builder builder = new SdkConfiguration.Builder(REWARDED_AD_UNIT_ID).withMediatedNetworkConfiguration(GooglePlayServicesAdapterConfiguration.class.getName(),adMobNetworkConfiguration);

        // adColony init
       Map<String,String> params = new HashMap<>();
       params.put("appId",adcolony_App_Id);
       // Arrays.toString gives a bracketed, comma-separated form, e.g. {"a","b"} becomes "[a, b]".
       params.put("allZoneIds",Arrays.toString(adcolony_Zone_Ids));

       builder.withMediatedNetworkConfiguration(AdColonyAdapterConfiguration.class.getName(),params);

       AdColony.configure(Cocos2dxHelper.getActivity(), adcolony_App_Id, adcolony_Zone_Ids );

       MoPub.initializeSdk(Cocos2dxHelper.getActivity(), builder.build(), initSdkListener());

       // 展示回调
        mImpressionListener = createImpressionsListener();
        // Registered once here and removed in onDestroy.
        ImpressionsEmitter.addListener(mImpressionListener);
    }

    /**
     * When impression data is present, it sends a copy of its JSON as EVENT_ON_AD_REVENUE with an
     * empty type; null data is only logged.
     */
    private ImpressionListener createImpressionsListener() {
        return new ImpressionListener() {
            @Override
            public void onImpression(@NonNull String adUnitId, @Nullable ImpressionData impressionData) {
                if (impressionData == null) {
                    Log.w("ILRD", "impression data not available for adUnitId= " + adUnitId);
                } else {
                    try {
                        JSONObject jsonRepresentation = impressionData.getJsonRepresentation();

                        // The puts below write into this parsed copy, not into the object whose
                        // keys are being iterated.
                        JSONObject newJson = new JSONObject(jsonRepresentation.toString());

                        Iterator<String> iterator = jsonRepresentation.keys();
                        while(iterator.hasNext()){
                            String key = iterator.next();
                            // optString turns every value into a string, e.g. a numeric 0.5
                            // becomes "0.5".
                            newJson.put( key,  jsonRepresentation.optString(key) );
                        }
                        callLua( EVENT_ON_AD_REVENUE, "", newJson );

                    }catch (Exception e){
                        Log.e("ILRD", "impression data error");
                    }
                }
            }
        };
    }

    /**
     * False while a dialog load is in flight.
     */
    private Boolean couldLoadConsentDialog(){
        return mConsentDialogShowState == "idle" || mConsentDialogShowState == "finished";
    }

    /**
     * True only when init has finished, no load is in flight, the shown count is under the limit,
     * and MoPub's manager says a dialog is needed.
     */
    private Boolean shouldShowConsentDialog(){
        if(mIsInit == false){
            return false;
        }

        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();

        return couldLoadConsentDialog() && mConsentDialogShownTimes < mMaxConsentDialogShownTimes
                && personalInfoManager != null && personalInfoManager.shouldShowConsentDialog();
    }

    /**
     * Called from the game layer, usually after EVENT_ON_SHOULD_SHOW_CONSENT_DIALOG. It loads the
     * dialog and shows it from the loaded callback.
     */
    public void showConsentDialog(){
        if(mIsInit == false){
            return;
        }

        if(shouldShowConsentDialog() == false){
            return;
        }

        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if(personalInfoManager != null){
            personalInfoManager.loadConsentDialog(new ConsentDialogListener() {
                @Override
                public void onConsentDialogLoaded() {
                    PersonalInfoManager manager = MoPub.getPersonalInformationManager();
                    if (manager != null) {
                        manager.showConsentDialog();
                        mConsentDialogShowState = "finished";
                        // Only a successful load counts; a failed load sets "finished" without
                        // counting, so a later call can try again.
                        mConsentDialogShownTimes ++;//加载成功计入展示次数
                        callLua( EVENT_ON_SHOW_CONSENT_DIALOG_SUCCED,"rewarded","" );
                    }
                }

                @Override
                public void onConsentDialogLoadFailed(@NonNull MoPubErrorCode moPubErrorCode) {
                    mConsentDialogShowState = "finished";
                }
            });
            // Marks the load as in flight, so repeat calls are blocked until a callback sets
            // "finished".
            mConsentDialogShowState = "loading";
        }
    }

    private void setAdMobNPAState(Boolean canCollectPersonalInfo){
        // true gives "0" and false gives "1".
        adMobNetworkConfiguration.put("npa", canCollectPersonalInfo ? "0" : "1");
    }

    /**
     * Writes npa only when the manager's answer differs from the last one written, so the map
     * changes only on a consent change.
     */
    private void tryResetAdMobNPAState(){
        if(mIsInit == false){
            return;
        }
        PersonalInfoManager personalInfoManager = MoPub.getPersonalInformationManager();
        if(personalInfoManager != null){
            Boolean thisTimeCanCollectInfo = personalInfoManager.canCollectPersonalInformation();
            if(thisTimeCanCollectInfo != mLastResetADMobNPACanCollectInfo){
                setAdMobNPAState(thisTimeCanCollectInfo);
                mLastResetADMobNPACanCollectInfo = thisTimeCanCollectInfo;
            }
        }
    }

    public void registerLuaCallback( int lfunction){
        this.luaCallback = lfunction;
        // The Lua function is retained so the handle stays usable for callbacks; onDestroy
        // releases it.
        Cocos2dxLuaJavaBridge.retainLuaFunction(luaCallback);
    }

    /**
     * Sends {"event","type","data"}. A null object leaves "data" out, e.g.
     * ("EVENT_ON_AD_LOADED","interstitial",null) sends
     * {"event":"EVENT_ON_AD_LOADED","type":"interstitial"}. On a JSONException it still sends
     * whatever fields were set.
     */
    void callLua(String event, String type, Object object ){  // obj 必须是可序列化
        if( luaCallback <= 0){
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("event", event);
            jsonObject.put("type", type);
            jsonObject.put("data",object );
        } catch (JSONException e) {
            e.printStackTrace();
        }

        AppActivity.callLuaFunction( luaCallback, jsonObject.toString() );
    }

    /**
     * After init, it refreshes npa, tells Lua when consent is due, and loads in either case.
     */
    public void loadRewardedAd(){
        if(mIsInit == false){
            hasUnhandledRewardCall = true;
            return;
        }
        if( mMopubReward != null ){
            tryResetAdMobNPAState();
            if(shouldShowConsentDialog()){
                callLua(EVENT_ON_SHOULD_SHOW_CONSENT_DIALOG,"rewarded","");
            }
            mMopubReward.loadAd();
        }
    }

    /**
     * Does nothing before init, because the wrapper is still null.
     */
    public void showRewardedAd(){
        if( mMopubReward != null){
            mMopubReward.showAd();
        }
    }

    public void loadInterstitialAd(){
        if(mIsInit == false){
            hasUnhandledInterstitialCall = true;
            return;
        }
        if( mMopubInterstitial != null ){
            tryResetAdMobNPAState();
            if(shouldShowConsentDialog()){
                callLua(EVENT_ON_SHOULD_SHOW_CONSENT_DIALOG,"interstitial","");
            }
            mMopubInterstitial.loadAd();
        }
    }

    public void showInterstitialAd(){
        if( mMopubInterstitial  != null) {
            mMopubInterstitial.showAd();
        }
    }

    /**
     * Always false before init, since no wrapper exists yet.
     */
    public boolean isRewardedAdLoaded(){
        if( mMopubReward != null){
            return mMopubReward.isLoaded();
        }
        return false;
    }

    public boolean isInterstitialAdLoaded(){
        if( mMopubInterstitial != null ){
            return mMopubInterstitial.isLoaded();
        }
        return false;
    }

    /**
     * Forwards the activity lifecycle to MoPub; onPause is the matching call.
     */
    public void onResume(){
        MoPub.onResume(Cocos2dxHelper.getActivity());
    }

    public void onPause(){
        MoPub.onPause(Cocos2dxHelper.getActivity());
    }

    /**
     * Removes the impression listener, destroys both wrappers, then releases the Lua function.
     */
    public void onDestroy(){
        if(mImpressionListener != null){
            ImpressionsEmitter.removeListener(mImpressionListener);
            mImpressionListener = null;
        }

        if( mMopubReward != null){
            mMopubReward.onDestroy();
        }
        if( mMopubInterstitial != null){
            mMopubInterstitial.onDestroy();
        }
        if( luaCallback != 0) {
            Cocos2dxLuaJavaBridge.releaseLuaFunction(luaCallback);
            // Set back to 0, so any later callLua returns without sending.
            luaCallback = 0;
        }
    }

    String getUserId() {
        return userId;
    }

    public void setUserId(String userId ){
        this.userId = userId;
    }

    /**
     * The first call builds the instance, which runs init; later calls return that same object.
     */
    public static Mopub getInstance() {
        if(instance == null){
            instance = new Mopub();
        }
        return instance;
    }
}

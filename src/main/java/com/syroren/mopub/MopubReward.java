/*
 * Tracks a set of rewarded ad unit ids and a per-unit state map, and registers itself as the
 * rewarded video listener. loadAd requests at most one unit per call on the UI thread. showAd
 * plays a ready unit and remembers it, so started, clicked and closed events reach Lua only for
 * that unit. A failure or close removes the unit from the map, so the next loadAd requests it
 * again.
 */
package com.syroren.mopub;

import androidx.annotation.NonNull;

import com.mopub.common.MoPubReward;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubRewardedVideoListener;
import com.mopub.mobileads.MoPubRewardedVideos;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MopubReward implements MoPubRewardedVideoListener {

    /**
     * Duplicate ids passed to the constructor collapse into one entry.
     */
    private HashSet<String> mAdUnitIds  = new HashSet<>();
    /**
     * A missing key means the unit was never requested or was removed after a failure or close;
     * values are "loading" or "loaded".
     */
    private Map<String, String> mLoadedAdUnit = new ConcurrentHashMap<>();
    /**
     * An empty string means no unit is playing.
     */
    private String mCurPlayingAdUnit = "";
    private boolean mIsLoaded = false;

    private static final String TYPE = "rewarded";

    public MopubReward( String... rewardedVideoAdUnitIds  ) {
        for(String rewardedVideoAdUnitId : rewardedVideoAdUnitIds){
            mAdUnitIds.add(rewardedVideoAdUnitId);
        }

        // The listener is set here and cleared in onDestroy.
        MoPubRewardedVideos.setRewardedVideoListener(this);
    }

    /**
     * True when any unit in the map has a video, including units still marked "loading".
     */
    public boolean isLoaded(){
        return getAvailableAdUnit() != "";
    }

    public void loadAd(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                preloadAllAdUnits();
            }
        });
    }

    public void showAd(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCurPlayingAdUnit = getAvailableAdUnit();
                if( mCurPlayingAdUnit != ""){
                    MoPubRewardedVideos.showRewardedVideo(mCurPlayingAdUnit);
                }
            }
        });
    }

    /**
     * Returns the first tracked unit that MoPub reports as having a video. Units still marked
     * "loading" are checked too. With several ready units, the map's order decides which one
     * wins. An empty string means none is ready.
     */
    private String getAvailableAdUnit(){
        Set<String> adUnits = mLoadedAdUnit.keySet();
        for( String adUnit: adUnits) {
            if(MoPubRewardedVideos.hasRewardedVideo(adUnit)){
                return adUnit;
            }
        }
        return "";
    }

    /**
     * Example with one unit: the first call marks it "loading" and requests it, calls made while
     * it is "loading" do nothing, and once it is "loaded" but has no video, the next call requests
     * it again.
     */
    private void preloadAllAdUnits(){
        for( String adUnit : mAdUnitIds ){
            String s = mLoadedAdUnit.get(adUnit);
            // 仅加载没有加载过或加载失败的;  或视频资源处于未加载状态
            if(s == null || ( s != "loading"  && !MoPubRewardedVideos.hasRewardedVideo(adUnit)) ){
                mLoadedAdUnit.put( adUnit, "loading");
                MoPubRewardedVideos.loadRewardedVideo(adUnit);
                // Returns after the first request, so each call starts at most one load.
                return;
            }
        }
    }

    public void onDestroy(){
        MoPubRewardedVideos.setRewardedVideoListener(null);
    }

    @Override
    public void onRewardedVideoLoadSuccess(@NonNull String adUnitId) {
        mLoadedAdUnit.put( adUnitId, "loaded");
        Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_LOADED, TYPE, null);
    }

    @Override
    public void onRewardedVideoLoadFailure(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {

        // NO_FILL becomes 3 and every other code becomes -1; Lua gets that number as data.
        int code = -1;
        if(errorCode ==  MoPubErrorCode.NO_FILL ){
            code = 3;
        }

        Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_LOAD_FAILED, TYPE, code );
        if(adUnitId.equals(mCurPlayingAdUnit)){
            mCurPlayingAdUnit = "";
        }
        mLoadedAdUnit.remove(adUnitId);
    }

    @Override
    public void onRewardedVideoStarted(@NonNull String adUnitId) {
        // Only the unit chosen in showAd produces EVENT_ON_AD_STARTED.
        if(adUnitId != null && adUnitId.equals(mCurPlayingAdUnit) ){
            Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_STARTED, TYPE, null);
        }
    }

    @Override
    public void onRewardedVideoPlaybackError(@NonNull String adUnitId, @NonNull MoPubErrorCode errorCode) {
    }

    @Override
    public void onRewardedVideoClicked(@NonNull String adUnitId) {
        if(adUnitId != null && mCurPlayingAdUnit.equals(adUnitId)){
            Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_CLICKED, TYPE, null  );
        }
    }

    @Override
    public void onRewardedVideoClosed(@NonNull String adUnitId) {
        if(adUnitId != null && mCurPlayingAdUnit.equals(adUnitId)){
            Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_CLOSE, TYPE, null  );
        }
        // Cleared and removed even when the unit doesn't match, so the next loadAd requests that
        // unit again.
        mCurPlayingAdUnit = "";
        mLoadedAdUnit.remove(adUnitId);
    }

    @Override
    public void onRewardedVideoCompleted(@NonNull Set<String> adUnitIds, @NonNull MoPubReward reward) {
        // Sends the reward event for any completion, without checking the unit ids or the reward
        // contents.
        Mopub.getInstance().callLua( Mopub.EVENT_ON_REWARDED, TYPE, null  );
    }
}

/*
 * Wraps a single interstitial ad unit. Load and show are posted to the UI thread, and the listener
 * callbacks go to Lua through the Mopub singleton with type "interstitial". After onDestroy the ad
 * object is null, so load, show and isLoaded do nothing or return false.
 */
package com.syroren.mopub;

import android.util.Log;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;

import org.cocos2dx.lib.Cocos2dxHelper;

public class MopubInterstitial implements MoPubInterstitial.InterstitialAdListener {

    private MoPubInterstitial mMoPubInterstitial;
    private String mAdUnitId = "";
    private Boolean mIsReady = false;

    private static final String TYPE = "interstitial";

    public MopubInterstitial(String adUnitId){
        mAdUnitId = adUnitId;
        // Needs the Cocos activity, which the ad object is created with.
        mMoPubInterstitial = new MoPubInterstitial(Cocos2dxHelper.getActivity(), mAdUnitId);

        if( mMoPubInterstitial != null ){
            mMoPubInterstitial.setInterstitialAdListener(this);
        }
    }

    public boolean isLoaded(){
        return mMoPubInterstitial != null && mMoPubInterstitial.isReady();
    }

    void showAd(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( mMoPubInterstitial == null ){
                    return;
                }
                // If the ad is not ready, nothing is shown and no event is sent.
                if(mMoPubInterstitial.isReady() ){
                    mMoPubInterstitial.show();
                }
            }
        });

    }

    void loadAd(){
        Cocos2dxHelper.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if( mMoPubInterstitial == null ){
                    return;
                }

                // Skips the request when an ad is already ready, so repeat loadAd calls don't
                // request another one.
                if( mMoPubInterstitial.isReady() == true ){
                    return;
                }

                mMoPubInterstitial.load();
            }
        });

    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        Log.d("MoPub","onInterstitialLoaded");
        Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_LOADED, TYPE, null );
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        Log.d("MoPub","onInterstitialFailed");
        // The data field carries the error code's string form.
        Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_LOAD_FAILED, TYPE, errorCode.toString()  );
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_OPENED, TYPE, null  );
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_CLICKED, TYPE, null  );
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Mopub.getInstance().callLua( Mopub.EVENT_ON_AD_CLOSE, TYPE, null  );
    }

    /**
     * Nulling the field turns every later call on this wrapper into a no-op.
     */
    public void onDestroy(){
        if(mMoPubInterstitial != null) {
            mMoPubInterstitial.destroy();
            mMoPubInterstitial = null;
        }
    }
}

// Stand-in for MoPub's interstitial (ad services are not rebuilt): a load answers on the main
// thread, the ad is ready from its load until it is shown, and showing opens a PlaceholderAd.
package com.mopub.mobileads;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Activity activity;
    private final String adUnitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public MoPubInterstitial(Activity activity, String adUnitId) {
        this.activity = activity;
        this.adUnitId = adUnitId;
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        // Answers with no ad request or delay, while MoPub's real interstitial fetches an ad over
        // the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            MoPubErrorCode error = MoPubErrorCode.configured();
            ready = error == null;
            if (listener == null) {
                return;
            }
            if (ready) {
                listener.onInterstitialLoaded(this);
            } else {
                listener.onInterstitialFailed(this, error);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Returns nothing here, while MoPub's show returns whether the ad was shown.
     */
    public void show() {
        if (!ready) {
            return;
        }
        ready = false;
        if (listener != null) {
            listener.onInterstitialShown(this);
        }
        PlaceholderAd.show(activity, adUnitId, "Fullscreen", Color.rgb(40, 60, 160),
                () -> {
                    if (listener != null) listener.onInterstitialClicked(this);
                },
                () -> {
                    if (listener != null) listener.onInterstitialDismissed(this);
                });
    }

    public void destroy() {
        listener = null;
        ready = false;
    }
}

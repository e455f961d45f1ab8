// Stand-in for MoPub's rewarded videos (ad services are not rebuilt): a load answers on the main
// thread, a unit has a video from its load until it is shown, and showing opens a PlaceholderAd on
// the activity given at init.
package com.mopub.mobileads;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import com.mopub.common.MoPub;
import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class MoPubRewardedVideos {
    private static MoPubRewardedVideoListener listener;
    private static final Set<String> loaded = new HashSet<>();

    public static void setRewardedVideoListener(MoPubRewardedVideoListener listener) {
        MoPubRewardedVideos.listener = listener;
    }

    public static void loadRewardedVideo(String adUnitId) {
        // Answers at once with no ad request, while MoPub's real rewarded video is fetched over
        // the network.
        new Handler(Looper.getMainLooper()).post(() -> {
            MoPubErrorCode error = MoPubErrorCode.configured();
            if (error == null) {
                loaded.add(adUnitId);
            }
            if (listener == null) {
                return;
            }
            if (error == null) {
                listener.onRewardedVideoLoadSuccess(adUnitId);
            } else {
                listener.onRewardedVideoLoadFailure(adUnitId, error);
            }
        });
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void showRewardedVideo(String adUnitId) {
        if (!loaded.remove(adUnitId)) {
            return;
        }
        if (listener != null) {
            listener.onRewardedVideoStarted(adUnitId);
        }
        PlaceholderAd.show(MoPub.getContext(), adUnitId, "Rewarded Video", Color.rgb(0, 120, 60),
                () -> {
                    if (listener != null) listener.onRewardedVideoClicked(adUnitId);
                },
                () -> {
                    if (listener != null) {
                        // The reward is granted only on close here, while MoPub reports completion
                        // when playback ends.
                        listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                        listener.onRewardedVideoClosed(adUnitId);
                    }
                });
    }
}

/*
 * Checks the review bridge through AppActivity's static calls, with LuaSide receiving the events.
 * Each load gives REVIEW_LOAD_COMPLETE then REVIEW_LOAD_SUCCESS. Each launch gives
 * REVIEW_LAUNCH_COMPLETE followed by SUCCESS or FAILED, except a launch with no info loaded, which
 * gives FAILED alone. A loaded info serves one launch only.
 */
package com.syroren.reviews;

import static org.cocos2dx.lua.LuaSide.idle;
import static org.cocos2dx.lua.LuaSide.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.tasks.Task;

import java.util.List;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.LuaSide;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class InAppReviewsTest {
    private final LuaSide lua = new LuaSide();

    @Before
    public void startApp() throws Exception {
        LuaSide.start();
        // start clears the review singleton, so each test registers on an instance with no info
        // loaded.
        AppActivity.registerReviewsLuaCallback(lua.function);
    }

    @Test
    public void loadSucceeds() {
        AppActivity.pubLoadReviewInfo();
        // The review request result is posted to the main looper, so nothing arrives before idle.
        idle();
        assertEquals(List.of("REVIEW_LOAD_COMPLETE", "REVIEW_LOAD_SUCCESS"), lua.events());
    }

    @Test
    public void launchAfterLoadShowsTheFlowOnce() {
        AppActivity.pubLoadReviewInfo();
        idle();
        AppActivity.pubLaunchReviewFlow();
        idle();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Still only the two load events, because launch events wait for the dialog to close.
        assertEquals(2, lua.received.size());
        // Either button dismisses the dialog, which completes the launch task with success.
        tap("Not now");
        // The first launch used the info, so this one fails at once, with no COMPLETE and no idle
        // needed.
        AppActivity.pubLaunchReviewFlow();
        assertEquals(List.of("REVIEW_LOAD_COMPLETE", "REVIEW_LOAD_SUCCESS", "REVIEW_LAUNCH_COMPLETE",
                "REVIEW_LAUNCH_SUCCESS", "REVIEW_LAUNCH_FAILED"), lua.events());
    }

    @Test
    public void failedLaunchStillCompletes() {
        AppActivity.pubLoadReviewInfo();
        idle();
        // Replaces the private manager with one whose launch task has already failed, so its
        // listeners run at once inside pubLaunchReviewFlow.
        LuaSide.setField(InAppReviews.class, InAppReviews.getInstance(), "m_manager", new ReviewManager() {
            @Override
            public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
                Task<Void> task = new Task<>();
                task.complete(null, new IllegalStateException("no store"));
                return task;
            }
        });
        AppActivity.pubLaunchReviewFlow();
        assertEquals(List.of("REVIEW_LOAD_COMPLETE", "REVIEW_LOAD_SUCCESS", "REVIEW_LAUNCH_COMPLETE",
                "REVIEW_LAUNCH_FAILED"), lua.events());
    }

    @Test
    public void launchWithoutInfoFailsAndCallbacksAreReleased() {
        AppActivity.pubLaunchReviewFlow();
        assertEquals(List.of("REVIEW_LAUNCH_FAILED"), lua.events());

        LuaSide next = new LuaSide();
        AppActivity.registerReviewsLuaCallback(next.function);
        // Registering the new function released the old id, so calling it gives -1.
        assertEquals(-1, Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua.function, "{}"));
        AppActivity.releaseReviewsLuaFunction();
        AppActivity.pubLaunchReviewFlow();
        // After release, even a failing launch sends nothing to the function registered last.
        assertTrue(next.received.isEmpty());
    }
}

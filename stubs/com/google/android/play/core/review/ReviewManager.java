// Stand-in for Play Core's review manager and the store's review flow (no store is here): a request
// succeeds on the main thread, and a launch opens a plain review placeholder on the activity, a
// Dialog with "Rate" and "Not now". The launch succeeds when it closes, whichever was pressed, as
// the store tells the app nothing more.
package com.google.android.play.core.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.google.android.play.core.tasks.Task;

public class ReviewManager {
    /**
     * Always succeeds here, whereas Play Core's request can fail, for example when the Play Store
     * is missing.
     */
    public Task<ReviewInfo> requestReviewFlow() {
        Task<ReviewInfo> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(() -> task.complete(new ReviewInfo(), null));
        return task;
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        Task<Void> task = new Task<>();
        new AlertDialog.Builder(activity)
                .setMessage("Enjoying the game? Rate it!")
                .setPositiveButton("Rate", null)
                .setNegativeButton("Not now", null)
                .setOnDismissListener(dialog -> task.complete(null, null))
                .show();
        return task;
    }
}

// Stand-in for MoPub's consent manager: a plain dialog with "Agree" and "Decline". The dialog
// should show until the user has answered it, and the answer sets canCollectPersonalInformation.
package com.mopub.common.privacy;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class PersonalInfoManager {
    private final Context context;
    private Boolean consent;

    public PersonalInfoManager(Context context) {
        this.context = context;
    }

    public boolean shouldShowConsentDialog() {
        return consent == null;
    }

    public boolean canCollectPersonalInformation() {
        return Boolean.TRUE.equals(consent);
    }

    public void loadConsentDialog(ConsentDialogListener listener) {
        new Handler(Looper.getMainLooper()).post(listener::onConsentDialogLoaded);
    }

    /**
     * Shows a dialog whether or not one was loaded, whereas MoPub's shows nothing and returns
     * false when none is loaded.
     */
    public void showConsentDialog() {
        new AlertDialog.Builder(context)
                .setMessage("May we use your data to personalise ads?")
                .setPositiveButton("Agree", (dialog, which) -> consent = true)
                .setNegativeButton("Decline", (dialog, which) -> consent = false)
                .setCancelable(false)
                .show();
    }
}

// Stand-in for the purchase verification client (no verification service is here): it verifies
// nothing, logs each purchase it is given as not verified, and after destroy takes no more.
package com.adjust.sdk.util;

import android.util.Log;

public class AdjustPurchaseUtil {
    private static AdjustPurchaseUtil instance;
    private boolean destroyed;

    public static synchronized AdjustPurchaseUtil getInstance() {
        if (instance == null) {
            instance = new AdjustPurchaseUtil();
        }
        return instance;
    }

    public void verifyPurchase(Object purchase) {
        if (!destroyed) {
            Log.w("AdjustPurchaseUtil", "not verified: " + purchase);
        }
    }

    public void destroy() {
        destroyed = true;
        synchronized (AdjustPurchaseUtil.class) {
            instance = null;
        }
    }
}

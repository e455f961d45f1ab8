// Stand-in for MoPub's init listener.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}

// Stand-in for MoPub's error codes. A load fills unless the system property mopub.loadError names
// one of these codes, which the load then reports instead.
package com.mopub.mobileads;

public enum MoPubErrorCode {
    /**
     * MoPub's real enum has far more codes than these three.
     */
    NO_FILL,
    NETWORK_TIMEOUT,
    INTERNAL_ERROR;

    static MoPubErrorCode configured() {
        String name = System.getProperty("mopub.loadError");
        return name == null || name.isEmpty() ? null : valueOf(name);
    }
}

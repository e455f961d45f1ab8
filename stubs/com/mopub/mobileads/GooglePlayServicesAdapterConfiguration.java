// Stand-in for MoPub's mediation adapter; only its class name is used, as a configuration key.
package com.mopub.mobileads;

public class GooglePlayServicesAdapterConfiguration {
}

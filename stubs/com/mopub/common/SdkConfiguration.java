// Stand-in for MoPub's SDK configuration: the ad unit id and each mediated network's settings.
package com.mopub.common;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the ad unit id and each adapter class name's settings; repeating a name replaces its
 * earlier settings.
 */
public class SdkConfiguration {
    final String adUnitId;
    final Map<String, Map<String, String>> mediatedNetworkConfigurations;

    private SdkConfiguration(Builder builder) {
        adUnitId = builder.adUnitId;
        mediatedNetworkConfigurations = builder.configurations;
    }

    public static class Builder {
        private final String adUnitId;
        private final Map<String, Map<String, String>> configurations = new HashMap<>();

        public Builder(String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder withMediatedNetworkConfiguration(String adapterClassName, Map<String, String> configuration) {
            configurations.put(adapterClassName, configuration);
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration(this);
        }
    }
}

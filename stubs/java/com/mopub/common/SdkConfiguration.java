/*
 * Stand-in for the MoPub SDK (com.mopub), an ad service that is not rebuilt here: only the
 * members the app calls. It serves no ads: every banner load ends in the listener's
 * onBannerFailed (NO_FILL), posted to the main looper.
 */
package com.mopub.common;

import com.mopub.common.logging.MoPubLog;

public class SdkConfiguration {
    SdkConfiguration() {
    }

    public static class Builder {
        /**
         * Every setting is dropped here; the SDK's builder keeps the ad unit ID, log level and
         * legitimate-interest flag in the configuration it builds.
         */
        public Builder(String adUnitId) {
        }

        public Builder withLogLevel(MoPubLog.LogLevel logLevel) {
            return this;
        }

        public Builder withLegitimateInterestAllowed(boolean allowed) {
            return this;
        }

        public SdkConfiguration build() {
            return new SdkConfiguration();
        }
    }
}

/*
 * Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads), an ad service that is not
 * rebuilt here: only the members the app calls. It serves no ads: every load ends in the
 * listener's error callback, posted to the main looper.
 */
package com.google.android.gms.ads;

import java.util.List;

public class RequestConfiguration {
    public static final String MAX_AD_CONTENT_RATING_MA = "MA";

    RequestConfiguration() {
    }

    public static class Builder {
        /**
         * The ids are ignored, unlike the SDK, whose built configuration keeps them.
         */
        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration();
        }
    }
}

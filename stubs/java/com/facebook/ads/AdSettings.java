/*
 * Stand-in for the Audience Network SDK (com.facebook.ads), an ad service that is not rebuilt
 * here: only the members the app calls. It serves no ads: every load ends in the listener's
 * onError, posted to the main looper.
 */
package com.facebook.ads;

public class AdSettings {
    private AdSettings() {
    }

    /**
     * Records nothing; the SDK registers this device hash to get test ads.
     */
    public static void addTestDevice(String deviceIdHash) {
    }
}

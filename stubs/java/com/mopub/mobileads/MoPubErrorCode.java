/*
 * Stand-in for the MoPub SDK (com.mopub), an ad service that is not rebuilt here: only the
 * members the app calls. It serves no ads: every banner load ends in the listener's
 * onBannerFailed (NO_FILL), posted to the main looper.
 */
package com.mopub.mobileads;

/**
 * Only NO_FILL exists here; the SDK's MoPubErrorCode has many more codes.
 */
public enum MoPubErrorCode {
    NO_FILL
}

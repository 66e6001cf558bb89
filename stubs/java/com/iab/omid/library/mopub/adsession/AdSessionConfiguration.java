/*
 * Stand-in for the open-measurement SDK's session configuration (com.mopub:omsdk-android), part
 * of an ad service that is not rebuilt here: only what AppUtils reads.
 */
package com.iab.omid.library.mopub.adsession;

public class AdSessionConfiguration {

    public boolean nativeImpressionOwner;

    public boolean isNativeImpressionOwner() {
        return nativeImpressionOwner;
    }
}

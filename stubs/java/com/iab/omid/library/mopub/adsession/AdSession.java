/*
 * Stand-in for the open-measurement SDK's ad session (com.mopub:omsdk-android), part of an ad
 * service that is not rebuilt here: only what AppUtils' session checks read.
 */
package com.iab.omid.library.mopub.adsession;

public class AdSession {

    public boolean started;

    public boolean finished;

    public AdSessionConfiguration configuration = new AdSessionConfiguration();

    public boolean isStarted() {
        return started;
    }

    public boolean isFinished() {
        return finished;
    }

    public AdSessionConfiguration getConfiguration() {
        return configuration;
    }
}

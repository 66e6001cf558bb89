/*
 * Stand-in for the MoPub SDK (com.mopub), an ad service that is not rebuilt here: only the
 * members the app calls. It serves no ads: every banner load ends in the listener's
 * onBannerFailed (NO_FILL), posted to the main looper.
 */
package com.mopub.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class MoPub {
    private MoPub() {
    }

    /** Completes at once (on the main looper): there is nothing to start. */
    public static void initializeSdk(Context context, SdkConfiguration configuration,
                                     final SdkInitializationListener listener) {
        if (listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onInitializationFinished();
            }
        });
    }
}

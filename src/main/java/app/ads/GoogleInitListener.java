/*
 * Finishes a Google banner load after Mobile Ads initialization. BannerManager.show() stores the
 * configured view in currentView, then passes this listener a request builder carrying the
 * content-rating extras. On completion it logs the status and loads the built request into
 * whatever view is current.
 */
package app.ads;

import android.util.Log;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class GoogleInitListener implements OnInitializationCompleteListener
{
    public final BannerManager banner;
    public final AdRequest.Builder
            builder;

    public GoogleInitListener(BannerManager banner,AdRequest.Builder builder){
        this.banner=banner;
        this.builder=builder;
    }

    @Override
    public void onInitializationComplete(InitializationStatus
                                                 initializationStatus) {
        Log.v("TTTTT","onInitializationComplete:"+initializationStatus);
        AdView adView=(AdView) banner.currentView;
        AdRequest
                adRequest=builder.build();
        adView.loadAd(adRequest);
    }
}

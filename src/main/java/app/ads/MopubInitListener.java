/*
 * When MoPub SDK initialization finishes, loads the banner that BannerManager.show() stored in
 * currentView before starting initialization.
 */
package app.ads;

import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubView;

public class MopubInitListener implements SdkInitializationListener
{
    public final BannerManager banner;

    public MopubInitListener(BannerManager banner){
        this.banner=banner;
    }

    @Override
    public void onInitializationFinished() {
        MoPubView
                adView=(MoPubView) banner.currentView;
        adView.loadAd();
    }
}

/*
 * Shows one banner at a time from an ordered list of Google, Facebook and MoPub entries, and falls
 * back to the next entry whenever a load fails. show() builds the SDK view for the entry at
 * adIndex, stores it in currentView and adds it to the container. Facebook views load right away;
 * Google and MoPub views load from GoogleInitListener or MopubInitListener once their SDK finishes
 * initializing. A failure callback calls nextAd() and then reload(), which tears down the old view
 * with refresh(false) and shows the next entry with refresh(true). Once the index passes the last
 * entry, the container is hidden.
 */
package app.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.widget.LinearLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSettings;
import com.facebook.ads.AudienceNetworkAds;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

//廣告框架，在選定的container內不停換廣告
public class BannerManager {
    //存放廣告的容器
    public LinearLayout container;

    //顯示廣告的Activity
    public Activity activity =
            null;
    //廣告清單
    public List<AdEntry> ads =

            new LinkedList<>();
    //當前廣告index
    //每次呼叫nextAd()無論廣告數量多寡都會往後位移1
    public int adIndex = 0;

    //每添加新廣告時會更新的廣告view
    public View currentView = null;

    /**
     * The container is looked up only here, so this must run after the activity's layout is set.
     */
    public BannerManager(Activity activity, int containerID) {
        this.activity = activity;
        container = activity.findViewById(containerID);
    }

    //添加facebook廣告ID
    public void addFacebookAd(String id) {
        // Null and empty ids are dropped; entries are tried in the order they are added, so the
        // first one added is shown first.
        if (id == null)
            return;
        if (id.length() == 0)
            return;
        ads.add(new FacebookAdEntry(id));
    }

    //添加Google廣告
    public void addGoogleAd(String id) {
        if (id == null) return;
        if (id.length() == 0) return;
        // Every Google entry gets MAX_AD_CONTENT_RATING_MA, which show() later sends as the
        // max_ad_content_rating network extra.
        GoogleAdEntry entry = new GoogleAdEntry(id, RequestConfiguration.MAX_AD_CONTENT_RATING_MA);
        ads.add(entry);
    }

    public void addMopubAd(String id) {
        if (id == null)
            return;
        if (id.length() == 0)
            return;
        ads.add(new MopubAdEntry(id));
    }

    /**
     * Nothing here clears the container; within this class show() runs only from refresh(true)
     * while currentView is null, as it is after refresh(false) has removed the old view. A null
     * entry, an InMobi entry or an unmatched provider leaves appended null, so the container is
     * hidden.
     */
    public void show() {
        //當前創建的view
        View appended = null;
        //當前廣告
        final AdEntry adEntry = currentAd();
        if (adEntry != null) {
            final AdProvider provider = adEntry.provider;
            final String id = adEntry.id;

            //如果當前已經有cached view，且當前廣告是FB的，就刪除掉
            if (this.currentView != null && provider == AdProvider.AD_FB)
                ((com.facebook.ads.AdView) currentView).destroy();
            //看要加入新創建的view前先清空
            this.currentView = null;
            // The single-pass do/while lets the InMobi branch break out, which skips the
            // assignment to appended and leaves it null.
            do {
                if (provider == AdProvider.AD_GOOGLE) {
                    com.google.android.gms.ads.AdView
                            adView =
                            new com.google.android.gms.ads.
                                    AdView(activity);
                    adView.setAdUnitId(id);
                    adView.setAdListener(googleListener);
                    // The adaptive size needs the width in dp, computed as widthPixels / density;
                    // for example, 1080 px at density 3.0 gives 360.
                    Display display = activity.getWindowManager().getDefaultDisplay();
                    DisplayMetrics outMetrics = new DisplayMetrics();
                    display.getMetrics(outMetrics);
                    AdSize adSize = AdSize.
                            getCurrentOrientationAnchoredAdaptiveBannerAdSize(
                                    activity, (int) (outMetrics.widthPixels / outMetrics.density)
                            );
                    adView.setAdSize(adSize);
                    // Set the devices to receive test ads in the request configuration
                    List<String> testDeviceIds = new ArrayList<>();
                    testDeviceIds.add("B3EEABB8EE11C2BE770B684D95219ECB");
                    testDeviceIds.add("1F62E581584CACF4E3C32D14484D2C15");
                    RequestConfiguration configuration = new RequestConfiguration.Builder()
                            .setTestDeviceIds(testDeviceIds).build();
                    MobileAds.setRequestConfiguration(configuration);

                    Bundle extras =new Bundle();
                    extras.putString("max_ad_content_rating",((GoogleAdEntry)adEntry).contentRating);
                    AdRequest.Builder requestBuilder = new AdRequest.Builder().addNetworkExtrasBundle(AdMobAdapter.class, extras);
                    // currentView must be set before initialize, because GoogleInitListener reads
                    // it on completion and loads the request into it; nothing is loaded here.
                    this.currentView =
                            adView;
                    MobileAds.initialize(activity,new GoogleInitListener(this,requestBuilder));

                } else if (provider == AdProvider.AD_FB) {
                    // Facebook initialization and its test devices are repeated on every show;
                    // unlike the other providers, the load starts at once with fbListener
                    // attached.
                    AudienceNetworkAds.initialize(activity);
                    AdSettings.addTestDevice("d70f7382-738a-4c2f-ae7f-6cee0e224ab7");
                    AdSettings.addTestDevice("9280dc6e-0b20-48d3-aad5-a3e1484a4df8");
                    AdSettings.addTestDevice("e1126b07-b376-446a-8318-510927b30fc4");
                    AdSettings.addTestDevice("11ae2f3b-a97e-4287-ab7d-3a71013f2065");
                    AdSettings.addTestDevice("615fe98c-89dc-4252-930f-5afc7d7843a4");
                    com.facebook.ads.AdView adView = new com.
                            facebook.
                            ads.
                            AdView(activity, id, com.
                            facebook.
                            ads.
                            AdSize.
                            BANNER_HEIGHT_50);
                    adView.
                            loadAd
                                    (adView.buildLoadAdConfig().
                                            withAdListener(
                                                    fbListener).
                                            build());
                    this.currentView =
                            adView;
                } else if (provider == AdProvider.AD_INMOBI) {
                    // InMobi entries produce no view; the break skips the assignment below, so the
                    // container is hidden.
                    break;
                } else if (provider == AdProvider.AD_MOPUB) {
                    SdkConfiguration.Builder builder = new SdkConfiguration.Builder(id);
                    builder.withLogLevel(MoPubLog.LogLevel.INFO);
                    builder.withLegitimateInterestAllowed(false);
                    MoPubView
                            adView
                            = new MoPubView(activity);
                    adView.setAdUnitId(id);
                    //别忘了设置banner的高度
                    adView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
                    adView.setBannerAdListener(mopubListener);
                    // This is set before initializeSdk, because MopubInitListener casts
                    // currentView and calls loadAd on it once initialization finishes.
                    this.currentView = adView;
                    MoPub.initializeSdk(activity, builder.build(), new MopubInitListener(BannerManager.this));
                }
                // For AD_UNKNOW or any unmatched provider, currentView is still null here, so the
                // container is hidden.
                appended = currentView;
            } while (false);
        }
        if (appended == null) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            container.addView(appended);
        }
    }

    //Mopub廣告的成功、失敗監聽
    public MoPubView.BannerAdListener mopubListener = new MoPubView.BannerAdListener() {
        // refresh(true) calls show() only when currentView is null; show() already set it before
        // loading, so after a load this normally returns at once.
        @Override
        public void onBannerLoaded(MoPubView banner) {
            BannerManager.this.refresh(true);
        }

        @Override
        public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
            // This advances only while the current entry is MoPub, so a callback that arrives
            // after the index has moved on is ignored. With [MoPub, Google], a MoPub failure sets
            // adIndex to 1 and reload() shows Google; a further Google failure sets it to 2,
            // currentAd() returns null and the container hides.
            if (currentProvider() == AdProvider.AD_MOPUB) {
                nextAd();
                reload(BannerManager.this);
            }
        }

        @Override
        public void onBannerClicked(MoPubView banner) {

        }

        @Override
        public void onBannerExpanded(MoPubView banner) {

        }

        @Override
        public void onBannerCollapsed(MoPubView banner) {

        }
    };
    /**
     * Facebook callbacks work the same way: a load goes through refresh(true), and an error
     * advances and reloads only while the current entry is Facebook.
     */
    public com.facebook.ads.AdListener fbListener =
            new com.facebook.ads.AdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    if (currentProvider() == AdProvider.AD_FB) {
                        nextAd();
                        reload(BannerManager.this);
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    BannerManager.this.refresh(true);
                }

                @Override
                public void onAdClicked(Ad ad) {
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            };
    /**
     * A Google load goes through refresh(true); a failure advances and reloads only while the
     * current entry is Google.
     */
    public AdListener googleListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            BannerManager.this.refresh(true);
        }

        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            if (currentProvider() == AdProvider.AD_GOOGLE) {
                nextAd();
                reload(BannerManager.this);
            }
        }

        @Override
        public void onAdClicked() {
        }

        @Override
        public void onAdOpened() {
        }

        @Override
        public void onAdClosed() {
        }
    };

    /**
     * inserting=true shows a new ad only when none is current; inserting=false only destroys and
     * removes the current one and hides the container.
     */
    public final void refresh(boolean inserting) {
        //如果是等着新增，當前已經有就算了
        if (inserting) {
            if (this.currentView != null)
                return;
        } else {
            if (this.currentView == null)
                return;
        }
        if (this.currentView == null) {
            show();
        } else {
            // Each SDK's view type is destroyed through its own class; a view of any other type is
            // only removed.
            if (currentView instanceof com.google.android.gms.ads.AdView) ((com.google.android.gms.ads.AdView) currentView).destroy();
            else if (currentView instanceof com.facebook.ads.AdView) ((com.facebook.ads.AdView) currentView).destroy();
            else if (currentView instanceof MoPubView) ((MoPubView) currentView).destroy();
            container.removeAllViews();
            this.currentView = null;
            container.setVisibility(View.GONE);
        }
    }

    public AdEntry nextAd() {
        // This increments even past the end and never resets; with 2 entries, adIndex 1 becomes 2
        // and null is returned.
        ++adIndex;
        return currentAd();
    }

    public AdEntry currentAd() {
        // Any index at or past the size yields null, which show() turns into a hidden container
        // and currentProvider() turns into AD_UNKNOW.
        if (ads.size() <= adIndex) return null;
        return ads.get(adIndex);
    }

    //區分廣告
    public AdProvider currentProvider() {
        AdEntry currentAd = currentAd();
        // AD_UNKNOW matches none of the listener checks, so failure callbacks that arrive after
        // the list is exhausted advance nothing.
        if (currentAd == null) return AdProvider.AD_UNKNOW;
        return currentAd.provider;
    }

    //重新載入
    public static void reload(BannerManager banner) {
        // Order matters: refresh(false) destroys and removes the old view and clears currentView,
        // which lets refresh(true) pass its guard and show the entry now at adIndex.
        banner.refresh(false);
        banner.refresh(true);
    }

}

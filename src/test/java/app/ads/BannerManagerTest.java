/*
 * Robolectric tests for BannerManager, which shows its entries one at a time in the adView
 * container. When the current entry fails to load, it moves adIndex to the next entry; once
 * adIndex passes the last entry, it empties and hides the container. Each test builds
 * MainActivity, takes or builds a BannerManager and calls show(). It then idles the main looper so
 * the queued load callbacks run, and checks adIndex, currentView and the container's children and
 * visibility.
 */
package app.ads;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.LinearLayout;

import app.device.db.DatabaseManager;
import app.kit.startup.StartupManager;
import app.marker.icons.MarkerIconFactory;
import app.nav.drawer.NavDrawerController;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;
import com.sy.twcctv.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The banner in adView: the ad stand-ins answer "no ad", so it moves through its entries. */
@RunWith(RobolectricTestRunner.class)
public class BannerManagerTest {

    MainActivity main;
    LinearLayout container;

    @Before
    public void freshStart() {
        // Clearing these static instances makes each activity build its own database, startup and
        // icon objects instead of reusing ones left by an earlier test.
        DatabaseManager.instance = null;
        StartupManager.instance = null;
        MarkerIconFactory.instance = null;
    }

    void start() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        container = main.findViewById(app.kit.drawer.R.id.adView);
    }

    @Test
    public void startTriesFacebookThenMopubAndEndsHidden() {
        // Only create() runs and the looper is not idled, so the first entry's view is still in
        // the container when the next assertions read it.
        main = Robolectric.buildActivity(MainActivity.class).create().get();
        container = main.findViewById(app.kit.drawer.R.id.adView);
        BannerManager banner = NavDrawerController.instance.bannerManager;
        assertEquals(2, banner.ads.size());
        assertEquals(View.VISIBLE, container.getVisibility());
        assertTrue(container.getChildAt(0) instanceof com.facebook.ads.AdView);

        shadowOf(getMainLooper()).idle();
        // After both entries fail, adIndex equals ads.size(), here 2, one past the last entry;
        // that end state has no child and is GONE.
        assertEquals(2, banner.adIndex);
        assertEquals(0, container.getChildCount());
        assertEquals(View.GONE, container.getVisibility());
    }

    @Test
    public void googleEntryFailsOverToTheEnd() {
        start();
        BannerManager banner = new BannerManager(main, app.kit.drawer.R.id.adView);
        // The run ends at adIndex 1, not 2, so only one entry was counted: the entry with the
        // empty id does not take part.
        banner.addGoogleAd("");
        banner.addGoogleAd("google");
        banner.show();
        assertTrue(container.getChildAt(0) instanceof com.google.android.gms.ads.AdView);
        shadowOf(getMainLooper()).idle();
        assertEquals(1, banner.adIndex);
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void callbacksOfAnotherProviderOrALoadedAdKeepTheCurrentBanner() {
        start();
        BannerManager banner = new BannerManager(main, app.kit.drawer.R.id.adView);
        banner.addFacebookAd("fb");
        banner.addMopubAd("mopub");
        banner.show();
        View fb = banner.currentView;

        // A failure from a provider other than the current entry's, or a successful load, must
        // leave adIndex at 0 and the Facebook view in place; null is passed as the view argument.
        banner.mopubListener.onBannerFailed(null, MoPubErrorCode.NO_FILL);
        banner.googleListener.onAdFailedToLoad(null);
        banner.fbListener.onAdLoaded(null);
        assertEquals(0, banner.adIndex);
        assertSame(fb, banner.currentView);
        assertEquals(1, container.getChildCount());
    }

    @Test
    public void reloadReplacesTheViewOfTheSameEntry() {
        start();
        BannerManager banner = new BannerManager(main, app.kit.drawer.R.id.adView);
        banner.addMopubAd("mopub");
        banner.show();
        View first = banner.currentView;

        // reload is static and takes the manager; it rebuilds the view of the current entry, so a
        // new MoPubView takes the old one's place instead of being added beside it.
        BannerManager.reload(banner);
        assertEquals(0, banner.adIndex);
        assertEquals(1, container.getChildCount());
        assertTrue(container.getChildAt(0) instanceof MoPubView);
        assertNotSame(first, container.getChildAt(0));
        assertEquals(View.VISIBLE, container.getVisibility());
    }

    @Test
    public void noEntryOrAnInmobiEntryHidesTheContainer() {
        start();
        BannerManager banner = new BannerManager(main, app.kit.drawer.R.id.adView);
        container.setVisibility(View.VISIBLE);
        banner.show();
        assertEquals(View.GONE, container.getVisibility());

        // The InMobi entry goes straight into ads, bypassing the add methods; show() then hides
        // the container and adds no child, the same as with no entry.
        banner.ads.add(new AdEntry(AdProvider.AD_INMOBI, "inmobi"));
        container.setVisibility(View.VISIBLE);
        banner.show();
        assertEquals(View.GONE, container.getVisibility());
        assertEquals(0, container.getChildCount());
    }
}

/*
 * Wires the navigation drawer, page fragments, a timed ad web view and a loading overlay to one
 * AppCompatActivity through a single shared instance. Callers set activity, drawerLayout,
 * navigationView and bannerManager, then call initNavigation, which shows the banner and opens the
 * first page through pageProvider. Menu taps lead to selectPage, which replaces the page in
 * nav_host_fragment and saves its id. replaceFragment stacks pages, and handleBackPress unwinds
 * them. Delayed UI work goes through postOnMainLooper, which drops it while activity is null.
 */
package app.nav.drawer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.RelativeSizeSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.ads.BannerManager;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;

import com.kila.apprater_dialog.lars.AppRater;

import com.google.android.material.navigation.NavigationView;

import java.lang.ref.WeakReference;

public class NavDrawerController
{
    /**
     * Created when the class loads, with every reference field null; NavButtonClickListener routes
     * back presses through it.
     */
    public static final NavDrawerController instance = new NavDrawerController();

    /** reference to main activity */
    public AppCompatActivity activity = null;

    /**
     * Every drawer call here and in NavButtonClickListener uses the Gravity.START drawer; this
     * must be set before isDrawerOpen, closeDrawer or handleBackPress run.
     */
    public DrawerLayout drawerLayout = null;

    public NavigationView navigationView = null;

    /**
     * Not assigned here; DrawerBackStackListener calls syncState on it after each back stack
     * change, so it must be set before pages are stacked.
     */
    public ActionBarDrawerToggle drawerToggle = null;

    public PageProvider pageProvider = null;

    public BannerManager bannerManager = null;

    /**
     * clearWebView destroys this and sets it to null, after which loadWebPage does nothing until a
     * new view is assigned.
     */
    public WebView webView = null;

    public int progressBarColor = Color.DKGRAY;

    /** indicates if exit dialog is shown when back button is pressed */
    public boolean showExitDialog = true;

    /** closes the drawer and opens the page of the selected menu item */
    public NavigationView.OnNavigationItemSelectedListener navigationItemSelectedListener = new NavigationView.OnNavigationItemSelectedListener()
    {
        // Item ids are the indexes given by setMenuItems, so the third item opens
        // pageProvider.createPage(2); returning false leaves the item unmarked as selected.
        public boolean onNavigationItemSelected(MenuItem item)
        {
            int itemId = item.getItemId();
            closeDrawer();
            selectPage(itemId);
            return false;
        }
    };

    /**
     * Maps a menu id to a new fragment; a null result leaves the current page in place.
     */
    public interface PageProvider
    {
        Fragment createPage(int index);
    }

    /**
     * Exposed to pages in webView as Android_JSInterface; WebView calls closeCusAd on a background
     * thread, so the teardown is posted to the main looper after 500 ms.
     */
    public class AdJsInterface
    {
        @JavascriptInterface
        public void closeCusAd()
        {
            runDelayedOnController(NavDrawerController.this, 500, new Runnable()
            {
                @Override
                public void run()
                {
                    clearWebView(NavDrawerController.this);
                }
            });
        }
    }

    public void setStatusBarColor(int color){
        activity.getWindow().setStatusBarColor(color);
    }

    /**
     * Order matters: an open drawer is closed first. Otherwise, while the back stack holds an
     * entry, it is popped in place of exiting. Returns true only when the exit branch
     * is reached.
     */
    public Boolean handleBackPress()
    {
        if(isDrawerOpen())
            closeDrawer();
        else
        {
            // Popping one entry undoes the latest replaceFragment and shows the page it hid.
            if(activity.getSupportFragmentManager().getBackStackEntryCount() > 0)
                activity.getSupportFragmentManager().popBackStack();
            else
            {
                final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(StringRes.exit_app);
                builder.setCancelable(false);
                // Yes finishes the activity; No has a null listener, so that button only dismisses
                // the dialog.
                builder.setPositiveButton(StringRes.yes, new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        activity.finish();
                    }
                });
                builder.setNegativeButton(StringRes.no, null);
                final AlertDialog exitDialog = builder.create();

                if (activity instanceof AppCompatActivity)
                {
                    // A finishing activity gets neither the dialog nor a second finish call.
                    if (!activity.isFinishing())
                    {
                        if (showExitDialog)
                        {
                            exitDialog.show();
                        } else
                        {
                            activity.finish();
                        }
                    }
                }

                // Reached even when the activity was already finishing and nothing was shown.
                return true;
            }
        }

        return false;
    }

    /**
     * Needs activity and bannerManager set, and packageName non-null; an empty packageName skips
     * the rating prompt. Being offline only shows a notice: the banner and defaultPage still load.
     */
    public void initNavigation(int defaultPage, boolean checkConnection, String packageName, PageProvider pageProvider)
    {
        // Stored first so that the closing selectPage call can build the default page.
        this.pageProvider = pageProvider;
        // check if there is internet connection
        if (checkConnection)
        {
            ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
            boolean isConnected = false;
            if (cm != null)
            {
                Network network = cm.getActiveNetwork();
                if (network != null)
                {
                    NetworkCapabilities nc = cm.getNetworkCapabilities(network);
                    if (nc != null)
                    {
                        // Both capabilities are required, so a network the system has not
                        // validated, such as one behind a captive portal, counts as offline.
                        isConnected = nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                                && nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                    }
                }
            }

            if (!isConnected)
            {
                androidx.appcompat.app.AlertDialog.Builder b = new androidx.appcompat.app.AlertDialog.Builder(activity);
                // title
                b.setTitle("");
                // message
                b.setMessage(activity.getResources().getString(StringRes.please_connect_internet));
                String closeText = activity.getResources().getString(StringRes.close);
                DialogInterface.OnClickListener closeListener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {

                    }
                };
                // button text, button listener, cancelable
                b.setPositiveButton(closeText, closeListener);
                // The notice is not cancelable, so only the close button, whose listener does
                // nothing, dismisses it.
                b.setCancelable(false);
                b.create().show();
            }

        }
        bannerManager.show();
        if (packageName.length() > 0)
        {
            // Any AppRater failure is swallowed so the default page still opens.
            try
            {
                AppRater.DefaultBuilder appRater = new AppRater.DefaultBuilder(activity, packageName);
                appRater.showDefault();
                appRater.daysToWait(3);
                appRater.timesToLaunch(3);
                appRater.notNowButton(null);
                appRater.appLaunched();
            } catch (Exception ignored)
            {
            }
        }
        selectPage(defaultPage);
    }

    /**
     * sets the background color of the navigation view
     * @throws IllegalArgumentException if the color cannot be parsed
     */
    public void setHeaderBackgroundColor(String color)
    {
        // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB; for example, "#336699"
        // gives an opaque blue background.
        int colorId = Color.parseColor(color);
        navigationView.setBackground(new ColorDrawable(colorId));
    }

    public Boolean isDrawerOpen(){
        if(drawerLayout.isDrawerOpen(Gravity.START)){
            return true;
        }
        return false;
    }

    /** sets the colour of the item text within the drawers
     * @throws IllegalArgumentException if color cannot be parsed
     */
    public void setItemTextColor(String color)
    {
        // One colour keyed on state_enabled; for example, "#FFFFFF" makes enabled item text white.
        int[] colors = {Color.parseColor(color)};

        int[][] states = {{android.R.attr.state_enabled}};

        ColorStateList myList = new ColorStateList(states, colors);
        navigationView.setItemTextColor(myList);
    }

    /**
     * clears the current drawer items and replaces it with new ones (provided by params)
     */
    public void setMenuItems(String... items)
    {
        navigationView.getMenu().clear();
        for (int i = 0; i < items.length; ++i)
        {
            // Item i gets id i and order i, the number later passed to selectPage; for example,
            // ("Home", "Map") yields ids 0 and 1, and a repeat call replaces rather than appends.
            navigationView.getMenu().add(0, i, i, items[i]);
        }

        // enfator o tamanho do texto do menu
        for (int i = 0; i < navigationView.getMenu().size(); i++)
        {
            // This second pass wraps each title in a 1.3 RelativeSizeSpan, so 16sp text shows at
            // 20.8sp.
            MenuItem mi = navigationView.getMenu().getItem(i);
            SpannableString mNewTitle = new SpannableString(navigationView.getMenu().getItem(i).getTitle().toString());
            float size = 1.3f;
            int end = mNewTitle.length();
            mNewTitle.setSpan(new RelativeSizeSpan(size), 0, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mi.setTitle(mNewTitle);
        }
    }

    /**
     * shows the specified fragment in the content frame, adding the transaction to the back stack
     */
    public void replaceFragment(Fragment fragment)
    {
        // Adds instead of replacing: the visible fragment is hidden but kept, and the back stack
        // entry lets a pop bring it back.
        Fragment currentFragment = activity.getSupportFragmentManager().findFragmentById(IdRes.nav_host_fragment);
        FragmentTransaction mFragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        mFragmentTransaction.addToBackStack(null);
        if (null != currentFragment)
            mFragmentTransaction.hide(currentFragment);

        // Setting slide animation
        mFragmentTransaction.setCustomAnimations(AnimRes.push_left_in, AnimRes.push_left_out,
                AnimRes.push_right_in, AnimRes.push_right_out);

        // The custom animations set above apply only to operations added after them, so this add
        // animates while the earlier hide does not; the last pair plays when the entry is popped.
        mFragmentTransaction.add(IdRes.nav_host_fragment, fragment);
        // commitAllowingStateLoss runs even after onSaveInstanceState instead of throwing, but
        // such a change can be lost when the activity state is restored.
        mFragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A null provider, or a null fragment for the id, leaves both the page and the saved id
     * unchanged.
     */
    public void selectPage(int menuItemId)
    {
        Fragment fragment = null;
        if (null != pageProvider)
        {
            fragment = pageProvider.createPage(menuItemId);
        }

        if (null == fragment)
        {
            return;
        }

        //Save selected page
        SharedPreferences ref = activity.getSharedPreferences("NavigationDrawerLib", Activity.MODE_PRIVATE);
        // Saves the id under key page in the private NavigationDrawerLib preferences; commit
        // writes synchronously, so the id is stored before the fragment switch below.
        SharedPreferences.Editor editor = ref.edit();
        editor.putInt("page", menuItemId);
        editor.commit();

        FragmentTransaction fragmentTransaction = activity.getSupportFragmentManager().beginTransaction();
        // replace removes every fragment in the container, including those hidden by
        // replaceFragment, and adds no back stack entry.
        fragmentTransaction.replace(IdRes.nav_host_fragment, fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * A null or empty url, or a closeDelay of 0 or less, turns the call into hiding the view; for
     * example, a valid url with closeDelay 0 still hides it. Otherwise the page stays visible for
     * closeDelay ms before clearWebView tears it down, or sooner if the page calls closeCusAd.
     */
    public void loadWebPage(boolean enable, int closeDelay, String url)
    {
        if (url == null || url.length() == 0){
            enable = false;
        }
        if (closeDelay <= 0){
            enable = false;
        }

        if (enable && (webView != null)){
            // Added before loadUrl because WebView exposes injected objects only to pages loaded
            // after the call.
            webView.addJavascriptInterface(new AdJsInterface(), "Android_JSInterface");
            WebSettings ws = webView.getSettings();
            ws.setJavaScriptEnabled(true);
            ws.setAllowUniversalAccessFromFileURLs(false);
            ws.setAllowFileAccessFromFileURLs(false);
            webView.setBackgroundColor(Color.BLACK);
            // Stops any load in progress and drops cache and history so the new url starts fresh.
            webView.stopLoading();
            webView.clearCache(true);

            webView.clearHistory();
            webView.loadUrl(url);
            webView.setVisibility(View.VISIBLE);
            postOnMainLooper(closeDelay, new Runnable()
            {
                @Override
                public void run()
                {
                    clearWebView(NavDrawerController.this);
                }
            });

        }else{
            if(webView != null){
                webView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * destroys the webView used for advertisements
     */
    public static void clearWebView(NavDrawerController controller)
    {
        // Setting the field to null after destroy makes a second call, such as the timer firing
        // after closeCusAd, do nothing.
        if (null != controller.webView)
        {
            controller.webView.setVisibility(View.GONE);
            controller.webView.loadUrl("");
            controller.webView.destroy();
            controller.webView = null;
        }
    }

    public void closeDrawer(){
        drawerLayout.closeDrawer(Gravity.START);
    }

    /**
     * hides the loading frame after the given delay
     */
    public void hideLoadFrame(long delay)
    {
        // Runs on the main looper; load_frame must exist in activity or the runnable throws.
        postOnMainLooper(delay, new Runnable()
        {
            @Override
            public void run()
            {
                RelativeLayout loadFrame = activity.findViewById(IdRes.load_frame);
                loadFrame.setVisibility(View.GONE);
            }
        });
    }

    public void showLoading(String description)
    {
        // Posting lets callers on any thread show the overlay; progressBarColor is read now, not
        // when the runnable runs.
        postOnMainLooper(0, new LoadFrameRunnable(this, progressBarColor, description));
    }

    /**
     * runs a {@link Runnable} delayed on main looper
     */

    public static void runDelayedOnController(NavDrawerController controller, long delay, Runnable runnable){
        controller.postOnMainLooper(delay, runnable);
    }

    /**
     * posts a runnable onto the main looper with a certain delay
     */
    public final void postOnMainLooper(long delay, Runnable runnable)
    {
        // With activity null the runnable is dropped without error, for example before setup.
        if (activity == null)
        {
            return;
        }

        WeakReference<AppCompatActivity> weakMainActivity = new WeakReference<>(activity);
        if (weakMainActivity.get() == null)
        {
            return;
        }
        Context context =  weakMainActivity.get();
        // Each call makes a new Handler and keeps no reference to it, so a posted runnable cannot
        // be cancelled later.
        if (delay == 0)
        {
            new Handler(context.getMainLooper()).post(runnable);
        } else
        {
            new Handler(context.getMainLooper()).postDelayed(runnable, delay);
        }
    }
};

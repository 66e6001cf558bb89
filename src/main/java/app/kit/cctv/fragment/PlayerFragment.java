/*
 * newInstance copies the item's four fields into a serializable row map in the arguments, and
 * onCreateView rebuilds the CctvItem from it, so the camera survives recreation of the page. Once
 * the view exists, AppUtils.handleRequest is asked for the stream and answers through onResult,
 * which moves to the main thread. There show either loads a URL or HTML into the web view, or
 * shows the not-available notice. The page's script reports back through JsInterface. The web view
 * is destroyed along with the view, and a null webView makes late results do nothing.
 */
package app.kit.cctv.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.cctv.CctvItem;
import app.common.util.AppUtils;
import app.splash.ui.playback.PlaybackCallback;

import com.sy.twcctv.R;

import java.util.HashMap;

/**
 * Plays one camera: AppUtils.handleRequest builds a URL or an HTML page for it, shown in a web
 * view; the camera's name and source show above it, or a notice when it is not available.
 */
public class PlayerFragment extends Fragment implements PlaybackCallback {

    public CctvItem item;
    public WebView webView;
    public TextView infoView;
    /**
     * Source text from the last successful result, shown again when the page script reports a good
     * load.
     */
    public String info = "";
    /**
     * Moves callbacks from handleRequest and from the script bridge, which may run on other
     * threads, onto the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static PlayerFragment newInstance(CctvItem item) {
        PlayerFragment f = new PlayerFragment();
        // The keys are the ones the CctvItem constructor reads, so the round trip keeps type,
        // data, name and versionCode.
        HashMap<String, String> row = new HashMap<>();
        row.put("parser", String.valueOf(item.type));
        row.put("params", item.data);
        row.put("name", item.name);
        row.put("ver", String.valueOf(item.versionCode));
        Bundle bundle = new Bundle();
        // HashMap is Serializable, so the map can go into the bundle as it is.
        bundle.putSerializable("row", row);
        f.setArguments(bundle);
        return f;
    }

    @Override
    @SuppressWarnings("unchecked")
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        item = new CctvItem((HashMap<String, String>) getArguments().getSerializable("row"));
        View view = inflater.inflate(R.layout.player_page, container, false);
        infoView = view.findViewById(R.id.player_info);
        webView = view.findViewById(R.id.player_web);
        // Script is needed by the built pages and by the bridge registered below.
        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps page navigation inside this web view instead of handing it
        // to a browser.
        webView.setWebViewClient(new WebViewClient());
        // Only the methods annotated @JavascriptInterface are reachable from script under this
        // name.
        webView.addJavascriptInterface(new JsInterface(), "Android_JSInterface");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Started here rather than in onCreateView, so infoView and webView are already set when a
        // result arrives.
        AppUtils.handleRequest(item, this);
    }

    @Override
    public void onDestroyView() {
        webView.destroy();
        // Cleared so that show, run later from the handler, returns instead of touching a
        // destroyed view.
        webView = null;
        super.onDestroyView();
    }

    /** May be called off the main thread (an address resolved at play time): shown on it. */
    @Override
    public void onResult(final String url, final String html, final int code, boolean reachable,
                         int duration, final String info) {
        // Always posted, even from the main thread, so the display update runs after the current
        // call has returned.
        handler.post(new Runnable() {
            @Override
            public void run() {
                show(url, html, code, info);
            }
        });
    }

    public void show(String url, String html, int code, String info) {
        if (webView == null)
            return;
        // Any nonzero code means the stream is not available: the notice replaces the info and the
        // web view is hidden.
        if (code != 0) {
            infoView.setText(R.string.player_not_available);
            webView.setVisibility(View.GONE);
            return;
        }
        // Kept for loadComplete, which shows it again after the page reports a successful load.
        this.info = info;
        infoView.setText(info);
        AppUtils.enableMediaPlayback(webView, url, html);
        // A non-empty URL wins over HTML. HTML is loaded with the asset folder as its base, so
        // relative paths in it resolve to bundled files. When both are empty, nothing is loaded.
        if (url != null && url.length() > 0)
            webView.loadUrl(url);
        else if (html != null && html.length() > 0)
            webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
    }

    /** Called by the built pages' script. */
    public class JsInterface {

        @JavascriptInterface
        public void loadComplete(final boolean loaded) {
            // The web view calls bridge methods on a background thread, so the update is posted to
            // the main thread. false replaces the info with the not-available notice.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (infoView != null)
                        infoView.setText(loaded ? info : getString(R.string.player_not_available));
                }
            });
        }

        @JavascriptInterface
        public void log(String message) {
            // Messages from the script go to the verbose log under the bridge name.
            Log.v("Android_JSInterface", message);
        }
    }
}

/*
 * Connects HttpFetcher to PlaybackCallback. request starts a GET with this object as the fetch
 * callback, and onResult forwards the body together with the duration and info given at
 * construction.
 */
package app.splash.ui.playback;

import android.util.Log;

import net.jalvovia.HttpFetcher;

/**
 * Receives the answer to a stream request (the address to play) and hands it on to the player,
 * or 404 when the request failed.
 */
public class StreamCallback implements HttpFetcher.FetchCallback {

    public PlaybackCallback callback;
    public int duration;
    public String info;
    public String request;

    public StreamCallback(PlaybackCallback callback, int duration, String info, String request) {
        this.callback = callback;
        this.duration = duration;
        this.info = info;
        this.request = request;
    }

    /** Fetches the request address in the background; the callback gets the answer. */
    public static void request(String url, StreamCallback callback) {
        new HttpFetcher(url, "GET", callback);
    }

    @Override
    public void onResult(String result, boolean isError) {
        // The request address is kept only so that a failure can be logged with it.
        if (isError)
            Log.e("TTTTT", "stream request failed: " + request);
        // With no callback the answer is dropped. An error gives an empty URL and code 404,
        // otherwise the body becomes the URL with code 0, and reachable is always true.
        if (callback != null)
            callback.onResult(isError ? "" : result, "", isError ? 404 : 0, true, duration, info);
    }
}

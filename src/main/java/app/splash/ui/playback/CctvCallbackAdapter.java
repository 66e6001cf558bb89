/*
 * Adapts a ParserBase.CctvCallback result to PlaybackCallback, always passing reachable true and a
 * duration of 5000.
 */
package app.splash.ui.playback;

import com.sy.tool.ParserBase;

/**
 * Hands the address that an item's getCCTV resolved at play time on to the player as the URL to
 * load, or 404 when none was found.
 */
public class CctvCallbackAdapter implements ParserBase.CctvCallback {

    public PlaybackCallback callback;

    public CctvCallbackAdapter(PlaybackCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onResult(boolean isError, String src) {
        if (callback == null)
            return;
        // An error gives an empty URL and info with code 404. Success passes src both as the URL
        // and as the info, with code 0.
        if (isError)
            callback.onResult("", "", 404, true, 5000, "");
        else
            callback.onResult(src, "", 0, true, 5000, src);
    }
}

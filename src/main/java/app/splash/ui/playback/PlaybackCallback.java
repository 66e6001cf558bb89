/*
 * Single callback through which a built playback result, its reachability, duration and info reach
 * the player.
 */
package app.splash.ui.playback;

/**
 * Receives what AppUtils.handleRequest built for a camera: a URL to load or an HTML page, or a
 * code (404: the camera has no source, 503: its type is not played) when there is nothing to show.
 */
public interface PlaybackCallback {

    void onResult(String url, String html, int code, boolean reachable, int duration, String info);
}

/*
 * Single callback through which a sheet's web page settings are delivered.
 */
package app.remote.sheet;

/**
 * Gets the web page entry of a sheet: whether to show it, for how many milliseconds, and its URL.
 */
public interface SheetCallback {
    void onResult(boolean enable, int closeDelay, String url);
}

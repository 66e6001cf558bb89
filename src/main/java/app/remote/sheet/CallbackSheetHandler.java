/*
 * Lets the parent load the sheet's values first, then reads "cctv" as an integer delay and
 * "windyTV" as a boolean before calling back with them and "assetFile".
 */
package app.remote.sheet;

import android.app.Activity;

/**
 * Reads a sheet like LocalizedSheetHandler and passes its "windyTV", "cctv" and "assetFile"
 * values to the callback.
 */
public class CallbackSheetHandler extends LocalizedSheetHandler {
    public final SheetCallback callback;

    public CallbackSheetHandler(boolean isTaiwan, Activity activity, SheetCallback callback) {
        super(isTaiwan, activity);
        this.callback = callback;
    }

    @Override
    public void onSheet(SheetRegistry.Sheet sheet) {
        super.onSheet(sheet);
        // value returns "" for a missing key, and parseInt of "" throws, so the sheet must define
        // "cctv". parseBoolean gives false for anything other than "true" in any case.
        int closeDelay = Integer.parseInt(value("cctv").trim());
        callback.onResult(Boolean.parseBoolean(value("windyTV").trim()), closeDelay, value("assetFile"));
    }
}

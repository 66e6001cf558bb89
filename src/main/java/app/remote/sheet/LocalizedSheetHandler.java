/*
 * Each onSheet clears values and loads the sheet's asset in Java properties format, so values
 * always belong to the last sheet handed in. A missing or unreadable asset is only logged, keeping
 * whatever was read before the failure.
 */
package app.remote.sheet;

import android.app.Activity;
import android.util.Log;

import java.io.InputStream;
import java.util.Properties;

/**
 * Reads a sheet's values from its bundled asset; with isTaiwan a key's "key.tw" entry, where
 * present, takes the place of "key".
 */
public class LocalizedSheetHandler implements SheetHandler {
    public final boolean isTaiwan;
    public final Activity activity;
    public final Properties values = new Properties();

    public LocalizedSheetHandler(boolean isTaiwan, Activity activity) {
        this.isTaiwan = isTaiwan;
        this.activity = activity;
    }

    @Override
    public void onSheet(SheetRegistry.Sheet sheet) {
        // Cleared first so that keys from an earlier sheet do not linger.
        values.clear();
        try (InputStream in = activity.getAssets().open(sheet.asset())) {
            values.load(in);
        } catch (Exception e) {
            Log.w("SheetRegistry", "sheet " + sheet + ": " + e);
        }
    }

    public String value(String key) {
        // For example, with isTaiwan, value("cctv") returns the "cctv.tw" entry if there is one,
        // else "cctv", else "".
        String local = isTaiwan ? values.getProperty(key + ".tw") : null;
        return local != null ? local : values.getProperty(key, "");
    }
}

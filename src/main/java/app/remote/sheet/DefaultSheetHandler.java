/*
 * Writes one info log line with the sheet's string form and reads no values from it.
 */
package app.remote.sheet;

import android.util.Log;

/**
 * Logs each sheet handed out.
 */
public class DefaultSheetHandler implements SheetHandler {
    @Override
    public void onSheet(SheetRegistry.Sheet sheet) {
        Log.i("SheetRegistry", "sheet " + sheet);
    }
}

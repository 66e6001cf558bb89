/*
 * Single callback that SheetRegistry.dispatch calls once for each queued sheet.
 */
package app.remote.sheet;

/**
 * Receives a sheet from SheetRegistry once the handlers for it are registered.
 */
public interface SheetHandler {
    void onSheet(SheetRegistry.Sheet sheet);
}

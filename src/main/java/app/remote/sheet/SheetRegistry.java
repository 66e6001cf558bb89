/*
 * Queues sheets and their handlers in two shared static lists, then delivers every queued sheet to
 * every queued handler in one pass on the main looper. Only a registration into an empty handler
 * list posts the dispatch, and later registrations made before it runs just join the lists.
 * Dispatch copies and clears both lists before calling anyone, so a handler that registers during
 * its call finds the list empty and starts a new round.
 */
package app.remote.sheet;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Holds the registered sheet handlers in order and hands each registered sheet to every one of
 * them, once, on the main looper after the current task (so a handler placed with registerAt in
 * the same task still gets it).
 */
public class SheetRegistry {

    /** A sheet's values are the bundled asset sheets/&lt;name&gt;.properties. */
    public enum Sheet {
        SHEET_TWCCTV;

        public String asset() {
            // Locale.ROOT keeps the lowercasing the same on every device, e.g. SHEET_TWCCTV gives
            // sheets/sheet_twcctv.properties.
            return "sheets/" + name().toLowerCase(Locale.ROOT) + ".properties";
        }
    }

    public static final List<SheetHandler> handlers = new ArrayList<>();
    public static final List<Sheet> sheets = new ArrayList<>();

    public static void register(Sheet sheet, SheetHandler handler) {
        // A sheet already queued is not added twice, but its handler is still appended.
        if (!sheets.contains(sheet)) {
            sheets.add(sheet);
        }
        registerAt(handlers.size(), handler);
    }

    public static void registerAt(int index, SheetHandler handler) {
        if (handlers.isEmpty()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dispatch();
                }
            });
        }
        handlers.add(index, handler);
    }

    static void dispatch() {
        List<SheetHandler> due = new ArrayList<>(handlers);
        List<Sheet> given = new ArrayList<>(sheets);
        handlers.clear();
        sheets.clear();
        for (Sheet sheet : given) {
            for (SheetHandler handler : due) {
                handler.onSheet(sheet);
            }
        }
    }
}

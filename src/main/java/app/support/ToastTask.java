/*
 * Runnable that holds a context, a text and a Toast duration, and shows the toast when run.
 */
package app.support;

import android.content.Context;
import android.widget.Toast;

/** Shows a toast when run; posted to the main thread by AppUtils.showResourceToast. */
public class ToastTask implements Runnable {

    private final Context context;
    private final String message;
    private final int duration;

    public ToastTask(Context context, String message, int duration) {
        this.context = context;
        this.message = message;
        this.duration = duration;
    }

    @Override
    public void run() {
        // Toast.makeText needs a thread with a looper, which is why this is posted to the main
        // thread.
        Toast.makeText(context, message, duration).show();
    }
}

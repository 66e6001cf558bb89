/*
 * Posts task to a Handler on the thread that runs this runner, at once when delayMillis is zero
 * and otherwise after delayMillis; when reached through DownloadTask.postToMain, that thread is
 * the main one.
 */
package app.download;

import android.os.Handler;

public class DelayedRunner implements Runnable {

    public final Runnable task;
    public final long delayMillis;

    public DelayedRunner(DownloadTask downloadTask, long delayMillis, Runnable task) {
        this.delayMillis = delayMillis;
        this.task = task;
    }

    @Override
    public void run() {
        if (delayMillis == 0)
            new Handler().post(task);
        else
            new Handler().postDelayed(task, this.delayMillis);
    }

}

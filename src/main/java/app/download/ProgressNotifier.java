/*
 * Formats a progress message and passes it to SplashActivity.showStatus. It is built on the
 * download thread and run on the main thread via DownloadTask.postToMain.
 */
package app.download;

import com.sy.twcctv.R;
import com.sy.twcctv.SplashActivity;

public class ProgressNotifier implements Runnable {

    public final DownloadTask.DownloadResultListener owner;
    public final long totalSize;
    public final long currentSize;
    public final int percent;

    public ProgressNotifier(DownloadTask.DownloadResultListener owner, long currentSize, long totalSize, int percent) {
        this.owner          =   owner;
        this.currentSize    =   currentSize;
        this.totalSize      =   totalSize;
        this.percent        =   percent;
    }

    @Override
    public void run() {
        String showStr= owner.outer.activity.getResources().getString(R.string.download_progress), showPercentStr= String.format(showStr,percent);
        // A negative percent switches to the byte-count string, formatted with currentSize instead
        // of the percentage.
        if(percent<0){
            showStr= owner.outer.activity.getResources().getString(R.string.download_bytes);
            showPercentStr=String.format(showStr,currentSize);
        }

        SplashActivity.showStatus(owner.outer.activity,showPercentStr);
    }
}

/*
 * Click handler bound to one splash activity; any click passes that activity to
 * SplashActivity.launch along with false and two null arguments.
 */
package app.splash.ui;

import android.view.View;

import com.sy.twcctv.SplashActivity;

public class SplashLaunchListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SplashLaunchListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        SplashActivity.launch(activity, false, null, null);
    }
}

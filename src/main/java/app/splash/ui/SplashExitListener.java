/*
 * Click handler bound to one splash activity; any click on the attached view calls finish on that
 * activity.
 */
package app.splash.ui;

import android.view.View;

import com.sy.twcctv.SplashActivity;

public class SplashExitListener implements View.OnClickListener {

    public final SplashActivity activity;

    public SplashExitListener(SplashActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}

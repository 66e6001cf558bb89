/*
 * Shows the loading overlay with the given message and a spinner tinted in the given colour;
 * NavDrawerController.showLoading posts it to the main looper because it changes views. The three
 * views are looked up in controller.activity on each run, so a layout without them makes run throw
 * NullPointerException.
 */
package app.nav.drawer;

import android.graphics.BlendMode;
import android.graphics.BlendModeColorFilter;
import android.graphics.PorterDuff;
import android.os.Build;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class LoadFrameRunnable implements Runnable
{
    public final NavDrawerController controller;
    public final int color;
    public final String message;

    public LoadFrameRunnable(NavDrawerController controller, int color, String message) {
        this.controller = controller;
        this.color = color;
        this.message = message;
    }

    @Override
    public void run()
    {
            RelativeLayout loadFrame = controller.activity.findViewById(IdRes.load_frame);
            TextView loadText = controller.activity.findViewById(IdRes.load_text);
            ProgressBar progressBar = controller.activity.findViewById(IdRes.load_progressBar);

            // Up to Android 10 the PorterDuff overload is used, and later versions take a
            // BlendModeColorFilter; both use SRC_IN, so the spinner keeps its shape in the new
            // colour.
            if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q)
            {
                progressBar.getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
            else
            {
                progressBar.getIndeterminateDrawable()
                        .setColorFilter(new BlendModeColorFilter(color, BlendMode.SRC_IN));
            }

            loadText.setText(message);
            loadFrame.setVisibility(View.VISIBLE);
    }

}

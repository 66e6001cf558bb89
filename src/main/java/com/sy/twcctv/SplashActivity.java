/*
 * Shows the splash layout and hands its launch and exit buttons to listener objects that receive
 * this activity. launch is the one place where MainActivity is started, with an optional string
 * extra and an optional close of the splash. showStatus writes to the status line of whichever
 * activity it is given.
 */
package com.sy.twcctv;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.splash.ui.SplashExitListener;
import app.splash.ui.SplashLaunchListener;

/**
 * The launcher: a status line and two buttons, one that opens the main screen and one that ends
 * the app.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        findViewById(R.id.splash_launch).setOnClickListener(new SplashLaunchListener(this));
        findViewById(R.id.splash_exit).setOnClickListener(new SplashExitListener(this));
    }

    /**
     * Opens the main screen, with the extra key and value when a key is given. The splash screen
     * stays behind it only when keepSplash is set.
     */
    public static void launch(SplashActivity activity, boolean keepSplash, String key, String value) {
        Intent intent = new Intent(activity, MainActivity.class);
        // A null key adds no extra, even when a value is given.
        if (key != null) {
            intent.putExtra(key, value);
        }
        activity.startActivity(intent);
        // Finishing takes the splash off the back stack, so Back from the main screen does not
        // return to it.
        if (!keepSplash) {
            activity.finish();
        }
    }

    /**
     * Shows the text in the status line of a splash screen; other activities have none.
     */
    public static void showStatus(Activity activity, String status) {
        TextView view = activity.findViewById(R.id.splash_status);
        // findViewById returns null when the layout has no such view, and then nothing is written.
        if (view != null) {
            view.setText(status);
        }
    }
}

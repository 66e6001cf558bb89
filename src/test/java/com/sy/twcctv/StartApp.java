/*
 * Walks the app's first launch the way a user would, printing what appears and saving a picture of
 * it. The splash's launch button is clicked and the intent it starts is used to build
 * MainActivity, so the main screen gets the same extras as on a device. Title, drawer titles,
 * current page and any showing dialog text then go to standard output. Finally the decor view is
 * drawn into a bitmap and written as PNG; the native graphics mode is what makes that drawing
 * produce real pixels.
 */
package com.sy.twcctv;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.nav.drawer.NavDrawerController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * README's start: launches the launcher activity under Robolectric, taps its start button, prints
 * what the main screen shows and writes a screenshot (target/screenshot.png, or -Dscreenshot=FILE).
 * Not part of the test run; start it with `mvn -q test -Dtest=StartApp`.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        splash.findViewById(R.id.splash_launch).performClick();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Passing next hands the splash's intent to MainActivity as it would arrive on a device.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(getMainLooper()).idle();

        System.out.println("Title: " + main.getSupportActionBar().getTitle());
        Menu menu = NavDrawerController.instance.navigationView.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            System.out.println("Drawer item " + i + ": " + menu.getItem(i).getTitle());
        }
        Fragment page = main.getSupportFragmentManager().findFragmentById(app.kit.drawer.R.id.nav_host_fragment);
        System.out.println("Current page: " + (page == null ? "none" : page.getClass().getSimpleName()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only a dialog still showing is reported; its message view may be missing, and then an
        // empty text is printed.
        if (dialog != null && dialog.isShowing()) {
            TextView message = dialog.findViewById(android.R.id.message);
            System.out.println("Dialog: " + (message == null ? "" : message.getText()));
        }

        View root = main.getWindow().getDecorView();
        // At xhdpi (2 px per dp) the 360x640 dp screen gives a bitmap of about 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path is resolved against the working folder. FileOutputStream fails if the
        // target folder does not exist.
        String file = System.getProperty("screenshot", "target/screenshot.png");
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so Android ignores the quality value 100.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file);
    }
}

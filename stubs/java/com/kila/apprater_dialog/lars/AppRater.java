/*
 * Stand-in for the rate-this-app dialog library (com.kila.apprater_dialog.lars), which no registry
 * here serves: a small working replacement with only the members the app calls. It counts launches
 * and days since the first launch and, once both reach their thresholds, asks with the default_*
 * strings whether to rate the app in the store.
 */
package com.kila.apprater_dialog.lars;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;

public class AppRater {

    static final String PREFS = "apprater";

    public static class DefaultBuilder {
        private final Context context;
        private final String packageName;
        private int daysToWait = 3;
        private int timesToLaunch = 3;
        private String title, message, rateButtonText, notNowButtonText, neverButtonText;

        public DefaultBuilder(Context context, String packageName) {
            this.context = context;
            this.packageName = packageName;
        }

        /** Uses the library's default texts for the dialog. */
        public DefaultBuilder showDefault() {
            title = context.getString(R.string.default_title);
            message = context.getString(R.string.default_message);
            rateButtonText = context.getString(R.string.default_rate_button_text);
            notNowButtonText = context.getString(R.string.default_not_now_button_text);
            neverButtonText = context.getString(R.string.default_never_button_text);
            return this;
        }

        public DefaultBuilder daysToWait(int days) {
            daysToWait = days;
            return this;
        }

        public DefaultBuilder timesToLaunch(int times) {
            timesToLaunch = times;
            return this;
        }

        /** A null text leaves the "later" button out. */
        public DefaultBuilder notNowButton(String text) {
            notNowButtonText = text;
            return this;
        }

        /** Counts this launch and shows the dialog when the launches and days are reached. */
        public void appLaunched() {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            if (prefs.getBoolean("dont_show_again", false)) {
                return;
            }
            long launches = prefs.getLong("launch_count", 0) + 1;
            long firstLaunch = prefs.getLong("first_launch", 0);
            if (firstLaunch == 0) {
                firstLaunch = System.currentTimeMillis();
            }
            prefs.edit().putLong("launch_count", launches).putLong("first_launch", firstLaunch).apply();
            if (launches >= timesToLaunch
                    && System.currentTimeMillis() >= firstLaunch + daysToWait * 24L * 60 * 60 * 1000) {
                show(prefs);
            }
        }

        private void show(final SharedPreferences prefs) {
            AlertDialog.Builder b = new AlertDialog.Builder(context)
                    .setTitle(title)
                    .setMessage(message)
                    .setPositiveButton(rateButtonText, (dialog, which) -> {
                        prefs.edit().putBoolean("dont_show_again", true).apply();
                        try {
                            context.startActivity(new Intent(Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=" + packageName)));
                        } catch (ActivityNotFoundException ignored) {
                        }
                    })
                    .setNegativeButton(neverButtonText,
                            (dialog, which) -> prefs.edit().putBoolean("dont_show_again", true).apply());
            if (notNowButtonText != null) {
                // Later starts the count again.
                b.setNeutralButton(notNowButtonText, (dialog, which) -> prefs.edit()
                        .putLong("launch_count", 0).putLong("first_launch", System.currentTimeMillis()).apply());
            }
            b.show();
        }
    }
}

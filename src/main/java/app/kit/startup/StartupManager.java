/*
 * The constructor only asks DatabaseManager for its instance with the application context, so the
 * databases do not hold on to the activity.
 */
package app.kit.startup;

import android.app.Activity;

import app.device.db.DatabaseManager;

/**
 * Starts once per process what outlives a main screen: the databases.
 */
public class StartupManager {

    public static StartupManager instance = null;

    public StartupManager(Activity activity) {
        DatabaseManager.getInstance(activity.getApplicationContext());
    }
}

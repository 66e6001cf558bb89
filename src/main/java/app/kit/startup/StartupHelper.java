/*
 * Points the source loader and the task executor at the given activity, and records the app's own
 * version code on the loader, so that rows parsed from now on are stored with it. If the package
 * lookup fails, versionCode keeps its previous value.
 */
package app.kit.startup;

import android.app.Activity;
import android.content.pm.PackageManager;

import app.cctv.CctvSourceLoader;
import net.jalvovia.TaskExecutor;

/**
 * Hands each new main screen to the parts that work for its pages.
 */
public class StartupHelper {

    public static void init(Activity activity) {
        CctvSourceLoader.instance.activity = activity;
        try {
            // Rows are stored with the version that parsed them, which picks how they are played.
            CctvSourceLoader.instance.versionCode = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        TaskExecutor.instance.attachActivity(activity);
    }
}

/*
 * Exposes the drawer library's ids for the page host, the loading frame, its text and its progress
 * bar as constants of this package.
 */
package app.nav.drawer;

/**
 * View ids of the drawer layout that the controller and LoadFrameRunnable look up.
 */
public final class IdRes {
    public static final int nav_host_fragment = app.kit.drawer.R.id.nav_host_fragment;
    public static final int load_frame = app.kit.drawer.R.id.load_frame;
    public static final int load_text = app.kit.drawer.R.id.load_text;
    public static final int load_progressBar = app.kit.drawer.R.id.load_progressBar;
}

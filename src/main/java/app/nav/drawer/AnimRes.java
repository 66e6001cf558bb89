/*
 * Copies the drawer library's animation ids into constants of this package, so that callers here
 * need not use that library's R class.
 */
package app.nav.drawer;

/**
 * Slide animations for pages pushed with NavDrawerController.replaceFragment.
 */
public final class AnimRes {
    public static final int push_left_in = app.kit.drawer.R.anim.push_left_in;
    public static final int push_left_out = app.kit.drawer.R.anim.push_left_out;
    public static final int push_right_in = app.kit.drawer.R.anim.push_right_in;
    public static final int push_right_out = app.kit.drawer.R.anim.push_right_out;
}

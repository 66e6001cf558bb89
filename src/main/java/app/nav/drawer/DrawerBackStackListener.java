package app.nav.drawer;

import b.m.d.p;

/**
 * Holds the controller only; no other state.
 */
public class DrawerBackStackListener implements p.g_2
{

    public final NavDrawerController controller;

    public DrawerBackStackListener(NavDrawerController controller) {
        this.controller = controller;
    }

}

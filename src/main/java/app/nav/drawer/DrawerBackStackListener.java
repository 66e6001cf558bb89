package app.nav.drawer;

import androidx.fragment.app.FragmentManager;

/**
 * Holds the controller only; no other state.
 */
public class DrawerBackStackListener implements FragmentManager.OnBackStackChangedListener
{

    public final NavDrawerController controller;

    public DrawerBackStackListener(NavDrawerController controller) {
        this.controller = controller;
    }

    /**
     * Keeps the toolbar's drawer icon in step after a page is pushed or popped.
     */
    @Override
    public void onBackStackChanged() {
        controller.drawerToggle.syncState();
    }

}

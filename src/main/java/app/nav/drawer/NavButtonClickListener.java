/*
 * Handles the toolbar navigation button: on the root page it opens or closes the start drawer, and
 * once pages are stacked it acts as back through the shared controller's handleBackPress.
 */
package app.nav.drawer;

import android.view.Gravity;
import android.view.View;

public class NavButtonClickListener implements View.OnClickListener
{
    public final NavDrawerController controller;

    public  NavButtonClickListener(NavDrawerController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v)
    {
        if (controller.activity.getSupportFragmentManager().getBackStackEntryCount() == 0)
        {
            if (controller.isDrawerOpen())
            {
                controller.closeDrawer();
            } else
                controller.drawerLayout.openDrawer(Gravity.START);
        } else
        {
            NavDrawerController.instance.handleBackPress();
        }
    }
}

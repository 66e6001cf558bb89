/*
 * Robolectric tests for the settings and notice pages reached through the drawer. The settings
 * test turns on all four switches, simulates a restart with freshStart plus a new activity, and
 * checks that the new start reads them. The export test clicks the fifth child of the settings
 * page and compares the copied file byte for byte with the device database. The helpers start an
 * activity and idle its looper, then select a page by its Taiwan-layout index.
 */
package app.kit.cctv.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.device.db.DatabaseManager;
import app.kit.startup.StartupManager;
import app.marker.icons.MarkerIconFactory;
import app.nav.drawer.NavDrawerController;
import app.splash.ui.RoadNameCatalog;
import com.sy.twcctv.MainActivity;
import com.sy.twcctv.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

/** The settings page (switches read at the next start, database export) and the notice page. */
@RunWith(RobolectricTestRunner.class)
public class SettingNoticeTest {

    @Before
    public void freshStart() {
        // Also called in the middle of a test, so that together with start() it stands for a
        // restart of the app.
        DatabaseManager.instance = null;
        StartupManager.instance = null;
        MarkerIconFactory.instance = null;
    }

    static MainActivity start() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        return main;
    }

    /** Menu index of a page in the layout MainActivity chose (Taiwan: Notice 4, Settings 5). */
    static Fragment open(MainActivity main, int taiwanIndex) {
        // The non-Taiwan menu has one entry fewer before these pages, so every index moves down by
        // one. For example, Settings is 5 in Taiwan and 4 elsewhere.
        NavDrawerController.instance.selectPage(RoadNameCatalog.isTaiwanLocale() ? taiwanIndex : taiwanIndex - 1);
        shadowOf(getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(app.kit.drawer.R.id.nav_host_fragment);
    }

    @Test
    public void settingsTurnedOnApplyAtTheNextStartAndOpenFavorites() {
        ViewGroup page = (ViewGroup) open(start(), 5).getView();
        // The page's first four children are switches. All are off on a fresh start, and each
        // click turns one on.
        for (int i = 0; i < 4; i++) {
            Switch toggle = (Switch) page.getChildAt(i);
            assertFalse(toggle.isChecked());
            toggle.performClick();
        }

        // Drops the singletons and builds a new activity, so only what the switches saved can
        // carry their state over.
        freshStart();
        MainActivity main = start();
        Fragment first = main.getSupportFragmentManager().findFragmentById(app.kit.drawer.R.id.nav_host_fragment);
        // After the restart the list opens in favorites mode and the three speed flags in the
        // catalog are on.
        assertTrue(((CameraListFragment) first).favorite);
        assertTrue(RoadNameCatalog.instance.showSpeed);
        assertTrue(RoadNameCatalog.instance.speedNorthbound);
        assertTrue(RoadNameCatalog.instance.speedWestbound);
        page = (ViewGroup) open(main, 5).getView();
        for (int i = 0; i < 4; i++) {
            assertTrue(((Switch) page.getChildAt(i)).isChecked());
        }
    }

    @Test
    public void exportCopiesTheDeviceDatabaseToExternalStorage() throws Exception {
        ViewGroup page = (ViewGroup) open(start(), 5).getView();
        ((Button) page.getChildAt(4)).performClick();

        // The fifth child is the export button. The copy goes to database/Device.db under external
        // storage, and the toast shows its full path.
        File copy = new File(Environment.getExternalStorageDirectory(), "database/Device.db");
        assertEquals(copy.toString(), ShadowToast.getTextOfLatestToast());
        assertArrayEquals(Files.readAllBytes(new File(DatabaseManager.devicePath).toPath()),
                Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void noticePageShowsTheNotice() {
        MainActivity main = start();
        NoticeFragment page = (NoticeFragment) open(main, 4);
        TextView text = (TextView) ((ScrollView) page.getView()).getChildAt(0);
        assertEquals(main.getString(R.string.notice_text), text.getText().toString());
        // Opened from the drawer, param1 stays false.
        assertFalse(page.param1);
    }
}

/*
 * Robolectric tests, under the zh-rTW locale, of CameraListFragment's List and Favorites pages and
 * of the DatabaseManager, DeviceDatabase and person-database queries behind them. Each test starts
 * MainActivity and writes six cameras into the device database in one transaction. It then drives
 * the drawer, the expandable list, the search field, the star checkboxes and the long-press
 * dialogs. Rows are read back by laying the list out at a fixed size and collecting the text of
 * each visible row. Groups show as "name (count)" and camera rows are indented by two spaces, so
 * the assertions compare what a user would see. Favorite and hidden state are keyed by the id
 * string built from latitude and longitude.
 */
package app.kit.cctv.fragment;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.device.db.DatabaseManager;
import app.device.db.DeviceDatabase;
import app.kit.startup.StartupManager;
import app.marker.icons.MarkerIconFactory;
import app.nav.drawer.NavDrawerController;
import app.splash.ui.RoadNameCatalog;

import com.sy.tool.ParserBase;
import com.sy.twcctv.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/** The List and Favorites pages (Taiwan locale: drawer index 1 and 2) and the queries under them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rTW")
public class CameraListFragmentTest {

    private MainActivity activity;

    @Before
    public void freshStart() {
        DatabaseManager.instance = null;
        StartupManager.instance = null;
        MarkerIconFactory.instance = null;
        // openGroup lives on a shared catalog instance, so it is reset by hand to start every test
        // with all groups closed.
        RoadNameCatalog.instance.openGroup = "";
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(getMainLooper()).idle();
        DeviceDatabase db = DatabaseManager.instance.getDeviceDb();
        // All saves run in one transaction, which commitAndClose ends.
        db.beginTransaction();
        save(db, "國道/快速道路", 14, "國道3號 木柵 南向", 25.0);
        save(db, "國道/快速道路", 14, "國道1號 五股 北向", 25.1);
        save(db, "國道/快速道路", 14, "台2己 關渡", 25.2);
        // The apostrophe in this name is what the search and query cases use to check that
        // keywords are matched as text.
        save(db, "台北市", 0, "忠孝東路'一段", 25.3);
        save(db, "省道", 10, "台1線 新竹", 24.8);
        // The Singapore camera is not part of the Taiwan road groups on the List page; it shows
        // only when a search matches it.
        save(db, "Singapore1", 30, "Woodlands", 1.4);
        db.commitAndClose();
    }

    private static void save(DeviceDatabase db, String city, int parser, String name, double lat) {
        ParserBase base = new ParserBase();
        // Cameras differ only by latitude; longitude is always 121.5, which id() relies on.
        base.assign(parser, name, lat, 121.5, "http://cam/" + lat, 0);
        db.saveBase(city, base, 7);
    }

    private static String id(double lat) {
        // Builds a camera id: both coordinates with six decimals joined by an underscore, so 25.0
        // becomes 25.000000_121.500000.
        return String.format("%.6f_121.500000", lat);
    }

    private CameraListFragment select(int index) {
        // Idling the looper after selectPage lets the page switch finish before the fragment is
        // looked up.
        NavDrawerController.instance.selectPage(index);
        shadowOf(getMainLooper()).idle();
        Fragment page = activity.getSupportFragmentManager().findFragmentById(app.kit.drawer.R.id.nav_host_fragment);
        return (CameraListFragment) page;
    }

    private static void layout(View view) {
        // A list creates its row views only during layout, so every read first measures and lays
        // it out at 720 by 2000 pixels; rows below that height are not read.
        view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 720, 2000);
    }

    /** Group headers and camera names as shown on screen, one entry per visible row. */
    private static List<String> shown(CameraListFragment page) {
        layout(page.listView);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < page.listView.getChildCount(); i++) {
            View row = page.listView.getChildAt(i);
            TextView name = row.findViewById(com.sy.twcctv.R.id.camera_list_name);
            // A row without the camera name view is a group header and is read from
            // android.R.id.text1; camera rows get a two-space prefix.
            rows.add(name != null ? "  " + name.getText() : ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
        }
        return rows;
    }

    private static View rowOf(CameraListFragment page, String name) {
        layout(page.listView);
        for (int i = 0; i < page.listView.getChildCount(); i++) {
            TextView text = page.listView.getChildAt(i).findViewById(com.sy.twcctv.R.id.camera_list_name);
            if (text != null && text.getText().toString().equals(name)) {
                return page.listView.getChildAt(i);
            }
        }
        // On a miss the error lists the rows on screen, to show what was there instead.
        throw new AssertionError(name + " not shown in " + shown(page));
    }

    private static void tapGroup(CameraListFragment page, String group) {
        // The group index from page.groups is turned into a packed, then a flat, position, so the
        // click goes through the same path as a user's tap on the header.
        int flat = page.listView.getFlatListPosition(
                ExpandableListView.getPackedPositionForGroup(page.groups.indexOf(group)));
        page.listView.performItemClick(null, flat, 0);
    }

    private static void longPress(CameraListFragment page, String name) {
        View row = rowOf(page, name);
        int flat = page.listView.getPositionForView(row);
        // The long-click listener is called directly with the row and its flat position, which
        // opens the fragment's action dialog.
        page.listView.getOnItemLongClickListener().onItemLongClick(page.listView, row, flat, 0);
    }

    /**
     * Depth-first search for the first EditText, used to reach the rename dialog's input without
     * knowing its layout.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                EditText found = findEditText(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void listPageGroupsSearchesStarsAndPlays() {
        CameraListFragment page = select(1);
        // Taiwan cameras only, grouped by normalizeRoadName in the order of roadNames.
        assertEquals(Arrays.asList("台北市 (1)", "國道1號 (1)", "國道3號 (1)", "省道1號 (1)", "省道2號 (1)"), shown(page));

        tapGroup(page, "國道1號");
        // Opening a group records it in the shared openGroup, and its one camera row appears right
        // below its header.
        assertEquals("國道1號", RoadNameCatalog.instance.openGroup);
        assertEquals(Arrays.asList("台北市 (1)", "國道1號 (1)", "  國道1號 五股 北向", "國道3號 (1)", "省道1號 (1)", "省道2號 (1)"), shown(page));

        CheckBox star = rowOf(page, "國道1號 五股 北向").findViewById(com.sy.twcctv.R.id.camera_list_star);
        // Clicking the star writes the favorite at once, and the rebuilt row keeps the box
        // checked.
        star.performClick();
        assertEquals("國道1號 五股 北向", DatabaseManager.instance.queryFavorites("").get(0).get("name"));
        assertTrue(((CheckBox) rowOf(page, "國道1號 五股 北向").findViewById(com.sy.twcctv.R.id.camera_list_star)).isChecked());

        // A keyword searches every source; a group outside roadNames comes after them. The open
        // group stays open while the search hides it and comes back with it.
        EditText search = activity.findViewById(com.sy.twcctv.R.id.camera_list_search);
        search.setText("o");
        assertEquals(Arrays.asList("Singapore (1)"), shown(page));
        search.setText("'一");
        // The apostrophe is matched literally: '一 finds only the Taipei camera's name.
        assertEquals(Arrays.asList("台北市 (1)"), shown(page));
        search.setText("nothing like it");
        assertEquals(View.VISIBLE, activity.findViewById(com.sy.twcctv.R.id.camera_list_empty).getVisibility());
        search.setText("");
        // Clearing the keyword hides the empty-state view again, and the open group comes back
        // with its camera.
        assertEquals(View.GONE, activity.findViewById(com.sy.twcctv.R.id.camera_list_empty).getVisibility());
        assertTrue(shown(page).contains("  國道1號 五股 北向"));

        View row = rowOf(page, "國道1號 五股 北向");
        // Tapping a camera row opens a PlayerFragment, which is the newest fragment the manager
        // holds once the looper has idled.
        page.listView.performItemClick(row, page.listView.getPositionForView(row), 0);
        shadowOf(getMainLooper()).idle();
        List<Fragment> shownPages = activity.getSupportFragmentManager().getFragments();
        assertTrue(shownPages.get(shownPages.size() - 1) instanceof PlayerFragment);
    }

    @Test
    public void favoritesPageFollowsStarsNamesAndHiding() {
        // Favorites are set before the page is selected, so the page is built with them: ids 25.0
        // and 24.8 fall into 國道3號 and 省道1號.
        DatabaseManager.instance.setFavorite(id(25.0), "1");
        DatabaseManager.instance.setFavorite(id(24.8), "1");
        CameraListFragment page = select(2);
        assertEquals(Arrays.asList("國道3號 (1)", "省道1號 (1)"), shown(page));

        tapGroup(page, "國道3號");
        longPress(page, "國道3號 木柵 南向");
        AlertDialog actions = (AlertDialog) ShadowDialog.getLatestDialog();
        // Item 0 of the long-press dialog opens the rename dialog, whose input is hinted with the
        // stored name.
        actions.getListView().performItemClick(null, 0, 0);
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        EditText input = findEditText(rename.getWindow().getDecorView());
        assertEquals("國道3號 木柵 南向", input.getHint().toString());
        input.setText("My camera");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        // The custom name shows; the camera stays in the group of its stored name.
        assertEquals(Arrays.asList("國道3號 (1)", "  My camera", "省道1號 (1)"), shown(page));

        // Item 1 of the long-press dialog hides the camera: its favorite row stores visible as 0,
        // and the row stays on this page with its name dimmed to alpha 0.4.
        longPress(page, "My camera");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 0);
        assertEquals("0", DatabaseManager.instance.queryFavorites("").get(0).get("visible"));
        assertEquals(0.4f, rowOf(page, "My camera").findViewById(com.sy.twcctv.R.id.camera_list_name).getAlpha(), 0f);

        ((CheckBox) rowOf(page, "My camera").findViewById(com.sy.twcctv.R.id.camera_list_star)).performClick();
        // Unchecking the star removes the favorite, so the whole 國道3號 group leaves the Favorites
        // page.
        assertEquals(Arrays.asList("省道1號 (1)"), shown(page));

        // The List page starts with every group closed and shows the new name.
        page = select(1);
        // Switching pages resets openGroup to empty, so the List page opens with every group
        // closed.
        assertEquals("", RoadNameCatalog.instance.openGroup);
        tapGroup(page, "國道3號");
        assertTrue(shown(page).contains("  My camera"));
    }

    @Test
    public void queriesJoinFavoritesApplyCustomNamesAndQuoteKeywords() {
        DatabaseManager manager = DatabaseManager.instance;
        DeviceDatabase db = manager.getDeviceDb();
        // A favorite set back to 0 is dropped, and the id with no camera is left out of the join,
        // so only the two cameras flagged 1 come back, in the order checked below.
        manager.setFavorite(id(25.3), "1");
        manager.setFavorite(id(24.8), "1");
        manager.setFavorite(id(25.0), "1");
        manager.setFavorite(id(25.0), "0");
        manager.setFavorite("no_such_camera", "1");

        List<String> names = new ArrayList<>();
        for (HashMap<String, String> row : manager.queryFavorites("")) {
            names.add(row.get("city") + ":" + row.get("name"));
        }
        assertEquals(Arrays.asList("台北市:忠孝東路'一段", "省道:台1線 新竹"), names);

        // A custom name replaces the stored name in favorites and in device queries, while
        // findName still returns the stored name; saving null removes the custom name.
        manager.getPersonDb().saveCustomName(id(24.8), "Hsinchu");
        assertEquals("Hsinchu", manager.queryFavorites("").get(1).get("name"));
        // The keyword still matches the stored name even though the row shows the custom one.
        assertEquals("Hsinchu", db.queryDevices("新竹", false).get(0).get("name"));
        assertEquals("台1線 新竹", db.findName(id(24.8)));
        manager.getPersonDb().saveCustomName(id(24.8), null);
        assertEquals("台1線 新竹", db.queryDevices("新竹", false).get(0).get("name"));

        // Quotes in keywords and ids are taken as text: 路'一 gives one hit, 路'二 none, and an id
        // made of quotes and OR finds no name.
        assertEquals(1, manager.queryFavorites("路'一").size());
        assertEquals(1, db.queryDevices("路'一", true).size());
        assertEquals(0, db.queryDevices("路'二", true).size());
        assertNull(db.findName("x' OR '1'='1"));
    }
}

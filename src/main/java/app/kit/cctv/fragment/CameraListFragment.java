/*
 * Turns the stored camera rows into an expandable list grouped by road name, either for all
 * cameras or for favorites only, as chosen by the "favorite" argument that newInstance puts in the
 * bundle. Every change writes to DatabaseManager first and then calls reload: typing in the search
 * box, a star click, a rename, show or hide. reload rebuilds groups and children in place and
 * notifies the adapter, so the adapter never holds data of its own. groups and children are
 * parallel lists: index i of children holds the rows of group i. Only one group is open at a time,
 * and the choice survives reloads and recreation of this page because it is kept in the shared
 * RoadNameCatalog.instance.
 */
package app.kit.cctv.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import app.cctv.CctvItem;
import app.device.db.DatabaseManager;
import app.marker.icons.MarkerIconFactory;
import app.nav.drawer.NavDrawerController;
import app.splash.ui.RoadNameCatalog;

import com.sy.twcctv.R;

import net.jalvovia.EditDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * The List page (every stored camera) and the Favorites page (favorite cameras only). The cameras
 * are grouped by road name, the open group is kept in RoadNameCatalog.instance.openGroup. A tap plays a
 * camera, its star sets or clears the favorite, a long press renames or hides it.
 */
public class CameraListFragment extends Fragment implements TextWatcher,
        ExpandableListView.OnChildClickListener, ExpandableListView.OnGroupExpandListener,
        ExpandableListView.OnGroupCollapseListener, AdapterView.OnItemLongClickListener {

    /**
     * Set from the arguments in onCreateView. When true, reload asks for favorites instead of all
     * devices.
     */
    public boolean favorite;
    /**
     * Current search text, kept on the instance so that a recreated view can put it back into the
     * search box.
     */
    public String keyword = "";
    /** group names in the order shown: those of RoadNameCatalog.roadNames first, then the rest */
    public final ArrayList<String> groups = new ArrayList<>();
    /**
     * Rows of each group, at the same index as in groups. Both lists are cleared and refilled
     * together in reload.
     */
    public final ArrayList<ArrayList<HashMap<String, String>>> children = new ArrayList<>();
    public ExpandableListView listView;
    /**
     * Reads groups and children directly, so it must be notified after every reload.
     */
    public final CameraAdapter adapter = new CameraAdapter();

    /**
     * The page kind goes through the arguments bundle, so it is still there when the system
     * recreates the fragment.
     */
    public static CameraListFragment newInstance(boolean favorite) {
        CameraListFragment f = new CameraListFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("favorite", favorite);
        f.setArguments(bundle);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Needs the bundle set by newInstance. getArguments has nothing to read when the fragment
        // is made any other way.
        favorite = getArguments().getBoolean("favorite");
        View view = inflater.inflate(R.layout.camera_list_page, container, false);
        listView = view.findViewById(R.id.camera_list_view);
        // The empty view shows by itself when the adapter reports no groups, for example when the
        // search matches nothing.
        listView.setEmptyView(view.findViewById(R.id.camera_list_empty));
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(this);
        listView.setOnGroupExpandListener(this);
        listView.setOnGroupCollapseListener(this);
        listView.setOnItemLongClickListener(this);
        EditText search = view.findViewById(R.id.camera_list_search);
        // The keyword is restored before the watcher is added, so setting it does not fire
        // afterTextChanged and a second reload.
        search.setText(keyword);
        search.addTextChangedListener(this);
        // Runs only once listView and the listeners are set, because reload also expands the saved
        // group through listView.
        reload();
        return view;
    }

    /** Queries the cameras again, groups them and reopens the group held in openGroup. */
    public void reload() {
        DatabaseManager db = DatabaseManager.getInstance(getContext());
        // The two pages differ only in this query. Both queries take the keyword, and everything
        // after this line is shared.
        ArrayList<HashMap<String, String>> rows = favorite
                ? db.queryFavorites(keyword)
                : db.getDeviceDb().queryDevices(keyword, true);

        // A LinkedHashMap keeps insertion order: the catalog road names come first in catalog
        // order, and any other group follows in the order its first row appears.
        LinkedHashMap<String, ArrayList<HashMap<String, String>>> byGroup = new LinkedHashMap<>();
        // Every catalog name is put in beforehand to fix the order. Names left with no rows are
        // dropped further down.
        for (String name : RoadNameCatalog.roadNames) {
            byGroup.put(name, new ArrayList<HashMap<String, String>>());
        }
        for (HashMap<String, String> row : rows) {
            // A custom name has replaced the stored one, which still decides the group.
            String name = isRenamed(row) ? db.getDeviceDb().findName(row.get("id")) : row.get("name");
            String group = RoadNameCatalog.normalizeRoadName(row.get("city"), name);
            // A group name that is not in the catalog opens a new group after all catalog ones.
            if (!byGroup.containsKey(group)) {
                byGroup.put(group, new ArrayList<HashMap<String, String>>());
            }
            byGroup.get(group).add(row);
        }
        // The lists are cleared in place rather than replaced, because the adapter reads these
        // same final lists.
        groups.clear();
        children.clear();
        for (String group : byGroup.keySet()) {
            // Groups with no rows are left out, so only groups with cameras are shown.
            if (byGroup.get(group).size() > 0) {
                groups.add(group);
                children.add(byGroup.get(group));
            }
        }
        // The list learns the new group count before the loop below, so expandGroup and
        // collapseGroup work on the new positions.
        adapter.notifyDataSetChanged();

        // An empty openGroup, or one naming a group that no longer exists, matches nothing, so
        // every group is collapsed. expandGroup calls onGroupExpand, which writes the same name
        // back and collapses the rest.
        String open = RoadNameCatalog.instance.openGroup;
        for (int i = 0; i < groups.size(); i++) {
            if (groups.get(i).equals(open)) {
                listView.expandGroup(i);
            } else {
                listView.collapseGroup(i);
            }
        }
    }

    /**
     * cus_name counts as a custom name only when present and not the string "0". For example, a
     * cus_name of "0" or none at all gives false.
     */
    public static boolean isRenamed(HashMap<String, String> row) {
        String customName = row.get("cus_name");
        return customName != null && !customName.equals("0");
    }

    @Override
    public void onGroupExpand(int groupPosition) {
        // The open group is stored by name rather than by position, since positions shift whenever
        // a search or reload changes which groups exist.
        RoadNameCatalog.instance.openGroup = groups.get(groupPosition);
        // Closing the others keeps a single group open. Each of those collapses reaches
        // onGroupCollapse, which leaves openGroup alone because their names differ.
        for (int i = 0; i < groups.size(); i++) {
            if (i != groupPosition) {
                listView.collapseGroup(i);
            }
        }
    }

    @Override
    public void onGroupCollapse(int groupPosition) {
        // The saved group is cleared only when the one closing is the saved one, so collapses made
        // by onGroupExpand or reload keep the new choice.
        if (groups.get(groupPosition).equals(RoadNameCatalog.instance.openGroup)) {
            RoadNameCatalog.instance.openGroup = "";
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // The positions index directly into children, which is exactly what the adapter showed.
        HashMap<String, String> row = children.get(groupPosition).get(childPosition);
        // Opens the player in place of this page. The row's parser, params, name and ver entries
        // are what CctvItem reads.
        NavDrawerController.instance.replaceFragment(PlayerFragment.newInstance(new CctvItem(row)));
        return true;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The long-press position is a flat index over visible group headers and child rows.
        // Unpacking it tells whether a camera or a header was pressed.
        long packed = listView.getExpandableListPosition(position);
        // Long presses on group headers return false, so they are left unhandled here.
        if (ExpandableListView.getPackedPositionType(packed) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) {
            return false;
        }
        final HashMap<String, String> row = children.get(ExpandableListView.getPackedPositionGroup(packed))
                .get(ExpandableListView.getPackedPositionChild(packed));
        // Only the string "0" means hidden. A missing visible value counts as shown, so the second
        // action then offers to hide.
        final boolean hidden = "0".equals(row.get("visible"));
        String[] actions = {getString(R.string.list_rename), getString(hidden ? R.string.list_show : R.string.list_hide)};
        new AlertDialog.Builder(getContext())
                .setTitle(row.get("name"))
                .setItems(actions, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Index 0 is the rename entry, matching the order of the actions array.
                        if (which == 0) {
                            rename(row);
                        } else {
                            // Toggles the state: a hidden row is written "1" and any other row
                            // "0". reload then redraws the row greyed or not.
                            DatabaseManager.getInstance(getContext()).setVisible(row.get("id"), hidden ? "1" : "0");
                            reload();
                        }
                    }
                })
                .show();
        return true;
    }

    /** Asks for a new name; an empty one or the stored one drops the custom name. */
    public void rename(HashMap<String, String> row) {
        // id and storedName are final because the dialog's OK listener reads them after this
        // method has returned.
        final String id = row.get("id");
        // The name from the device table, not row's "name", which may already be the custom one.
        // Input is compared against this stored name.
        final String storedName = DatabaseManager.getInstance(getContext()).getDeviceDb().findName(id);
        final EditDialog dialog = new EditDialog(getContext());
        dialog.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface d, int which) {
                String name = dialog.input.getText().toString().trim();
                // The input is trimmed first. For example, a stored name "Main St" with input "
                // Main St " counts as stored, and so does a blank input.
                boolean stored = name.length() == 0 || name.equals(storedName);
                // Passing null for a blank or unchanged name removes the custom name; any other
                // text is saved as the new one.
                DatabaseManager.getInstance(getContext()).getPersonDb().saveCustomName(id, stored ? null : name);
                reload();
            }
        });
        dialog.setNegativeButton(android.R.string.cancel, null);
        dialog.showInput(getString(R.string.list_rename), getString(R.string.list_rename_message), row.get("name"), storedName);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit reruns the database query with the whole current text and rebuilds the list.
        keyword = s.toString();
        reload();
    }

    /**
     * Adapter over the fragment's groups and children lists, both read on every call.
     */
    public class CameraAdapter extends BaseExpandableListAdapter {

        @Override
        public int getGroupCount() {
            return groups.size();
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return children.get(groupPosition).size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groups.get(groupPosition);
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return children.get(groupPosition).get(childPosition);
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are plain positions and hasStableIds is false, so the list does not try to match
            // rows by id across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            // A recycled view is reused and only its text is reset. The text is the group name
            // followed by its camera count, so a group with three rows reads "name (3)".
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext())
                        .inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
            }
            ((TextView) convertView.findViewById(android.R.id.text1))
                    .setText(groups.get(groupPosition) + " (" + getChildrenCount(groupPosition) + ")");
            return convertView;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // The star drawable is built only when a new row view is inflated; recycled views
                // keep the one they have.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.camera_list_row, parent, false);
                ((CheckBox) convertView.findViewById(R.id.camera_list_star)).setButtonDrawable(
                        MarkerIconFactory.instance.createStarStateList(RoadNameCatalog.routeColorStrong));
            }
            final HashMap<String, String> row = children.get(groupPosition).get(childPosition);
            TextView name = convertView.findViewById(R.id.camera_list_name);
            name.setText(row.get("name"));
            // A hidden camera stays listed, greyed, so that it can be shown again.
            name.setAlpha("0".equals(row.get("visible")) ? 0.4f : 1.0f);
            final CheckBox star = convertView.findViewById(R.id.camera_list_star);
            // Any favorite value other than "1" shows an unchecked star.
            star.setChecked("1".equals(row.get("favorite")));
            // A fresh listener is set on every bind because a recycled view still carries the
            // previous row's listener. This one captures the current row.
            star.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The CheckBox has already toggled when onClick runs, so isChecked is the new
                    // state, written as "1" or "0". On the favorites page, reload then drops an
                    // unstarred camera.
                    DatabaseManager.getInstance(getContext()).setFavorite(row.get("id"), star.isChecked() ? "1" : "0");
                    reload();
                }
            });
            return convertView;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
}

/*
 * Builds its view in code: a vertical layout holding one Switch per key in KEYS, labeled from
 * LABELS at the same index, followed by an export button. Each switch shows the stored value from
 * the "config" preferences, false when unset, and writes it back as soon as it is toggled, so
 * there is no save step.
 */
package app.kit.cctv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import app.common.util.AppUtils;
import app.device.db.DatabaseManager;
import com.sy.twcctv.R;

/**
 * Settings page: one switch per "config" preference that MainActivity reads at start, and a
 * button that exports the Device database.
 */
public class SettingFragment extends Fragment {

    /** The preference keys, in the order of their switches. */
    public static final String[] KEYS = {"speed_enable", "speed_north", "speed_west", "launch_in_favorite"};
    /**
     * Labels for the switches, index for index with KEYS. The two arrays must stay the same length
     * and order.
     */
    public static final int[] LABELS = {R.string.setting_speed_enable, R.string.setting_speed_north,
            R.string.setting_speed_west, R.string.setting_launch_in_favorite};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        for (int i = 0; i < KEYS.length; i++) {
            // Copied to a final local so each listener writes its own key.
            final String key = KEYS[i];
            Switch toggle = new Switch(getActivity());
            toggle.setText(LABELS[i]);
            // The stored state is set before the listener is attached, so loading it does not
            // write it back.
            toggle.setChecked(AppUtils.getBooleanPref(getActivity(), key, false, "config"));
            toggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton button, boolean checked) {
                    AppUtils.putBooleanPref(getActivity(), key, checked, "config");
                }
            });
            root.addView(toggle);
        }

        Button export = new Button(getActivity());
        export.setText(R.string.setting_export_database);
        export.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity serves both to get the manager and as the context for the export.
                DatabaseManager.getInstance(getActivity()).exportDatabase(getActivity());
            }
        });
        root.addView(export);
        return root;
    }
}

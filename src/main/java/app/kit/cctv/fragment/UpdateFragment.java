/*
 * Builds its view in code: the download button above a multiple-choice list of SOURCES that fills
 * the remaining height. A tap on the button collects the checked names in list order and passes
 * them to CctvSourceLoader.instance.downloadCities. With nothing checked, an empty array is
 * passed.
 */
package app.kit.cctv.fragment;

import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import app.cctv.CctvSourceLoader;
import com.sy.twcctv.R;

import java.util.ArrayList;

/**
 * Update page: lists the sources that CctvSourceLoader.startDownload loads; the button downloads
 * the checked ones into the Device database.
 */
public class UpdateFragment extends Fragment {

    /** The names startDownload loads, in its order; those it loads nothing for are left out. */
    public static final String[] SOURCES = {
            "基隆市", "台北市", "新北市", "桃園市", "新竹市", "台中市", "台南市", "高雄市", "嘉義市",
            "彰化縣", "南投縣", "宜蘭縣", "宜蘭縣2", "屏東縣", "國道/快速道路_1968", "省道", "水利署",
            "國家風景區", "Singapore1", "Singapore2", "Australia", "Thailand", "Hong Kong",
            "Japan-大阪府-大阪市中央区宗右衛門町", "USA-Texas", "USA-Washington", "USA-New York",
            "United Kingdom", "Korea-서울", "Korea-Express", "Korea-State", "French_Environment",
            "French_CenterEst"
    };

    /**
     * Kept so that the button's click handler can read the checked positions.
     */
    public ListView list;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);

        Button update = new Button(getActivity());
        update.setText(R.string.update_mode);
        root.addView(update);

        list = new ListView(getActivity());
        // Multiple-choice mode keeps a checked flag per position, which getCheckedItemPositions
        // returns.
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, SOURCES));
        // A height of 0 with weight 1 lets the list take all the space left below the button.
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<String> chosen = new ArrayList<>();
                // Holds only positions that have been toggled; get returns false for all the
                // others, so rows never touched count as unchecked.
                SparseBooleanArray checked = list.getCheckedItemPositions();
                for (int i = 0; i < SOURCES.length; i++) {
                    if (checked.get(i))
                        chosen.add(SOURCES[i]);
                }
                // The names are passed exactly as shown in the list, so each entry of SOURCES must
                // match the name the loader expects.
                CctvSourceLoader.instance.downloadCities(chosen.toArray(new String[0]));
            }
        });
        return root;
    }
}

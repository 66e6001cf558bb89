/*
 * Builds its view in code: a ScrollView around one padded TextView holding the notice string, so
 * long text can scroll.
 */
package app.kit.cctv.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.sy.twcctv.R;

/**
 * Notice page: shows the app's notice text. MainActivity passes the boolean argument "param1".
 */
public class NoticeFragment extends Fragment {

    public boolean param1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are optional here; without them param1 stays false.
        if (getArguments() != null) {
            param1 = getArguments().getBoolean("param1");
        }
        ScrollView root = new ScrollView(getActivity());
        TextView text = new TextView(getActivity());
        // 16 dp converted to pixels by the screen density; for example, a density of 2.0 gives 32
        // px on each side.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText(R.string.notice_text);
        root.addView(text);
        return root;
    }
}

package application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.SettingParam;

import com.norrilia.R;

import java.util.ArrayList;

/**
 * Shows settings as two row kinds: name/value rows and heading rows.
 */
public class SettingAdapter extends ArrayAdapter<SettingParam> {
    private Activity activity;
    public SettingAdapter(Activity activity) {
        super(activity, 0, new ArrayList<SettingParam>());
        this.activity = activity;
    }

    // Builds the row view for the setting at the given `position`
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // With no activity no row is built.
        if (activity == null) {
            return null;
        }
        // Get the setting at this position from adapter
        final SettingParam entry = getItem(position);
        // Inflate a new row from XML, a name/value row or a heading row
        // depending on the setting type
        View view = null;
        // convertView is ignored and every row is inflated fresh, because a recycled view may have
        // the other layout.
        if (SettingParam.TYPE_NAME_VALUE.equals(entry.getType())) {
            view = LayoutInflater.from(getContext()).inflate(R.layout.setting_row, parent, false);
        } else {
            view = LayoutInflater.from(getContext()).inflate(R.layout.setting_row_heading, parent, false);
        }

        // Any type other than TYPE_NAME_VALUE, including null, renders as a heading. Name/value
        // rows need a non-null value for toString.
        if (SettingParam.TYPE_NAME_VALUE.equals(entry.getType())) {
            ((TextView) view.findViewById(R.id.label)).setText(entry.getLabel());
            ((TextView) view.findViewById(R.id.value)).setText(entry.getValue().toString());
        } else {
            ((TextView) view.findViewById(R.id.heading)).setText(entry.getLabel());
        }

        // Return the completed row view
        return view;
    }
}

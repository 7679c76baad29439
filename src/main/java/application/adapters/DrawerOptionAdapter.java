package application.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.CommunityOptions;

import com.norrilia.R;

import java.util.ArrayList;

/**
 * Shows one title per CommunityOptions item. The list starts empty and is filled later through
 * ArrayAdapter's add methods.
 */
public class DrawerOptionAdapter extends ArrayAdapter<CommunityOptions> {
    public DrawerOptionAdapter(Activity activity) {
        // Resource id 0 is passed because getView inflates the row layout itself, so
        // ArrayAdapter's default row inflation is never used.
        super(activity, 0, new ArrayList<CommunityOptions>());
    }

    // Builds the row view for the option at the given `position`
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Get the option at this position from adapter
        final CommunityOptions communityOptions = getItem(position);
        // Reuse the recycled view if there is one, otherwise inflate
        // a new one from XML
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.community_options_list, parent, false);
        }

        TextView nameTextView = (TextView) convertView.findViewById(android.support.v4.R.id.title);
        nameTextView.setText(communityOptions.getName());

        // Return the completed row view
        return convertView;
    }


}

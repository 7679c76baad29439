/*
 * Shows feedback entries as two-line rows, title above description, in a list. Entries are added
 * through the inherited ArrayAdapter methods to a list that starts empty, and getView casts each
 * one to C4tObject, so only C4tObject items may be added.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.BaseActivity;
import com.norrilia.R;

import java.util.ArrayList;

public class FeedbackAdapter extends ArrayAdapter<BaseResource> {
    /**
     * Used to inflate rows. When it is null, getView returns null instead of a row.
     */
    private BaseActivity activity;
    public FeedbackAdapter(BaseActivity activity) {
        super(activity, 0, new ArrayList<BaseResource>());
        this.activity = activity;
    }

    // Builds the row view for the feedback item at the given `position`
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            return null;
        }
        // Get the item at this position from adapter
        final C4tObject entry = (C4tObject)getItem(position);
        // Reuse the recycled view if there is one, otherwise inflate
        // a new one from XML
        ViewHolder viewHolder; // view lookup cache stored in tag
        // A new row looks up its two TextViews once and keeps them in a ViewHolder set as the view
        // tag, so later reuse skips findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView   = inflater.inflate(R.layout.feedback_row, parent, false);
            viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.name);
            viewHolder.descrTextView = (TextView)convertView.findViewById(R.id.description);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled view with no holder tag is replaced by a freshly inflated row and a new
            // holder.
            if (viewHolder == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.person_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.descrTextView = (TextView)convertView.findViewById(R.id.description);
                convertView.setTag(viewHolder);
            }
        }
        // Both texts are set on every bind, so a recycled row never keeps the previous entry's
        // title or description.
        viewHolder.nameTextView.setText(entry.getTitle());
        viewHolder.descrTextView.setText(entry.getDescription());
        return convertView;
    }

    static class ViewHolder {
        TextView nameTextView;
        TextView descrTextView;

    }
}

/*
 * Lists CommunityOptions items, each as a community_options_list row titled with the option's
 * name. Rows are reused when offered, and the title view is looked up again on each bind.
 */
package application.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.resources.CommunityOptions;

import com.norrilia.R;

import java.util.ArrayList;

public class CommunityOptionsListAdapter extends ArrayAdapter<CommunityOptions> {

	public CommunityOptionsListAdapter(Context context) {
		// Starts with an empty list; callers fill it through ArrayAdapter's add methods.
		super(context, 0, new ArrayList<CommunityOptions>());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CommunityOptions entry = this.getItem(position);
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.community_options_list, parent, false);
		}

		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(entry.getName());

		return convertView;
	}

}

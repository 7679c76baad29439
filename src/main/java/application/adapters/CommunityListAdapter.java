/*
 * Shows each C4tObject from CustomAdapter's filtered data as a community_list row. The item's name
 * becomes the title and the summary is hidden, using the inflater the superclass built from the
 * activity.
 */
package application.adapters;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.BaseActivity;
import com.norrilia.R;

import java.util.List;

public class CommunityListAdapter extends CustomAdapter {

	public CommunityListAdapter(BaseActivity activity, List<BaseResource> mData) {
		super(activity, mData);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// getItem reads the filtered list, so positions follow the current search filter.
		C4tObject entry = (C4tObject) this.getItem(position);
		if (convertView == null) {
			convertView = getLayoutInflater().inflate(R.layout.community_list,
					parent, false);
		}

		// No holder is cached, so the views are looked up again on every bind.
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(entry.getName());
		
		TextView summary = (TextView) convertView.findViewById(R.id.summary);
		summary.setVisibility(View.GONE);
		return convertView;
	}
}

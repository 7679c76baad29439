/*
 * Binds C4tObject entries to rows showing a name and a description, caching the two TextViews in a
 * ViewHolder stored as each row's tag. getView inflates a new backlog_row when no view is offered
 * for reuse and reads the holder back from a recycled one. Every item is cast to C4tObject, so
 * other BaseResource types cannot be shown.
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

public class BacklogAdapter extends ArrayAdapter<BaseResource> {

	private BaseActivity activity;

	public BacklogAdapter(BaseActivity activity) {
		super(activity, 0, new ArrayList<BaseResource>());
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (activity == null)
			return null;
		ViewHolder holder;
		// The cast throws ClassCastException if the list holds a BaseResource that is not a
		// C4tObject.
		C4tObject entry = (C4tObject) getItem(position);
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.backlog_row, parent, false);
			holder.nameTextView = (TextView) convertView.findViewById(R.id.name);
			holder.descrTextView = (TextView) convertView
					.findViewById(R.id.description);
			convertView.setTag(holder);
		} else {
			// A recycled view that lacks a holder tag is re-inflated instead of being bound
			// directly.
			holder = (ViewHolder) convertView.getTag();
			// Umm check if the ViewHolder is properly fetched:
			if (holder == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.person_row, parent, false);
				holder = new ViewHolder();
				holder.nameTextView = (TextView) convertView
						.findViewById(R.id.name);
				holder.descrTextView = (TextView) convertView
						.findViewById(R.id.description);
				convertView.setTag(holder);
			}
		}

		// Both fields are set on every call, so a recycled row never keeps the previous item's
		// text.
		holder.nameTextView.setText(entry.getName());
		holder.descrTextView.setText(entry.getDescription());
		return convertView;
	}

	static class ViewHolder {
		TextView nameTextView;
		TextView descrTextView;
	}

}

/*
 * Displays dasha periods as rows with a name, the start and end times, and a next-arrow, drawing
 * in bold red the row whose period contains the current time. Tapping a row whose type is not END
 * builds a nested DashaFragment. Its arguments carry the entry's category id, type and id, and the
 * activity's switchFragment places it in fragmentHolder. A ViewHolder stored in the row tag caches
 * the three views.
 */
package application.adapters;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.BaseActivity;
import com.norrilia.R;

import fragments.BaseFragment;
import fragments.DashaFragment;

import java.util.ArrayList;

public class DashaAdapter extends ArrayAdapter<BaseResource> {

	private BaseActivity activity;

	public DashaAdapter(BaseActivity activity) {
		super(activity, 0, new ArrayList<BaseResource>());
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (activity == null)
			return null;
		ViewHolder holder;
		// Declared final so the click listener below can capture this row's entry.
		final C4tObject entry = (C4tObject) getItem(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.dasha_row, parent, false);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.duration = (TextView) convertView
					.findViewById(R.id.duration);
			holder.next = (ImageView) convertView
					.findViewById(R.id.next);
			
			convertView.setTag(holder);
		} else {
			// A recycled view without a holder tag is re-inflated rather than bound directly.
			holder = (ViewHolder) convertView.getTag();
			// Umm check if the ViewHolder is properly fetched:
			if (holder == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.rule_row, parent, false);
				holder = new ViewHolder();
				holder.name = (TextView) convertView
						.findViewById(R.id.name);
				holder.duration = (TextView) convertView
						.findViewById(R.id.duration);
				holder.next = (ImageView) convertView
						.findViewById(R.id.next);
				convertView.setTag(holder);
			}
		}

		holder.name.setText(entry.getName());
		// Start and end strings are joined by two spaces.
		holder.duration.setText(entry.getStart_time_str()+"  "+entry.getEnd_time_str());
		final long current = System.currentTimeMillis();
		// A period is current when start < now <= end. For example, with start 1000 and end 2000
		// ms, now = 2000 is highlighted and now = 1000 is not.
		if( entry.getStart_time() < current && current <= entry.getEnd_time()){
			Typeface face = Typeface.defaultFromStyle(Typeface.BOLD);
			
			holder.name.setTextColor(activity.getResources().getColor(R.color.red_color));
			holder.name.setTypeface(face);
			
			holder.duration.setTextColor(activity.getResources().getColor(R.color.red_color));
			holder.duration.setTypeface(face);
		}else{
			// Recycled rows must be reset to black normal text, or the highlight would carry over
			// to rows that are not current.
			Typeface face = Typeface.defaultFromStyle(Typeface.NORMAL);
			
			holder.name.setTextColor(activity.getResources().getColor(R.color.black));
			holder.name.setTypeface(face);
			
			holder.duration.setTextColor(activity.getResources().getColor(R.color.black));
			holder.duration.setTypeface(face);
		}
		// Calling equalsIgnoreCase on the literal tolerates a null type, which counts as not END
		// and gets the arrow and click handler.
		if( !"END".equalsIgnoreCase(entry.getType() )){
			holder.next.setVisibility(View.VISIBLE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					BaseFragment subDashaFragment = new DashaFragment();
					Bundle bundle = new Bundle();
					bundle.putString("menu_id",entry.getCategory_id());
					bundle.putString("type",entry.getType());
					bundle.putString("dasha_id", entry.getId());
					subDashaFragment.setArguments(bundle);
					activity.switchFragment(subDashaFragment,R.id.fragmentHolder, true);
				}
			});
		}else{
			holder.next.setVisibility(View.GONE);
			// Clearing the listener matters because a recycled row may still carry one from a
			// non-END entry.
			convertView.setOnClickListener(null);
		}
		return convertView;
	}

	static class ViewHolder {
		TextView name;
		TextView duration;
		ImageView next;
	}

}

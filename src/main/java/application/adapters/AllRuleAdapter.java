/*
 * Renders each rule entry as an all_rule_row view showing the rule description, its result and the
 * rule text, plus a vote summary when a vote total exists. Rows are reused through a ViewHolder
 * kept as the view's tag. Every item is cast to C4tObject, so any other BaseResource added to the
 * list would throw ClassCastException in getView.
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

public class AllRuleAdapter extends ArrayAdapter<BaseResource> {

	private BaseActivity activity;

	public AllRuleAdapter(BaseActivity activity) {
		super(activity, 0, new ArrayList<BaseResource>());
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Returns no view when the adapter was built without an activity, because the activity
		// supplies the layout inflater used below.
		if (activity == null)
			return null;
		ViewHolder holder;
		C4tObject entry = (C4tObject) getItem(position);
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.all_rule_row, parent, false);
			holder.ruleTextView = (TextView) convertView.findViewById(R.id.rule);
			holder.resultTextView = (TextView) convertView
					.findViewById(R.id.result);
			
			holder.ruleDefinitionTextView = (TextView) convertView
					.findViewById(R.id.rule_definition);
			holder.statTextView = (TextView) convertView
					.findViewById(R.id.stat);
			holder.statTitleTextView = (TextView) convertView
					.findViewById(R.id.stat_title);

			convertView.setTag(holder);
		} else {
			// A recycled view without a holder tag is replaced by a fresh inflation rather than
			// bound directly, so every row reaching the binding code has all five TextViews looked
			// up.
			holder = (ViewHolder) convertView.getTag();
			// Umm check if the ViewHolder is properly fetched:
			if (holder == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.all_rule_row, parent, false);
				holder = new ViewHolder();
				holder.ruleTextView = (TextView) convertView
						.findViewById(R.id.rule);
				holder.resultTextView = (TextView) convertView
						.findViewById(R.id.result);
				
				holder.ruleDefinitionTextView = (TextView) convertView
						.findViewById(R.id.rule_definition);
				holder.statTextView = (TextView) convertView
						.findViewById(R.id.stat);
				holder.statTitleTextView = (TextView) convertView
						.findViewById(R.id.stat_title);
				
				convertView.setTag(holder);
			}
		}

		holder.ruleTextView.setText(entry.getRule_description());
		holder.resultTextView.setText(entry.getResult());
		
		
		holder.ruleDefinitionTextView.setText(entry.getRule());
		// A null total hides both the statistics line and its title. Because rows are recycled,
		// this branch must set VISIBLE again, or a row that once held a null total would stay
		// hidden.
		if(entry.getTotal_votes() != null){
			holder.statTextView.setVisibility(View.VISIBLE);
			holder.statTitleTextView.setVisibility(View.VISIBLE);
			// For example, totals of 10, 7 and 3 produce "Total Result: 10, Right : 7, Wrong : 3".
			holder.statTextView.setText("Total Result: "+entry.getTotal_votes()+", Right : "+entry.getTotal_right_votes()+", Wrong : "+entry.getTotal_wrong_votes());
		}else{
			holder.statTextView.setVisibility(View.GONE);
			holder.statTitleTextView.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Caches the row's TextViews so findViewById runs once per inflated row instead of on every
	 * bind.
	 */
	static class ViewHolder {
		TextView ruleTextView;
		TextView resultTextView;
		TextView ruleDefinitionTextView;
		TextView statTextView;
		TextView statTitleTextView;
		
	}

}

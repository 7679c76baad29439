/*
 * Shows rules as rows with the rule text, its result and optional vote statistics. Rows are built
 * from C4tObject items added through the inherited ArrayAdapter methods to a list that starts
 * empty. Each text prefers its description field and falls back to the raw value. The statistics
 * lines appear only when a vote total exists.
 */
package application.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.BaseActivity;
import com.norrilia.R;

import java.util.ArrayList;

public class RuleAdapter extends ArrayAdapter<BaseResource> {
        /**
         * Used to inflate rows. If it is null, getView returns null.
         */
        private BaseActivity activity;
        public RuleAdapter(BaseActivity activity) {
            super(activity, 0, new ArrayList<BaseResource>());
            this.activity = activity;
        }
        // Builds the row view for the rule at the given `position`
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (activity == null) {
                return null;
            }
            // Get the rule at this position from adapter
            final C4tObject entry = (C4tObject)getItem(position);
            // Reuse the recycled view if there is one, otherwise inflate
            // a new one from XML
            ViewHolder viewHolder; // view lookup cache stored in tag
            // A new row stores its four TextViews in a ViewHolder set as the view tag. A recycled
            // view without that tag is replaced by a fresh row.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView   = inflater.inflate(R.layout.rule_row, parent, false);
                viewHolder.ruleTextView = (TextView)convertView.findViewById(R.id.rule);
                viewHolder.resultTextView = (TextView)convertView.findViewById(R.id.result);
                viewHolder.statTextView = (TextView)convertView.findViewById(R.id.stat);
                viewHolder.statTitleTextView = (TextView)convertView.findViewById(R.id.stat_title);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                if (viewHolder == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.rule_row, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.ruleTextView = (TextView) convertView.findViewById(R.id.rule);
                    viewHolder.resultTextView = (TextView)convertView.findViewById(R.id.result);
                    viewHolder.statTextView = (TextView)convertView.findViewById(R.id.stat);
                    viewHolder.statTitleTextView = (TextView)convertView.findViewById(R.id.stat_title);
                    convertView.setTag(viewHolder);
                }
            }
            // A non-empty description takes priority over the raw rule. Example: an empty
            // rule_description with the rule "R1" displays "R1".
            if(!Util.isEmpty(entry.getRule_description())) {
                viewHolder.ruleTextView.setText(entry.getRule_description());
            }else{
                viewHolder.ruleTextView.setText(entry.getRule());
            }
            // The result uses the same fallback: result_description first, otherwise result.
            if(!Util.isEmpty(entry.getResult_description())) {
                viewHolder.resultTextView.setText(entry.getResult_description());
            }else{
                viewHolder.resultTextView.setText(entry.getResult());
            }
            // Only the total is checked for null. With a total of 10, 7 right and no wrong count,
            // the text reads "Total Result: 10, Right : 7, Wrong : null". The title and value
            // views are shown or hidden together, so recycled rows never keep stale statistics.
            if(entry.getTotal_votes() != null) {
                viewHolder.statTextView.setVisibility(View.VISIBLE);
                viewHolder.statTitleTextView.setVisibility(View.VISIBLE);
                viewHolder.statTextView.setText("Total Result: "+entry.getTotal_votes()+", Right : "+entry.getTotal_right_votes()+", Wrong : "+entry.getTotal_wrong_votes());
            }else{
                viewHolder.statTextView.setVisibility(View.GONE);
                viewHolder.statTitleTextView.setVisibility(View.GONE);
            }

            // Return the completed row view
            return convertView;
        }

        /**
         * Holds the four TextViews of one rule_row, looked up once per inflated view.
         */
        static class ViewHolder {
            TextView ruleTextView;
            TextView resultTextView;
            TextView statTextView;
            TextView statTitleTextView;
        }
}

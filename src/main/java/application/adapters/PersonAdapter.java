/*
 * Shows people as rows with a name, a formatted birth date and time, a birth place, how long ago
 * the record was created, a gender and, when known, its creator. Items come from the list passed
 * to the CustomAdapter constructor, and getView casts each one to C4tObject. edit opens the person
 * form for a single entry.
 */
package application.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.BaseActivity;
import com.norrilia.R;

import fragments.BaseFragment;
import fragments.PersonFormFragment;

import java.util.List;

/**
 * Builds person rows with birth details, creation age, gender and creator. Filtering comes from
 * CustomAdapter, whose filter matches names itself and does not call _filter.
 */
public class PersonAdapter extends CustomAdapter {
    /**
     * Needed to inflate rows and to switch fragments. getView returns null when it is null.
     */
    private BaseActivity activity;
    public PersonAdapter(BaseActivity activity, List<BaseResource> objects) {
        super(activity, objects);
        this.activity = activity;
    }

    /**
     * Tests whether the lower-cased name contains the constraint. The constraint is used exactly
     * as given, so it must already be lower case to match. Example: the name "Asha" matches "sha"
     * but not "Sha".
     */
    protected boolean _filter(BaseResource resource, String constraint) {
        C4tObject c4t = (C4tObject)resource;
        if(c4t.getName().toLowerCase().contains(constraint)){
            return true;
        }else{
            return false;
        }
    }

    /**
     * Puts the entry's id and name in a Bundle and shows PersonFormFragment in the fragmentHolder
     * container.
     */
    public void edit(C4tObject entry) {
        BaseFragment formPage = new PersonFormFragment();
        Bundle bundle = new Bundle();
        bundle.putString("id", entry.getId());
        bundle.putString("name", entry.getName());
        formPage.setArguments(bundle);
        activity.switchFragment(formPage,R.id.fragmentHolder,true);
    }



    // Builds the row view for the person at the given `position`
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (activity == null) {
            return null;
        }
        // Get the person at this position from adapter
        final C4tObject entry = (C4tObject)getItem(position);
        // Reuse the recycled view if there is one, otherwise inflate
        // a new one from XML
        ViewHolder viewHolder; // view lookup cache stored in tag
        // A fresh row looks up its six TextViews once and keeps them in a ViewHolder set as the
        // view tag. A recycled view without that tag is replaced by a newly inflated row.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = LayoutInflater.from(activity);
            convertView   = inflater.inflate(R.layout.person_row, parent, false);
            viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.name);
            viewHolder.timeTextView = (TextView)convertView.findViewById(R.id.time);
            viewHolder.placeTextView = (TextView)convertView.findViewById(R.id.place);
            viewHolder.created_byTextView = (TextView)convertView.findViewById(R.id.created_by);
            viewHolder.creation_timeTextView = (TextView)convertView.findViewById(R.id.creation_time);
            viewHolder.genderTextView = (TextView)convertView.findViewById(R.id.gender);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            if (viewHolder == null) {
                convertView = LayoutInflater.from(activity).inflate(R.layout.person_row, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
                viewHolder.timeTextView = (TextView) convertView.findViewById(R.id.time);
                viewHolder.placeTextView = (TextView)convertView.findViewById(R.id.place);
                viewHolder.created_byTextView = (TextView)convertView.findViewById(R.id.created_by);
                viewHolder.creation_timeTextView = (TextView)convertView.findViewById(R.id.creation_time);
                viewHolder.genderTextView = (TextView)convertView.findViewById(R.id.gender);
                convertView.setTag(viewHolder);
            }
        }
        viewHolder.nameTextView.setText(entry.getName());

        // Shows day, month and year, then the time, each part zero-padded. Day 5, month 3, year
        // 1990 at 7:04:09 gives "05-03-1990  07:04:09", with two spaces between date and time. The
        // %d conversions require the birth getters to return integer values.
        viewHolder.timeTextView.setText(String.format("%02d-%02d-%04d  %02d:%02d:%02d", entry.getBirth_day(), entry.getBirth_month(), entry.getBirth_year(), entry.getBirth_hour(), entry.getBirth_min(), entry.getBirth_sec()));
        // The parts are joined with ", " without checking for missing values, so a null state
        // prints as the word null between the commas.
        viewHolder.placeTextView.setText(entry.getBirth_city()+", "+entry.getBirth_state()+", "+entry.getBirth_country());

        // Util.ago turns the creation time into relative text.
        viewHolder.creation_timeTextView.setText(Util.ago(entry.getCreation_time()));
        // Gender is written only when non-empty. Otherwise the TextView is cleared, so a recycled
        // row never shows another person's gender.
        if(!Util.isEmpty(entry.getGender())) {
            viewHolder.genderTextView.setText("" + entry.getGender().toUpperCase());
        }else{
            viewHolder.genderTextView.setText("");
        }
        // The creator line is hidden when there is no user name, and made visible again on a
        // recycled row when there is one.
        if(!Util.isEmpty(entry.getUser_name())) {
            viewHolder.created_byTextView.setVisibility(View.VISIBLE);
            viewHolder.created_byTextView.setText("Created by : "+entry.getUser_name());
        }else{
            viewHolder.created_byTextView.setVisibility(View.GONE);
        }

        // Return the completed row view
        return convertView;
    }

    /**
     * Holds the six TextViews of one person_row, looked up once per inflated view.
     */
    static class ViewHolder {
        TextView nameTextView;
        TextView timeTextView;
        TextView placeTextView;
        TextView created_byTextView;
        TextView creation_timeTextView;
        TextView genderTextView;

    }
}

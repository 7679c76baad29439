/*
 * Renders menu items as rows with a name, a status image, optional vote totals and a right/wrong
 * verification panel, and opens the matching page when a row is tapped. getView binds each
 * C4tObject, and render_buttons colours the panel from the item's verify_status. Tapping right or
 * wrong sends a verify or remove_verify request through ServerRequestHandler, using the person id
 * and server URL held by GlobalData. Only a successful reply changes the entry's status and
 * repaints the row. Items must be C4tObject instances added through the inherited ArrayAdapter
 * methods.
 */
package application.adapters;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import application.callbacks.PostC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.BaseActivity;
import com.norrilia.R;

import fragments.BaseFragment;
import fragments.ChartTabFragment;
import fragments.DashaTabFragment;
import fragments.MenuFragment;
import fragments.MenuTabFragment;
import fragments.PartnerFragment;
import fragments.PersonFormFragment;

import java.util.ArrayList;

public class MenuAdapter extends ArrayAdapter<BaseResource>{
        /**
         * Used to inflate rows, build server requests, show error dialogs and switch fragments. If
         * it is null, getView returns no row.
         */
        private BaseActivity activity;
        String checkedMark = "\u2713";
        public MenuAdapter(BaseActivity activity) {
            super(activity, 0, new ArrayList<BaseResource>());
            this.activity = activity;
        }
        /**
         * Opens PersonFormFragment in the fragmentHolder container, passing the entry's id and
         * name as the "id" and "name" arguments.
         */
        void edit(C4tObject entry) {
            BaseFragment formPage = new PersonFormFragment();
            Bundle bundle = new Bundle();
            bundle.putString("id", entry.getId());
            bundle.putString("name", entry.getName());
            formPage.setArguments(bundle);
            activity.switchFragment(formPage,R.id.fragmentHolder,true);
        }
        /**
         * Matching is case-sensitive. "Y" paints the right button green, "N" paints the wrong
         * button red, and any other value, including null or "U", leaves both white with a prompt.
         * Each branch resets the other button to white, so a recycled row drops the previous
         * item's colours.
         */
        void render_buttons(ViewHolder viewHolder,final C4tObject entry) {
            if("Y".equals(entry.getVerify_status())) {
                viewHolder.rightBtn.setBackgroundResource(R.color.green_color);
                viewHolder.wrongBtn.setBackgroundResource(R.color.white_color);
                viewHolder.verify_statusTextView.setText("You have selected Collect Result.Thank for feedback");
            }else if("N".equals(entry.getVerify_status())) {
                viewHolder.wrongBtn.setBackgroundResource(R.color.red_color);
                viewHolder.rightBtn.setBackgroundResource(R.color.white_color);
                viewHolder.verify_statusTextView.setText("You have selected Wrong Result.Thank for feedback");
            }else{
                viewHolder.wrongBtn.setBackgroundResource(R.color.white_color);
                viewHolder.rightBtn.setBackgroundResource(R.color.white_color);
                viewHolder.verify_statusTextView.setText("Please tell us result correctness");
            }
        }

        // Builds the row view for the menu item at the given `position`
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
            // On first use of a row, all seven views are looked up once and stored in a ViewHolder
            // set as the view tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(activity);
                convertView   = inflater.inflate(R.layout.menu_row, parent, false);
                viewHolder.nameTextView = (TextView)convertView.findViewById(R.id.name);
                viewHolder.statusImageView = (ImageView) convertView.findViewById(R.id.statusImage);
                viewHolder.verifyPanel = (RelativeLayout) convertView.findViewById(R.id.verifyPanel);
                viewHolder.rightBtn = (Button) convertView.findViewById(R.id.rightButtn);
                viewHolder.wrongBtn = (Button) convertView.findViewById(R.id.wrongBtn);
                viewHolder.verify_statusTextView = (TextView) convertView.findViewById(R.id.verifyStatus);
                viewHolder.statTextView = (TextView)convertView.findViewById(R.id.stats);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
                // A reused view lacking a holder is replaced with a newly inflated menu_row and a
                // new holder.
                if (viewHolder == null) {
                    convertView = LayoutInflater.from(getContext()).inflate(R.layout.menu_row, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.nameTextView = (TextView) convertView.findViewById(R.id.name);
                    viewHolder.statusImageView = (ImageView) convertView.findViewById(R.id.statusImage);
                    viewHolder.verifyPanel = (RelativeLayout) convertView.findViewById(R.id.verifyPanel);
                    viewHolder.rightBtn = (Button) convertView.findViewById(R.id.rightButtn);
                    viewHolder.wrongBtn = (Button) convertView.findViewById(R.id.wrongBtn);
                    viewHolder.verify_statusTextView = (TextView) convertView.findViewById(R.id.verifyStatus);
                    viewHolder.statTextView = (TextView)convertView.findViewById(R.id.stats);
                    convertView.setTag(viewHolder);
                }
            }
            viewHolder.nameTextView.setText(entry.getName());
            // Records which item this holder now shows. The server callbacks below compare against
            // it by identity before repainting.
            viewHolder.item = entry;
            // A final copy lets the anonymous listeners and server callbacks reach the holder. A
            // callback repaints it only while it still shows the same item.
            final ViewHolder finalHolder = viewHolder;
            // Each bind sets a new listener, replacing the one left from the row's previous item.
            // A tap toggles the vote. If the status is not "Y" (ignoring case), it asks the server
            // to verify with "Y". Otherwise it sends remove_verify with "U". Example: with status
            // "N", a right tap sends verify "Y", and on success the wrong button turns white and
            // the right one green.
            viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!"Y".equalsIgnoreCase(entry.getVerify_status())) {
                        C4tObject input = new C4tObject();
                        // The request carries the current person's id as id and this menu item's
                        // id as category_id.
                        input.setId(GlobalData.getInstance().getPersonId());
                        input.setCategory_id(entry.getId());
                        input.setVerify_status("Y");
                        ServerRequestHandler userModel = new ServerRequestHandler(activity, true);
                        userModel.setServerUrl(GlobalData.getInstance().getServerURL());
                        userModel.setResource("menu");
                        userModel.actionRequest(input, "verify", new PostC4tCallback() {
                            @Override
                            public void success(BaseResource object) {
                                // The entry changes only after the server confirms. On error, the
                                // status and buttons stay as they were and a dialog shows the
                                // message.
                                entry.setVerify_status("Y");
                                // Skipped if the row was recycled for another item while the
                                // request was pending. The entry keeps its new status and shows it
                                // the next time it is bound.
                                if(finalHolder.item == entry) render_buttons(finalHolder,entry);
                            }

                            @Override
                            public void error(String error_message) {
                                Util.showAlertDialog(activity, error_message, "Message");
                            }
                        });

                    }else{
                        C4tObject input = new C4tObject();
                        input.setId(GlobalData.getInstance().getPersonId());
                        input.setCategory_id(entry.getId());
                        // "U" is the status sent to clear a vote, and render_buttons shows it as
                        // unanswered.
                        input.setVerify_status("U");
                        ServerRequestHandler userModel = new ServerRequestHandler(activity, true);
                        userModel.setServerUrl(GlobalData.getInstance().getServerURL());
                        userModel.setResource("menu");
                        userModel.actionRequest(input, "remove_verify", new PostC4tCallback() {
                            @Override
                            public void success(BaseResource object) {
                                entry.setVerify_status("U");
                                if(finalHolder.item == entry) render_buttons(finalHolder,entry);
                            }

                            @Override
                            public void error(String error_message) {
                                Util.showAlertDialog(activity, error_message, "Message");
                            }
                        });
                    }
                }
            });
            // Mirrors the right button using "N". A tap sends verify "N" unless the status already
            // equals "N" ignoring case, in which case it sends remove_verify with "U".
            viewHolder.wrongBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!"N".equalsIgnoreCase(entry.getVerify_status())) {
                        C4tObject input = new C4tObject();
                        input.setId(GlobalData.getInstance().getPersonId());
                        input.setCategory_id(entry.getId());
                        input.setVerify_status("N");
                        ServerRequestHandler userModel = new ServerRequestHandler(activity, true);
                        userModel.setServerUrl(GlobalData.getInstance().getServerURL());
                        userModel.setResource("menu");
                        userModel.actionRequest(input, "verify", new PostC4tCallback() {
                            @Override
                            public void success(BaseResource object) {
                                // As with the right button, the status is stored first, and the
                                // row is repainted only while it still shows this entry.
                                entry.setVerify_status("N");
                                if(finalHolder.item == entry) render_buttons(finalHolder,entry);
                            }

                            @Override
                            public void error(String error_message) {
                                Util.showAlertDialog(activity, error_message, "Message");
                            }
                        });

                    }else{
                        C4tObject input = new C4tObject();
                        input.setId(GlobalData.getInstance().getPersonId());
                        input.setCategory_id(entry.getId());
                        input.setVerify_status("U");
                        ServerRequestHandler userModel = new ServerRequestHandler(activity, true);
                        userModel.setServerUrl(GlobalData.getInstance().getServerURL());
                        userModel.setResource("menu");
                        userModel.actionRequest(input, "remove_verify", new PostC4tCallback() {
                            @Override
                            public void success(BaseResource object) {
                                entry.setVerify_status("U");
                                if(finalHolder.item == entry) render_buttons(finalHolder,entry);
                            }

                            @Override
                            public void error(String error_message) {
                                Util.showAlertDialog(activity, error_message, "Message");
                            }
                        });
                    }
                }
            });
            // Only "Y" and "N" set an image. For any other status the ImageView is cleared.
            if("Y".equals(entry.getStatus())) {
                viewHolder.statusImageView.setImageResource(R.mipmap.green_right);
            }else if("N".equals(entry.getStatus())) {
                viewHolder.statusImageView.setImageResource(R.mipmap.cross);
            }else{
                viewHolder.statusImageView.setImageDrawable(null);
            }
            // Vote totals appear only when verify is "Y". Otherwise the line is hidden, so a
            // recycled row loses the old counts.
            if("Y".equals(entry.getVerify())) {
                viewHolder.statTextView.setVisibility(View.VISIBLE);
                viewHolder.statTextView.setText("Total Result: "+entry.getTotal_votes()+", Right : "+entry.getTotal_right_votes()+", Wrong : "+entry.getTotal_wrong_votes());
            }else{
                viewHolder.statTextView.setVisibility(View.GONE);
            }
            // The verification panel needs both verify and status to be "Y". render_buttons runs
            // only in that case, because the buttons are hidden otherwise.
            if("Y".equals(entry.getVerify()) && "Y".equals(entry.getStatus())) {
                viewHolder.verifyPanel.setVisibility(View.VISIBLE);
                render_buttons(viewHolder,entry);
            }else{
                viewHolder.verifyPanel.setVisibility(View.GONE);
            }

            // Chooses the page to open, and the order of checks matters. The id test for "CHARTS"
            // runs before the category tests, so an item whose id is "CHARTS" opens
            // ChartTabFragment whatever its category. Any category not listed falls through to
            // MenuFragment.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    BaseFragment menuPage;
                    if("CHARTS".equals(entry.getId())){
                        menuPage = new ChartTabFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("parent_id", entry.getId());
                        menuPage.setArguments(bundle);
                    }else if("RESULT_PAGE".equals(entry.getCategory_id())){
                        menuPage = new MenuTabFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("parent_id", entry.getId());
                        menuPage.setArguments(bundle);
                    }else if("DASHA".equals(entry.getCategory_id())){
                        menuPage = new DashaTabFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("menu_id", entry.getId());
                        menuPage.setArguments(bundle);
                    }else if("HOROSCOPE-MATCH".equals(entry.getCategory_id())){
                        menuPage = new PartnerFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("menu_id", entry.getId());
                        menuPage.setArguments(bundle);
                    }else{
                        menuPage = new MenuFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("parent_id", entry.getId());
                        menuPage.setArguments(bundle);
                    }
                    activity.switchFragment(menuPage, R.id.fragmentHolder, true);
                }
            });

            // Return the completed row view
            return convertView;
        }

        /**
         * Holds the views looked up once per inflated row, plus item, the entry last bound to that
         * row. The asynchronous callbacks use item to tell whether the row still shows their
         * entry.
         */
        static class ViewHolder {
            TextView nameTextView;
            TextView typeTextView;
            Button editBtn;
            Button rightBtn;
            Button wrongBtn;
            TextView verify_statusTextView;
            RelativeLayout verifyPanel;
            ImageView statusImageView;
            TextView statTextView;
            C4tObject item;
        }
}

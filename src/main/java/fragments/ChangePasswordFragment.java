/*
 * Change-password screen with old, new and confirm fields, each with a right-hand icon that
 * toggles whether its text is masked. onCreateView focuses the old-password field and brings up
 * the soft keyboard, wires the submit button, and installs the three toggle listeners. It also
 * reads an "email_id" argument and sets a custom action bar with a back button. submit checks that
 * all three fields are filled and that the new and confirm values match. It then sends a
 * CHANGE_PASSWORD action to the "user" resource with the email id and the old and new passwords.
 * Success shows a toast, and failure shows the server message in an alert.
 */
package fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import application.callbacks.PostC4tCallback;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

public class ChangePasswordFragment extends BaseFragment implements View.OnClickListener {

    private View view;
    private String email_id;
    /**
     * Each flag starts true because the fields start masked. It records whether the matching field
     * is masked now and flips on each icon tap.
     */
    private boolean hideOldPassword = true;
    private boolean hideNewPassword = true;
    private boolean hideConfPassword = true;
    EditText passwordEditText;
    EditText oldPasswordEditText;
    EditText confirmpasswordEditText;
    private Button changePasswordBtn;
    private TextView login;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_change_password, container, false);

        EditText editText = (EditText) view.findViewById(R.id.old_password);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is already
        // showing. With SHOW_FORCED, a keyboard it opens stays up until it is hidden explicitly.
        InputMethodManager imm = (InputMethodManager) getBaseActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);

        changePasswordBtn = (Button) view.findViewById(R.id.change_password_submit);
        changePasswordBtn.setOnClickListener(this);

        login = (TextView) view.findViewById(R.id.login);
        login.setVisibility(View.GONE);
        login.setOnClickListener(this);

        oldPasswordEditText = (EditText) view.findViewById(R.id.old_password);
        passwordEditText = (EditText) view.findViewById(R.id.new_password);
        confirmpasswordEditText = (EditText) view.findViewById(R.id.confirm_new_password);
        // call handles to make the show password and hide password work
        handleShowHideOldPassword();
        handleShowHideNewPassword();
        handleShowHideConfPassword();

        // Without an "email_id" argument the field stays null, and the request carries a null
        // email id.
        Bundle bundle = getArguments();
        if (bundle != null) {
            email_id = bundle.getString("email_id");
        }

        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        // Home and title are turned off so the custom view titled "Change Password" fills the bar.
        // Its back button passes the tap to the activity's back handling.
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        LayoutInflater inflator = LayoutInflater.from(getContext());
        View v = inflator.inflate(R.layout.custom_actionbar, null);
        TextView title = (TextView) v.findViewById(R.id.title_text);
        title.setText("Change Password");
        actionBar.setCustomView(v);
        ImageButton back = (ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        return view;
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.login) {


        } else if (viewId == R.id.change_password_submit) {
            submit();
        }
    }

    private void submit() {

        String oldPassword = oldPasswordEditText.getText().toString();
        final String password = passwordEditText.getText().toString();
        String confirmPassword = confirmpasswordEditText.getText().toString();


        // Checks run in order and stop at the first failure, so only one alert shows at a time.
        // With the old password filled, new "abc" and confirm "abd", only the mismatch alert
        // appears. The match test is exact and case-sensitive, and no length or content rule is
        // applied.
        if (Util.isEmpty(oldPassword) || oldPassword.length() == 0) {
            Util.showAlertDialog(getBaseActivity(), "Please Enter Old Password", "Input Required");
            return;
        } else if (Util.isEmpty(password) || password.length() == 0) {
            Util.showAlertDialog(getBaseActivity(), "Please Enter New Password", "Input Required");
            return;
        } else if (Util.isEmpty(confirmPassword) || confirmPassword.length() == 0) {
            Util.showAlertDialog(getBaseActivity(), "Please Confirm New Password", "Input Required");
            return;
        } else if (!confirmPassword.equals(password)) {
            Util.showAlertDialog(getBaseActivity(), "New Password  and Confirm password mismatch", "Input Required");
            return;
        }

        // The email id comes from the fragment arguments, not from a field on this screen.
        final C4tObject c4tObject = new C4tObject();
        c4tObject.setEmail_id(email_id);
        c4tObject.setOld_password(oldPassword);
        c4tObject.setPassword(password);

        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("user");
        handler.actionRequest(c4tObject, "CHANGE_PASSWORD", new PostC4tCallback() {
            @Override
            public void success(BaseResource baseResource) {
                ((C4tObject) baseResource).setPassword(password);
                // After success the screen stays open, and only this toast reports the change.
                Toast.makeText(getBaseActivity(), "Password changed successfully, Login now!", Toast.LENGTH_LONG).show();
            }

            @Override
            public void error(String message) {
                Util.showAlertDialog(getBaseActivity(), message, "ERROR");

            }
        });
    }

    private void handleShowHideConfPassword() {
        confirmpasswordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Acts only on finger lift. getCompoundDrawables()[2] is the right drawable, so a
                // lift within its width from the field's right edge, in the field's own
                // coordinates, counts as an icon tap. The field must have a right drawable.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    // For a field 600 px wide with a 48 px icon, a lift at x 560 is within 552 and
                    // up, so it toggles. A lift at x 300 does not.
                    if (event.getX() >= (confirmpasswordEditText.getWidth() - confirmpasswordEditText
                            .getCompoundDrawables()[2].getBounds().width())) {

                        // if the password is hidden, show it as plain text and switch the icon to hide
                        if (hideConfPassword) {
                            // setInputType replaces the whole type, so both the class and the
                            // variation are passed. VISIBLE_PASSWORD shows plain characters, and
                            // PASSWORD masks them.
                            confirmpasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            confirmpasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide, 0);
                            hideConfPassword = false;
                        } else {
                            // mask the password again and switch the icon to show
                            confirmpasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            confirmpasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show, 0);
                            hideConfPassword = true;
                        }

                        // Returning true consumes the icon tap, so the field does not also handle
                        // it. Every other touch returns false and gets the EditText's normal
                        // handling.
                        return true;
                    }
                }

                return false;
            }
        });

    }

    /**
     * Same toggle as for the confirm field, applied to the new-password field with its own
     * hideNewPassword flag. This field also needs a right drawable.
     */
    private void handleShowHideNewPassword() {
        passwordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (passwordEditText.getWidth() - passwordEditText
                            .getCompoundDrawables()[2].getBounds().width())) {

                        // if the password is hidden, show it as plain text and switch the icon to hide
                        if (hideNewPassword) {
                            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide, 0);
                            hideNewPassword = false;
                        } else {
                            // mask the password again and switch the icon to show
                            passwordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            passwordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show, 0);
                            hideNewPassword = true;
                        }

                        return true;
                    }
                }

                return false;
            }
        });

    }

    /**
     * Same toggle again, for the old-password field with hideOldPassword. The three flags are
     * independent, so one field can be visible while the others stay masked.
     */
    private void handleShowHideOldPassword() {
        oldPasswordEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (event.getX() >= (oldPasswordEditText.getWidth() - oldPasswordEditText
                            .getCompoundDrawables()[2].getBounds().width())) {

                        // if the password is hidden, show it as plain text and switch the icon to hide
                        if (hideOldPassword) {
                            oldPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                            oldPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_hide, 0);
                            hideOldPassword = false;
                        } else {
                            // mask the password again and switch the icon to show
                            oldPasswordEditText.setInputType(InputType.TYPE_CLASS_TEXT
                                    | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                            oldPasswordEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_show, 0);
                            hideOldPassword = true;
                        }

                        return true;
                    }
                }

                return false;
            }
        });

    }

    /**
     * Hides the search action here. The item must exist in the menu, or findItem returns null.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}

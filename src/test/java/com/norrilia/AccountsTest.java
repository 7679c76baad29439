/*
 * Robolectric tests of the account flows end to end: register, login, wrong password, a stored
 * session surviving a restart, logout and change password. Each test checks the fragment in the
 * holder, the dialogs and toasts, and the session in both default shared preferences and
 * GlobalData, waiting on the server's answers through the shared helpers.
 */
package com.norrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.text.InputType;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import application.handlers.GlobalData;
import fragments.ChangePasswordFragment;
import fragments.HomeTabFragment;
import fragments.LoginFragment;

public class AccountsTest extends AppTest {

    /**
     * Reads the stored session straight from default preferences; null means no session was saved.
     */
    static String storedSession(CommunityHomeActivity activity) {
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("session_id", null);
    }

    /**
     * Counts the rows of the navigation drawer's list; when logged in, it has two.
     */
    static int drawerRows(CommunityHomeActivity activity) {
        return ((ListView) activity.findViewById(R.id.navList)).getAdapter().getCount();
    }

    @Test
    public void registerOpensLoginAndRefusesTakenEmail() throws Exception {
        CommunityHomeActivity activity = launch();
        register(activity, "taken@example.com");

        click(activity, R.id.registerBtn);
        type(activity, R.id.username, "taken@example.com");
        type(activity, R.id.password, "other");
        type(activity, R.id.name, "Someone Else");
        click(activity, R.id.registerBtn);
        // Registering the same email a second time must bring up the server's refusal.
        untilDialog("This email is already registered");
    }

    @Test
    public void loginStoresSessionAndShowsHome() throws Exception {
        CommunityHomeActivity home = newUser("login@example.com");

        assertTrue(holder(home) instanceof HomeTabFragment);
        assertEquals(2, drawerRows(home));
        String session = storedSession(home);
        assertTrue(session != null && !session.isEmpty());
        // The stored session and the in-memory one must agree.
        assertEquals(session, GlobalData.getInstance().getSessionId());
        assertEquals("USER", PreferenceManager.getDefaultSharedPreferences(home).getString("user_type", null));
    }

    @Test
    public void wrongPasswordShowsServerMessage() throws Exception {
        CommunityHomeActivity activity = launch();
        register(activity, "wrongpw@example.com");
        type(activity, R.id.username, "wrongpw@example.com");
        type(activity, R.id.password, "not-it");
        click(activity, R.id.loginBtn);
        untilDialog("Invalid username or password");
        assertTrue(holder(activity) instanceof LoginFragment);
        // A failed login stays on the login screen and stores no session.
        assertNull(storedSession(activity));
    }

    @Test
    public void storedSessionStartsAtHomeAndIsSent() throws Exception {
        String session = storedSession(addPerson(newUser("stay@example.com"), "Stays", "M"));

        // A restart with a saved session must skip login, land on home and load the person added
        // earlier with that session.
        CommunityHomeActivity again = restart();
        assertTrue(holder(again) instanceof HomeTabFragment);
        assertEquals(session, GlobalData.getInstance().getSessionId());
        persons(again, 1);
    }

    @Test
    public void logoutEndsSession() throws Exception {
        CommunityHomeActivity home = newUser("logout@example.com");
        ListView nav = (ListView) home.findViewById(R.id.navList);
        // The large box of drawer row 1 triggers logout.
        nav.getAdapter().getView(1, null, nav).findViewById(R.id.large_box).performClick();

        // The activity reached after logout must show login, the toast and no stored session.
        CommunityHomeActivity loggedOut = next(home);
        assertTrue(holder(loggedOut) instanceof LoginFragment);
        assertEquals("Successfully Logout!", ShadowToast.getTextOfLatestToast());
        assertNull(storedSession(loggedOut));
        assertLoggedOutDrawer(loggedOut);

        // After logout, even a fresh start stays at login.
        assertTrue(holder(restart()) instanceof LoginFragment);
    }

    @Test
    public void changePasswordChecksInOrderThenChanges() throws Exception {
        CommunityHomeActivity activity = launch();
        register(activity, "change@example.com");
        type(activity, R.id.username, "change@example.com");
        click(activity, R.id.changePasswordBtn);
        assertTrue(holder(activity) instanceof ChangePasswordFragment);
        // the eye icon shows the new password as text before any submit
        EditText field = (EditText) activity.findViewById(R.id.new_password);
        // The ACTION_UP lands one pixel inside the field's right edge, where the icon's touch area
        // is expected.
        field.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, field.getWidth() - 1, 1, 0));
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, field.getInputType());

        // Each submit stops at the first empty field in the order old, new, confirm, then checks
        // that new and confirm match, all before any request is made.
        click(activity, R.id.change_password_submit);
        assertEquals("Please Enter Old Password", dialogMessage());
        type(activity, R.id.old_password, "wrong");
        click(activity, R.id.change_password_submit);
        assertEquals("Please Enter New Password", dialogMessage());
        type(activity, R.id.new_password, "newsecret");
        click(activity, R.id.change_password_submit);
        assertEquals("Please Confirm New Password", dialogMessage());
        type(activity, R.id.confirm_new_password, "different");
        click(activity, R.id.change_password_submit);
        // The double space is part of the expected message.
        assertEquals("New Password  and Confirm password mismatch", dialogMessage());

        type(activity, R.id.confirm_new_password, "newsecret");
        click(activity, R.id.change_password_submit);
        // With every local check passing, the server judges the old password and answers in a
        // dialog titled ERROR.
        untilDialog("Old password is wrong");
        assertEquals("ERROR", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        type(activity, R.id.old_password, "secret");
        click(activity, R.id.change_password_submit);
        until(() -> "Password changed successfully, Login now!".equals(ShadowToast.getTextOfLatestToast()));

        activity.onBackPressed();
        assertTrue(holder(activity) instanceof LoginFragment);
        type(activity, R.id.username, "change@example.com");
        type(activity, R.id.password, "secret");
        click(activity, R.id.loginBtn);
        // After the change, the old password is refused and the new one logs in.
        untilDialog("Invalid username or password");
        login(activity, "change@example.com", "newsecret");
    }
}

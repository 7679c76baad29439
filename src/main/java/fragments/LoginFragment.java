/*
 * Builds the login form and routes its three buttons. A login posts a User to the server's login
 * resource. On success, the session, name and user type go to both local preferences and
 * GlobalData, the community is set to HOME, and the home activity replaces this one. Change
 * password passes the typed username on as email_id.
 */
package fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import application.callbacks.PostC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.User;

import com.norrilia.CommunityHomeActivity;
import com.norrilia.R;

/**
 * Login screen. A good login stores the session, name and user type, then opens the home screen.
 * It also opens the register and change-password screens.
 */
public class LoginFragment extends BaseFragment implements View.OnClickListener {

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The layout is inflated afresh on every call, so the view field always points at the
        // current layout that the click handlers read.
        view = inflater.inflate(R.layout.fragment_login, container, false);
        view.findViewById(R.id.loginBtn).setOnClickListener(this);
        view.findViewById(R.id.registerBtn).setOnClickListener(this);
        view.findViewById(R.id.changePasswordBtn).setOnClickListener(this);
        return view;
    }

    public void onLoginButtonClick(View v) {
        // The username field is sent as email_id.
        String username = ((EditText) view.findViewById(R.id.username)).getText().toString();
        String password = ((EditText) view.findViewById(R.id.password)).getText().toString();

        User user = new User();
        user.setEmail_id(username);
        user.setPassword(password);

        // true asks for the progress dialog while the post runs.
        ServerRequestHandler serverRequest = new ServerRequestHandler(getBaseActivity(), true);
        serverRequest.setServerUrl(GlobalData.getInstance().getServerURL());
        serverRequest.setResource("login");
        serverRequest.postDataRequest(user, new PostC4tCallback() {
            @Override
            public void success(BaseResource response) {
                // The cast relies on the answer being read into a User, the same type that was
                // posted.
                User loggedIn = (User) response;
                // Preferences keep the login across restarts and GlobalData holds it for this run,
                // so both must be set.
                Util.setLocalStringVariable(getBaseActivity(), "session_id", loggedIn.getSessionId());
                Util.setLocalStringVariable(getBaseActivity(), "name", loggedIn.getName());
                Util.setLocalStringVariable(getBaseActivity(), "user_type", loggedIn.getUser_type());
                GlobalData.getInstance().setSessionId(loggedIn.getSessionId());
                GlobalData.getInstance().setName(loggedIn.getName());
                GlobalData.getInstance().setUserType(loggedIn.getUser_type());

                // A community with id HOME is the starting point the home activity receives.
                C4tObject community = new C4tObject();
                community.setId("HOME");
                GlobalData.getInstance().setCommunity(community);
                startActivity(new Intent(getBaseActivity(), CommunityHomeActivity.class));
                // Finishing this activity keeps back navigation from returning to the login
                // screen.
                getBaseActivity().finish();
            }

            @Override
            public void error(String errorMessage) {
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.loginBtn) {
            onLoginButtonClick(v);
        } else if (v.getId() == R.id.registerBtn) {
            getBaseActivity().switchFragment(new RegisterFragment(), R.id.fragmentHolder, true);
        } else if (v.getId() == R.id.changePasswordBtn) {
            ChangePasswordFragment fragment = new ChangePasswordFragment();
            Bundle bundle = new Bundle();
            // Whatever is typed as username, even an empty string, goes to the change-password
            // screen as email_id.
            bundle.putString("email_id", ((EditText) view.findViewById(R.id.username)).getText().toString());
            fragment.setArguments(bundle);
            getBaseActivity().switchFragment(fragment, R.id.fragmentHolder, true);
        }
    }
}

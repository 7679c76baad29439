/*
 * Sign-up screen that collects a username, password and name and posts them as a User to the
 * "register" resource. On success it goes to the login screen; on failure it shows the server's
 * error message. A separate login button goes straight to the login screen. Both buttons share
 * onClick, which dispatches by view id.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import application.callbacks.PostC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.User;

import com.norrilia.R;

public class RegisterFragment extends BaseFragment implements View.OnClickListener {

    private Button loginButton;
    private Button registerButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_register, container, false);
        loginButton = (Button) view.findViewById(R.id.loginBtn);
        loginButton.setOnClickListener(this);
        registerButton = (Button) view.findViewById(R.id.registerBtn);
        registerButton.setOnClickListener(this);
        return view;
    }

    public void onLoginButtonClick(View view){
        getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);
    }

    public void onRegisterButtonClick(View view){
        // Fields are looked up through the activity and read without checks, so empty values are
        // posted as they are.
        EditText username = (EditText) getBaseActivity().findViewById(R.id.username);
        EditText password = (EditText) getBaseActivity().findViewById(R.id.password);
        EditText name = (EditText) getBaseActivity().findViewById(R.id.name);
        String username_value = username.getText().toString();
        String password_value = password.getText().toString();
        String name_value = name.getText().toString();
        User user = new User();
        // The username field is stored as the user's email id.
        user.setEmail_id(username_value);
        user.setPassword(password_value);
        user.setName(name_value);
        ServerRequestHandler serverRequest = new ServerRequestHandler(getBaseActivity(),true);
        String serverURL = GlobalData.getInstance().getServerURL();
        serverRequest.setServerUrl(serverURL);
        // Uses the "register" resource at the server URL from GlobalData; postDataRequest sends
        // the new user.
        serverRequest.setResource("register");
        serverRequest.postDataRequest(user, new PostC4tCallback() {
            @Override
            public void success(BaseResource response) {
                // Only a successful registration leads to login; an error keeps the user on this
                // form with an alert.
                getBaseActivity().switchFragment(new LoginFragment(), R.id.fragmentHolder, true);
            }
            @Override
            public void error(String errorMessage){
                Util.showAlertDialog(getBaseActivity(),errorMessage,"Message");
            }
        });
    }

    @Override
    public void onClick(View view) {
        // The two checks are independent, and a view can match at most one of these ids.
        if (view.getId() == R.id.loginBtn) {
            onLoginButtonClick(view);
        }
        if (view.getId() == R.id.registerBtn) {
            onRegisterButtonClick(view);
        }
    }
}

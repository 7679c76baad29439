/*
 * Shows a backlog entry form and sends it to the server's "backlog" resource. onCreateView wires
 * the save button and reads an optional "id" argument, and onClick routes the save tap to
 * onSaveButtonClick. That method checks the name, builds a C4tObject from the name, description
 * and tag fields, and picks the request type by whether an id is present. With no id it posts a
 * new entry and opens BacklogFragment on success. With an id it sends a "modify" action and opens
 * PersonFragment on success. In both cases a server error shows its message in an alert.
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
import application.resources.C4tObject;

import com.norrilia.R;

public class BacklogFormFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Id of the entry being edited. It stays null when there are no arguments or no "id" key, and
     * then a save creates a new entry.
     */
    private String id;
    private Button registerButton;
    private Button fetchButton;
    private Button saveButton;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_backlog_form, container, false);
        saveButton = (Button) view.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        // Editing an existing entry: its id comes as an argument.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        return view;
    }

    public void onSaveButtonClick(View view) {


        // The fields are looked up through the activity, so this only works while the form layout
        // is attached to the activity's view hierarchy. An empty name stops the save before any
        // request, shows an alert and moves focus back to the name field.
        final EditText nameView = (EditText) getBaseActivity().findViewById(R.id.name);
        final String name = nameView.getText().toString();
        if (Util.isEmpty(name)) {
            Util.showAlertDialog(getBaseActivity(), "Name cannot be empty", "Message");
            nameView.requestFocus();
            return;
        }

        final C4tObject c4tObject = new C4tObject();
        c4tObject.setName(name);
        // The id is set only when editing, so a new entry reaches the server without one.
        if (!Util.isEmpty(id)) {
            c4tObject.setId(id);
        }
        c4tObject.setName(name);



        final EditText descView = (EditText) getBaseActivity().findViewById(R.id.description);
        final String desc = descView.getText().toString();
        c4tObject.setDescription(desc);

        final EditText tagView = (EditText) getBaseActivity().findViewById(R.id.tag);
        final String tag = tagView.getText().toString();
        c4tObject.setTag(tag);

        // The same empty-id test chooses between create, a post, and update, a "modify" action.
        if (Util.isEmpty(id)) {
            ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
            handler.setServerUrl(GlobalData.getInstance().getServerURL());
            handler.setResource("backlog");
            handler.postDataRequest(c4tObject, new PostC4tCallback() {
                @Override
                public void success(BaseResource baseResource) {
                    getBaseActivity().switchFragment(new BacklogFragment(), R.id.fragmentHolder, true);
                }

                @Override
                public void error(String message) {
                    Util.showAlertDialog(getBaseActivity(), message, "Message");
                }
            });
        } else {
            ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
            handler.setServerUrl(GlobalData.getInstance().getServerURL());
            handler.setResource("backlog");
            handler.actionRequest(c4tObject, "modify",new PostC4tCallback() {
                @Override
                public void success(BaseResource baseResource) {

                    getBaseActivity().switchFragment(new PersonFragment(), R.id.fragmentHolder, true);
                }

                @Override
                public void error(String message) {
                    Util.showAlertDialog(getBaseActivity(), message, "Message");
                }
            });
        }

    }

    /**
     * Only the save button is registered with this listener, so other ids pass through with no
     * action.
     */
    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.saveBtn) {
            onSaveButtonClick(view);
        }
    }
}

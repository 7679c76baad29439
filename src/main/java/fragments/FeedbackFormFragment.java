/*
 * Form for creating or changing a feedback entry. The save button goes through onClick to
 * onSaveButtonClick, which reads the name and description fields and builds a C4tObject. With no
 * id it posts the object to the "feedback" resource; with an id it sends a "modify" action
 * instead. A successful create opens FeedbackFragment, a successful modify opens PersonFragment,
 * and errors appear in an alert dialog.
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

public class FeedbackFormFragment extends BaseFragment implements View.OnClickListener {
    private Button saveButton;
    private Button registerButton;
    private Button fetchButton;
    private String id;
    View view ;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        view = inflater.inflate(R.layout.fragment_feedback_form, container, false);
        // Only the save button gets a listener, and onClick dispatches on the clicked view's id.
        saveButton = (Button)view.findViewById(R.id.saveBtn);
        saveButton.setOnClickListener(this);
        // Editing an existing entry: its id comes as an argument.
        Bundle bundle = getArguments();
        if (bundle != null) {
            id = bundle.getString("id");
        }
        return view;
    }

    public void onSaveButtonClick(View v) {
        // Fields are looked up through the activity, so they are found anywhere in its view
        // hierarchy, not only in this fragment's view.
        EditText nameEtxt = (EditText) getBaseActivity().findViewById(R.id.name);
        String name = nameEtxt.getText().toString();

        //Validate for empty  fields
        if (Util.isEmpty(name)) {
            // An empty name stops the save before any request is made and moves focus back to the
            // field.
            Util.showAlertDialog(getBaseActivity(), "Title cannot be empty", "Message");
            nameEtxt.requestFocus();
            return;
        }
        C4tObject c4tObj = new C4tObject();
        // The same text fills both name and title. The id is set only when it is not empty by
        // Util.isEmpty, so a new entry is posted without one.
        c4tObj.setName(name);
        if(!Util.isEmpty(id))
            c4tObj.setId(id);
        c4tObj.setTitle(name);

        EditText descriptionEtxt = (EditText) getBaseActivity().findViewById(R.id.description);
        c4tObj.setDescription(descriptionEtxt.getText().toString());

        //Server calls to add a new feedback
        if(Util.isEmpty(id)) {
            ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
            requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
            requestHandler.setResource("feedback");
            requestHandler.postDataRequest(c4tObj, new PostC4tCallback() {
                @Override
                public void success(BaseResource baseResource) {
                    //show feedback list screen
                    getBaseActivity().switchFragment(new FeedbackFragment(), R.id.fragmentHolder, true);
                }

                @Override
                public void error(String errmsg) {
                    Util.showAlertDialog(getBaseActivity(), errmsg, "Message");
                }
            });
        }else{
            //ACTION REQUEST
            ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
            requestHandler.setServerUrl(GlobalData.getInstance().getServerURL());
            requestHandler.setResource("feedback");

            // Both branches use the configured server URL and the "feedback" resource. This one
            // sends the object with its id as a "modify" action and does not post it.
            requestHandler.actionRequest(c4tObj, "modify", new PostC4tCallback() {
                @Override
                public void success(BaseResource baseResource) {
                    getBaseActivity().switchFragment(new PersonFragment(), R.id.fragmentHolder, true);
                }

                @Override
                public void error(String errmsg) {
                    Util.showAlertDialog(getBaseActivity(), errmsg, "Message");
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // Any other clicked id is ignored.
        switch (view.getId()){
            case R.id.saveBtn:
                onSaveButtonClick(view);
                break;
        }
    }
}

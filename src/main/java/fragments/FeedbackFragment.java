/*
 * Reuses MenuFragment's list, refresh and error handling, swapping in a feedback request and
 * adapter and showing an add button that opens FeedbackFormFragment.
 */
package fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import application.adapters.FeedbackAdapter;
import application.handlers.ServerRequestHandler;
import application.resources.BaseResource;

import com.norrilia.R;

/**
 * The feedback list, with an add button that opens the feedback form.
 */
public class FeedbackFragment extends MenuFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        Button addBtn = (Button) view.findViewById(R.id.addBtn);
        // The add button of the shared list layout is made visible for this list.
        addBtn.setVisibility(View.VISIBLE);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().switchFragment(new FeedbackFormFragment(), R.id.fragmentHolder, true);
            }
        });
        return view;
    }

    @Override
    protected ServerRequestHandler newRequest() {
        // The handler is built from scratch rather than from super.newRequest, so neither
        // parent_id nor person_id is sent.
        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("feedback");
        handler.setQueryId("QUERY_GET_ALL");
        // A fixed parameter pair is sent in place of the menu arguments.
        handler.setParamArgs("dummy:dummy");
        return handler;
    }

    @Override
    protected ArrayAdapter<BaseResource> newAdapter() {
        return new FeedbackAdapter(getBaseActivity());
    }
}

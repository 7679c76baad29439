package fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import java.util.List;

import application.adapters.FeedbackAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

/**
 * The feedback list, with an add button that opens the feedback form.
 */
public class FeedbackFragment extends BaseFragment {

    private View view;
    private ListView listView;
    private SwipeRefreshLayout swipeContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_list_layout, container, false);
            listView = (ListView) view.findViewById(R.id.list);
            Button addBtn = (Button) view.findViewById(R.id.addBtn);
            addBtn.setVisibility(View.VISIBLE);
            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getBaseActivity().switchFragment(new FeedbackFormFragment(), R.id.fragmentHolder, true);
                }
            });
            swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchAndShowData();
                }
            });
            fetchAndShowData();
        }
        return view;
    }

    @Override
    public void fetchAndShowData() {
        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("feedback");
        handler.setQueryId("QUERY_GET_ALL");
        handler.setParamArgs("dummy:dummy");
        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> list) {
                swipeContainer.setRefreshing(false);
                FeedbackAdapter adapter = new FeedbackAdapter(getBaseActivity());
                adapter.addAll(list);
                listView.setAdapter(adapter);
            }

            @Override
            public void error(String message) {
                swipeContainer.setRefreshing(false);
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}

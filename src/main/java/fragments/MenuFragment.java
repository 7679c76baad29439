/*
 * Shows a server list with pull-to-refresh. onCreateView builds the view once and fetches the
 * list. newRequest and newAdapter are the hooks subclasses override, and each fetch builds a fresh
 * adapter from the answer. parent_id comes from the arguments and defaults to main_menu.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.List;

import application.adapters.MenuAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

/**
 * The menu items under the "parent_id" argument for the current person; a tap on a row opens the
 * page MenuAdapter picks for it. Other server lists reuse it with their own request and adapter.
 */
public class MenuFragment extends BaseFragment {

    private View view;
    private ListView listView;
    private SwipeRefreshLayout swipeContainer;
    private String parent_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built and fetched only once; later calls return the same view, so parent_id
        // is read from the arguments just the first time.
        if (view == null) {
            parent_id = "main_menu";
            Bundle bundle = getArguments();
            if (bundle != null && bundle.getString("parent_id") != null) {
                parent_id = bundle.getString("parent_id");
            }
            view = inflater.inflate(R.layout.fragment_list_layout, container, false);
            listView = (ListView) view.findViewById(R.id.list);
            swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
            swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    fetchAndShowData();
                }
            });
            // The first fetch runs at creation; after that, only a swipe or a call to
            // fetchAndShowData reloads the list.
            fetchAndShowData();
        }
        return view;
    }

    /**
     * The request for the list: the menu items under parent_id for the current person.
     */
    protected ServerRequestHandler newRequest() {
        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("menu");
        handler.setQueryId("QUERY_MENU");
        // e.g. parent_id main_menu and person 5 give "parent_id:main_menu,person_id:5".
        handler.setParamArgs("parent_id:" + parent_id + ",person_id:" + GlobalData.getInstance().getPersonId());
        return handler;
    }

    /**
     * The adapter that shows the answer's rows.
     */
    protected ArrayAdapter<BaseResource> newAdapter() {
        return new MenuAdapter(getBaseActivity());
    }

    @Override
    public void fetchAndShowData() {
        // The empty C4tObject is the template resource handed to the request.
        newRequest().getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> list) {
                // Both outcomes stop the refresh spinner; otherwise it would keep spinning after a
                // swipe.
                swipeContainer.setRefreshing(false);
                // A new adapter per fetch makes a refresh replace the rows instead of adding to
                // them.
                ArrayAdapter<BaseResource> adapter = newAdapter();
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
        // Search is hidden for every list built on this class.
        menu.findItem(R.id.menu_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
}

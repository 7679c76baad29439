package fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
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
 * page MenuAdapter picks for it.
 */
public class MenuFragment extends BaseFragment {

    private View view;
    private ListView listView;
    private SwipeRefreshLayout swipeContainer;
    private String parent_id;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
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
            fetchAndShowData();
        }
        return view;
    }

    @Override
    public void fetchAndShowData() {
        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("menu");
        handler.setQueryId("QUERY_MENU");
        handler.setParamArgs("parent_id:" + parent_id + ",person_id:" + GlobalData.getInstance().getPersonId());
        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> list) {
                swipeContainer.setRefreshing(false);
                MenuAdapter adapter = new MenuAdapter(getBaseActivity());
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

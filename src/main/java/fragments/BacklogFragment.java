/*
 * Lists open backlog entries under a header of global counts, and pull-to-refresh reloads both.
 * onCreateView builds the list, adapter, add button and refresh listener only on its first call
 * and keeps the inflated view in a field, so later calls reuse it. The action bar is rebuilt and
 * data is fetched on every call. Loading runs in a fixed order: fetchAndShowStatData fills the
 * total, open and closed counts from the "stat" resource and then calls fetchAndShowData. That
 * method replaces the adapter contents with the results of the "backlog" query. Each callback
 * stops the swipe indicator.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import application.adapters.BacklogAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

import java.util.List;

public class BacklogFragment extends BaseFragment  {

    private BacklogAdapter adapter;
    private ListView listView;
    private View view;
    private SearchView searchView;
    /**
     * Reset to 0 on first creation, on pull-to-refresh and whenever a non-empty list result
     * arrives.
     */
    int page = 0;
    private Button addBtn;
    private SwipeRefreshLayout swipeContainer;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and cached, so coming back to this fragment keeps the existing
        // list and adapter instead of rebuilding them.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_backlogs, container, false);
            page = 0;
            listView = (ListView) view.findViewById(R.id.list);
            addBtn = (Button) view.findViewById(R.id.addBtn);

            // The add button shows only when the user type is C4T_ADMIN or ASTROLOGER, compared
            // ignoring case. Any other type hides it, and so does null, because
            // equalsIgnoreCase(null) returns false.
            if("C4T_ADMIN".equalsIgnoreCase(GlobalData.getInstance().getUserType()) || "ASTROLOGER".equalsIgnoreCase(GlobalData.getInstance().getUserType()))
                addBtn.setVisibility(View.VISIBLE);
            else
                addBtn.setVisibility(View.GONE);

            addBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    BacklogFormFragment fragment = new BacklogFormFragment();
                    getBaseActivity().switchFragment(fragment, R.id.fragmentHolder, true);
                }
            });

            adapter = new BacklogAdapter(getBaseActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int i, long l) {

                }
            });

            swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
            // Registers pull-to-refresh once, against the cached view.
            handleRefresh();

        }

        // Runs on every onCreateView, so the custom bar titled with the app name replaces whatever
        // bar the previous screen set. Its back button is hidden on this screen.
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        LayoutInflater inflator = LayoutInflater.from(getContext());
        View v = inflator.inflate(R.layout.custom_actionbar, null);
        TextView title = (TextView) v.findViewById(R.id.title_text);
        title.setText(R.string.app_name);
        actionBar.setCustomView(v);
        ImageButton back = (ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        back.setVisibility(View.GONE);
        // Starts the stat-then-list load each time the view is created, including when the cached
        // view is reused.
        fetchAndShowStatData();

        return view;
    }

    /**
     * Loads the GLOBAL_STAT record into the header counts, then loads the list. The list loads
     * whether or not the stat fetch succeeds.
     */
    public void fetchAndShowStatData() {

        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("stat");
        handler.setQueryId("QUERY_BY_ID");
        handler.setParamArgs("id:GLOBAL_STAT");
        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> baseResources) {
                swipeContainer.setRefreshing(false);
                // An empty result keeps the header's previous values and still loads the list.
                if (baseResources.size() == 0) {
                    fetchAndShowData();
                    return;
                }

                // Only the first record is used. Null counts become 0 before display, so a record
                // with total 12 and open and closed both null shows "12", "0" and "0".
                C4tObject statObj = (C4tObject) baseResources.get(0);
                TextView textView = (TextView) view.findViewById(R.id.total);
                if(statObj.getTotal() == null)
                    statObj.setTotal(0l);
                if(statObj.getTotal_close() == null)
                    statObj.setTotal_close(0l);
                if(statObj.getTotal_open() == null)
                    statObj.setTotal_open(0l);
                textView.setText(statObj.getTotal() +"");
                textView = (TextView) view.findViewById(R.id.total_open);
                textView.setText(statObj.getTotal_open() + "");
                textView = (TextView) view.findViewById(R.id.total_close);
                textView.setText(statObj.getTotal_close() +"");

                // Called only after the header is filled, so the list request starts after the
                // stat response has arrived.
                fetchAndShowData();

            }

            @Override
            public void error(String message) {
                swipeContainer.setRefreshing(false);
                Util.showAlertDialog(getBaseActivity(), message, "Message");
                fetchAndShowData();
            }
        });

    }

    @Override
    public void fetchAndShowData() {

        ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
        handler.setResource("backlog");
        handler.setQueryId("QUERY_GET_ALL_OPEN");
        handler.setParamArgs("dummy:dummy");
        handler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> baseResources) {
                swipeContainer.setRefreshing(false);
                // An empty result leaves the adapter as it is. That is the previous list on an
                // ordinary load, or an empty list after a pull-to-refresh, because onRefresh
                // clears it first.
                if (baseResources.size() == 0) {

                    return;
                }
                // Clearing before adding replaces the contents instead of appending, so repeated
                // loads do not duplicate entries.
                adapter.clear();
                page = 0;
                adapter.addAll(baseResources);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void error(String message) {
                swipeContainer.setRefreshing(false);
                Util.showAlertDialog(getBaseActivity(), message, "Message");
            }
        });

    }

    /**
     * Hides the search action on this screen. The menu must contain that item, or findItem returns
     * null.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }


    private void handleRefresh() {
        swipeContainer = (SwipeRefreshLayout)view.findViewById(R.id.swipeContainer);
        // A pull resets the page and restarts the whole sequence from the stat request, so the
        // header counts refresh along with the list.
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                // The list is cleared before the fetch, so it stays empty if the list request
                // fails.
                page = 0;
                adapter.clear();
                fetchAndShowStatData();

            }
        });

        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light,
                android.R.color.holo_green_light, android.R.color.holo_blue_bright);
    }
}

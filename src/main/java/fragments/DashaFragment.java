/*
 * Lists dasha periods fetched from the server in a ListView wrapped in a pull-to-refresh
 * container. onCreateView reads menu_id, dasha_id and type from the arguments, builds the list and
 * starts the first fetch. fetchAndShowData sends these values with the current person id as a
 * "menu" query and, on success, swaps in a new DashaAdapter that holds the results. A swipe-down
 * calls fetchAndShowData again, and both callback paths stop the refresh spinner.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import application.adapters.DashaAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

import java.util.List;

public class DashaFragment extends BaseFragment {
    private View view;
    private SwipeRefreshLayout swipeContainer;
    private ListView listView;
    /**
     * These three fields come from arguments of the same names and stay null when an argument is
     * absent.
     */
    private String menu_id;
    private String type;
    private String dasha_id;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list, adapter, listeners and first fetch are set up only once. A recreated view
        // reuses them without fetching again.
        if (view == null) {
            Bundle bundle = getArguments();
            if (bundle != null) {
                if(bundle.getString("menu_id")!=null)
                    this.menu_id = bundle.getString("menu_id");
                if(bundle.getString("dasha_id")!=null)
                    this.dasha_id = bundle.getString("dasha_id");
                if(bundle.getString("type")!=null)
                    this.type = bundle.getString("type");
            }
            view  = inflater.inflate(R.layout.fragment_dasha, container, false);
            listView = (ListView) view.findViewById(R.id.list);
            // An empty adapter lets the list be attached before the first response arrives.
            DashaAdapter adapter = new DashaAdapter(getBaseActivity());
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                }
            });
            // Must be assigned before fetchAndShowData, because its callbacks call setRefreshing
            // on it.
            swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
            fetchAndShowData();
            handleRefresh();
        }
        // The custom action bar is applied on every onCreateView, outside the cached block, so
        // returning to this fragment restores its title bar.
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);
        LayoutInflater inflator = LayoutInflater.from(getContext());
        View v = inflator.inflate(R.layout.custom_actionbar, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.title_text);
        tvTitle.setText(R.string.app_name);
        actionBar.setCustomView(v);
        //back button for tab based screens is not required.
        ImageButton back =(ImageButton) v.findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().onBackPressed();
            }
        });
        back.setVisibility(View.GONE);
        return view;
    }

    /**
     * Wraps str in an HTML span that colours it red.
     */
    public String getRed(String str){
        return "<span style='color:red'>"+str+"</span>";
    }

    @Override
    public void fetchAndShowData() {
        ServerRequestHandler requestHandler = new ServerRequestHandler(getBaseActivity(), true);
        requestHandler.setResource("menu");
        requestHandler.setQueryId("QUERY_MENU");
        // Null fields are concatenated as the text "null". From ChartTabFragment's dasha tab this
        // gives "parent_id:VIMSOTRI_DASHA,person_id:", then the person id, then
        // ",type:null,dasha_id:null".
        requestHandler.setParamArgs("parent_id:"+ menu_id+",person_id:"+GlobalData.getInstance().getPersonId()+",type:"+type+",dasha_id:"+dasha_id);
        requestHandler.getDataRequest(new C4tObject(), new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> listResources) {
                swipeContainer.setRefreshing(false);
                // An empty result leaves the current adapter and its rows unchanged.
                if (listResources.size() == 0) {
                    return;
                }
                C4tObject parent_menu = (C4tObject) listResources.get(0);

                // A fresh adapter replaces the old one, so a refresh shows only the latest results
                // and does not add them to the earlier rows.
                DashaAdapter adapter = new DashaAdapter(getBaseActivity());
                listView.setAdapter(adapter);
                adapter.addAll(listResources);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String errmsg) {
                swipeContainer.setRefreshing(false);
                Util.showAlertDialog(getBaseActivity(), errmsg, "Message");
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    private void handleRefresh() {
        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Pull-to-refresh fetches the periods again
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                fetchAndShowData();
            }
        });
        // Configure the refreshing colors
        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright);
    }
}

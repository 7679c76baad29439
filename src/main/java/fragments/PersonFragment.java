/*
 * Shows the server's list of persons in a ListView with pull-to-refresh and a search box that
 * filters through the adapter. onCreateView inflates the layout once and keeps it, reading
 * "order_by" from arguments with "name" as the default. Every onCreateView call resets the action
 * bar's custom view and fetches the list again. A tap stores the chosen person's details in
 * GlobalData as display strings and opens the main menu, while a long press passes the person to
 * the adapter's edit. fetchAndShowData asks for all persons ordered by order_by and installs a new
 * adapter with the result.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.SearchView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import application.adapters.PersonAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

import java.util.List;

public class PersonFragment extends BaseFragment {

    private ListView listView;
    private PersonAdapter adapter;
    private SwipeRefreshLayout swipeContainer;
    private SearchView searchView;
    private Button addBtn;
    EditText searchText;
    /**
     * Reset to 0 when the view is first built, on every pull-to-refresh, and after every
     * successful fetch.
     */
    int page=0;
    /**
     * Sort key sent to the server as "order_by:<value>"; set only when the view is first built.
     */
    private String order_by;
    /**
     * Non-null once built, so later onCreateView calls reuse it without re-reading arguments or
     * re-attaching listeners.
     */
    private View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Returns true only when the search value contains '*': the asterisks are removed and the rest
     * must equal the whole name, ignoring case. For example, "ann*" matches "Ann" but not "Anna",
     * and "ann" without a star matches nothing.
     */
    protected boolean _filter(BaseResource cellData, String searchValue){
        C4tObject person = (C4tObject) cellData;
        boolean wildCard = false;
        if(searchValue.contains("*")) {
            wildCard = true;
            searchValue = searchValue.replace("*", "");
        }

        if(wildCard){
            if(!Util.isEmpty(person.getName()) && person.getName().toLowerCase().equalsIgnoreCase(searchValue))
                return true;
        }

        return false;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if(view == null) {
            view  = inflater.inflate(R.layout.fragment_persons, container, false);
            page = 0;
            order_by="name";
            Bundle bundle = this.getArguments();
            // A null or missing "order_by" argument keeps the default "name".
            if(bundle!=null && bundle.getString("order_by")!=null)
                order_by=bundle.getString("order_by");
            listView = (ListView) view.findViewById(R.id.list);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    Object obj = parent.getItemAtPosition(position);
                    C4tObject person = (C4tObject) obj;
                    GlobalData.getInstance().setPersonId(person.getId());
                    GlobalData.getInstance().setPersonName(person.getName());
                    // Dates are formatted with zero padding as day-month-year, two spaces, then
                    // time: day 5, month 3, 1990, 7:04:09 gives "05-03-1990  07:04:09".
                    GlobalData.getInstance().setPersonBirthTime(String.format("%02d-%02d-%04d  %02d:%02d:%02d",person.getBirth_day(),person.getBirth_month(),person.getBirth_year(),person.getBirth_hour(),person.getBirth_min(),person.getBirth_sec()));
                    GlobalData.getInstance().setPersonBirthLocation(person.getBirth_city()+", "+person.getBirth_state()+", "+person.getBirth_country());
                    // Coordinates are formatted as degrees-minutes-seconds plus direction for each
                    // axis, e.g. "10-7-30 NORTH, 73-51-0 EAST".
                    GlobalData.getInstance().setPersonBirthCordinates(person.getLatitude_degrees()+"-"+person.getLatitude_minutes()+"-"+person.getLatitude_seconds()+" "+person.getLatitude_direction()+", "+person.getLongitude_degrees()+"-"+person.getLongitude_minutes()+"-"+person.getLongitude_seconds()+" "+person.getLongitude_direction());
                    GlobalData.getInstance().setPersonGender(person.getGender());
                    MenuFragment menuFragment = new MenuFragment();
                    Bundle bundle = new Bundle();
                    // The menu fragment is told to open at the "main_menu" entry.
                    bundle.putString("parent_id","main_menu");
                    menuFragment.setArguments(bundle);
                    getBaseActivity().switchFragment(menuFragment, R.id.fragmentHolder, true);

                }});
            // A long press opens the person in the form for editing.
            listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    adapter.edit((C4tObject) parent.getItemAtPosition(position));
                    // Returning true marks the long press as handled, so the item click does not
                    // also fire.
                    return true;
                }
            });
            swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
            searchText=(EditText)view.findViewById(R.id.search_text);
            searchText.addTextChangedListener(new TextWatcher() {

                public void afterTextChanged(Editable s) {

                    String text = s.toString();
                    // Each edit re-filters the current adapter, once there is one, with the whole
                    // search text.
                    if(adapter != null)
                        adapter.getFilter().filter(text);
                }

                public void beforeTextChanged(CharSequence s, int start,
                                              int count, int after) {

                }

                public void onTextChanged(CharSequence s, int start,
                                          int before, int count) {
                }

            });
            // The refresh listener is attached before the first fetch below runs.
            handleRefresh();
        }
        // This action bar setup runs on every onCreateView, including when the cached view is
        // reused.
        final ActionBar actionBar = getBaseActivity().getSupportActionBar();

        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        LayoutInflater inflator = LayoutInflater.from(getContext());
        View v = inflator.inflate(R.layout.custom_actionbar, null);

        ((TextView) v.findViewById(R.id.title_text)).setText(R.string.app_name);
        actionBar.setCustomView(v);

        final ImageButton backButton = (ImageButton) v.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // The back button is hidden on this screen, so it acts as the top of the navigation.
        backButton.setVisibility(View.GONE);

        // Data is fetched on every onCreateView, so returning to this screen reloads the list.
        fetchAndShowData();
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return view;
    }

    @Override
    public void fetchAndShowData(){
        ServerRequestHandler serverRequest = new ServerRequestHandler(getBaseActivity(),true);
        serverRequest.setResource("person");
        serverRequest.setQueryId("QUERY_GET_ALL");
        // Sent as "order_by:" plus the sort key, e.g. "order_by:name".
        serverRequest.setParamArgs("order_by:"+order_by);
        // An empty object is sent as the criteria; the query id selects all persons.
        C4tObject searchCriteria = new C4tObject();
        serverRequest.getDataRequest(searchCriteria, new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> res) {
                // The refresh spinner is stopped on both success and error, so a pull never leaves
                // it spinning.
                swipeContainer.setRefreshing(false);
                // An empty first result returns early; after that an empty result empties the list.
                if(res.size()==0 && adapter == null)
                    return;
                // A fresh adapter replaces the old one, so text already in the search box is not
                // reapplied to the new list.
                adapter = new PersonAdapter(getBaseActivity(),res);
                page=0;
                listView.setAdapter(adapter);
            }
            @Override
            public void error(String errorMessage){
                swipeContainer.setRefreshing(false);
                Util.showAlertDialog(getBaseActivity(),errorMessage,"Message");
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hide items that should be hidden now.
        menu.findItem(R.id.menu_search).setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }
    /**
     * Pulling down resets page and refetches; the four colors are cycled by the refresh spinner.
     */
    private void handleRefresh(){

        swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                page=0;
                fetchAndShowData();
            }
        });
        swipeContainer.setColorSchemeResources(android.R.color.holo_red_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_green_light,
                android.R.color.holo_blue_bright);
    }
}

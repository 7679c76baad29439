/*
 * Lets the user pick a match partner. It loads all persons from the server, sorted by "order_by"
 * (default "name"), drops those whose gender equals the current person's gender stored in
 * GlobalData, and lists the rest. Tapping a row stores that person's id as the partner id in
 * GlobalData and switches to HoroscopeMatchFragment. Typing in the search box runs the adapter's
 * filter, and pulling down reloads. The list and its listeners are built once and cached, while
 * the custom action bar and the data fetch are redone on every onCreateView call.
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
import android.view.MenuItem;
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

import java.util.ArrayList;
import java.util.List;

public class PartnerFragment extends BaseFragment {
    private ListView listView;
    private SearchView searchView;
    private Button addBtn;
    private View view;
    private SwipeRefreshLayout swipeContainer;
    private PersonAdapter adapter;
    int page = 0;
    private String order_by;

    public PartnerFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true only when the query contains "*" and the person's name equals the query,
     * ignoring case, after every asterisk is removed. For example, "*Anna" matches the name
     * "anna", while "Anna" without an asterisk never matches. A name that Util.isEmpty reports as
     * empty never matches.
     */
    protected boolean _filter(BaseResource item, String newText) {
        C4tObject person = (C4tObject) item;
        boolean wildcard = false;
        boolean match = false;
        if (newText.contains("*")) {
            wildcard = true;
            newText = newText.replace("*", "");
        }

        if (wildcard) {
            if (!Util.isEmpty(person.getName())) {
                String value =  person.getName().toLowerCase();
                match = value.equalsIgnoreCase(newText);
             }
            if (match)
                return true;
        }
        return false;
    }

    EditText searchText;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached, so the list setup and the "order_by" argument are handled only on
        // the first call.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_persons, container, false);

            page = 0;
            order_by = "name";

            Bundle bundle = getArguments();
            if(bundle != null && bundle.getString("order_by") != null){
                order_by = bundle.getString("order_by");
            }

            listView = (ListView) view.findViewById(R.id.list);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                @Override
                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int position, long id) {

                    C4tObject obj = (C4tObject) adapterView.getItemAtPosition(position);
                    GlobalData.getInstance().setPartnerId(obj.getId());

                    HoroscopeMatchFragment fragment = new HoroscopeMatchFragment();
                    getBaseActivity().switchFragment(fragment, R.id.fragmentHolder, true);
                }
            });

            // handleRefresh looks up the swipe layout through view, so it must run after
            // inflation. It also assigns swipeContainer, which the next line sets again to the
            // same layout.
            handleRefresh();

            swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

            searchText = (EditText) view.findViewById(R.id.search_text);
            searchText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    String text = s.toString();
                    // The adapter exists only once a non-empty list has been loaded
                    if (adapter != null) {
                        adapter.getFilter().filter(text);
                    }
                }
            });
        }

        // Action bar setup runs on every call, even when the cached view is returned, and it
        // replaces the custom view each time.
        ActionBar actionBar = getBaseActivity().getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(true);

        View actionBarView = LayoutInflater.from(getContext()).inflate(R.layout.custom_actionbar, null);

        // Title
        TextView heading = (TextView) actionBarView.findViewById(R.id.title_text);
        heading.setText("Select Partner for Match");

        actionBar.setCustomView(actionBarView);

        ImageButton backButton = (ImageButton) actionBarView.findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v){
                getActivity().onBackPressed();
            }

        });
        // The back button gets a click listener but is then hidden, so the listener only matters
        // if something makes the button visible.
        backButton.setVisibility(View.GONE);

        // Data is fetched on every onCreateView, so returning to this fragment reloads the list.
        fetchAndShowData();
        getBaseActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        return view;
    }

    @Override
    public void fetchAndShowData() {
        // Without a stored gender the list cannot be filtered, so the user is told and no request
        // is sent.
        String gender = GlobalData.getInstance().getPersonGender();
        if(gender == null){
            Util.showAlertDialog(getBaseActivity(),"This horoscope is not created with proper gender. Please create horoscope with proper gender for match", "Message");
            return;
        }
        ServerRequestHandler serverRequest = new ServerRequestHandler(getBaseActivity(), true);
        serverRequest.setResource("person");
        serverRequest.setQueryId("QUERY_GET_ALL");
        // With the default ordering this sends "order_by:name".
        serverRequest.setParamArgs("order_by:" + order_by);

        serverRequest.getDataRequest(new C4tObject() , new GetC4tCallback() {
            @Override
            public void success(List<BaseResource> personList) {
                swipeContainer.setRefreshing(false);
                // An empty result returns before a new adapter is set, so any earlier list stays
                // on screen.
                if (personList.size() == 0)
                    return;

                List<BaseResource> person_list_filter = new ArrayList<>();
                for (BaseResource item : personList) {
                    C4tObject person = (C4tObject) item;
                    String gender = person.getGender();
                    // The current gender is read again for each item. Persons whose gender equals
                    // it, ignoring case, are skipped: a current "Male" skips "male" and keeps
                    // "Female". A person with a null gender is kept, because
                    // equalsIgnoreCase(null) returns false.
                    String p_gender= GlobalData.getInstance().getPersonGender();
                    if(p_gender.equalsIgnoreCase(gender)) {
                        continue;
                    }

                    person_list_filter.add(person);
                }

                // Each successful load replaces the adapter, so from then on the search filter
                // works on this new list.
                adapter = new PersonAdapter(getBaseActivity(), person_list_filter);
                page = 0;
                listView.setAdapter(adapter);

            }

            @Override
            public void error(String errorMessage) {
                // On failure the refresh spinner is stopped and the server's message is shown in a
                // dialog.
                swipeContainer.setRefreshing(false);
                Util.showAlertDialog(getBaseActivity(), errorMessage, "Message");
            }
        });
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchItem = menu.findItem(R.id.menu_search);
        searchItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    private void handleRefresh() {
        swipeContainer =(SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
        // Setup refresh listener
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull-down resets page and repeats the same request, including the gender
                // check.
                page = 0;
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

/*
 * Lists every rule under one id, fetched from the server with the same menu query as the result
 * screen plus the flag all_rules:Y and shown through an AllRuleAdapter. The view, list and swipe
 * container are created once and shared with the fetch callbacks; pulling down runs the same fetch
 * again. Tapping a row does nothing.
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

import application.adapters.AllRuleAdapter;
import application.adapters.MenuAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

import java.util.List;

public class RulesFragment extends BaseFragment {
	private SwipeRefreshLayout swipeContainer;
	private ListView listView;
	private Button addBtn;
	private SearchView searchView;
	private View view;
	private String id;

	int page = 0;

	public RulesFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (view == null) {
			Bundle bundle = getArguments();
			// Without an "id" argument, id stays null and string concatenation sends the text null
			// as parent_id.
			if (bundle != null && bundle.getString("id") != null) {
				id = bundle.getString("id");
			}
			view = inflater.inflate(R.layout.fragment_rules, container, false);

			page = 0;

			listView = (ListView) view.findViewById(R.id.list);
			// A placeholder adapter that the first non-empty fetch replaces with an
			// AllRuleAdapter.
			final MenuAdapter adapter = new MenuAdapter(getBaseActivity());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

				}
			});

			// Assigned before the first fetch because the callbacks call setRefreshing on it.
			swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

			fetchAndShowData();
			handleRefresh();

		}

		// The action bar is set up on every call, reused view or not: app name as title, back
		// button hidden.
		ActionBar actionBar = getBaseActivity().getSupportActionBar();
		actionBar.setDisplayShowHomeEnabled(true);
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setDisplayShowTitleEnabled(true);

		View mCustomView = LayoutInflater.from(getContext()).inflate(R.layout.custom_actionbar, null);
		TextView mTitleTextView = (TextView) mCustomView.findViewById(R.id.title_text);
		mTitleTextView.setText(R.string.app_name);

		actionBar.setCustomView(mCustomView);

		ImageButton backBtn = (ImageButton) mCustomView.findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				getActivity().onBackPressed();
			}
		});
		backBtn.setVisibility(View.GONE);

		return view;
	}

	/**
	 * Wraps the text in an inline-styled red span, giving an HTML fragment.
	 */
	public String getRed(String s) {
		return "<span style='color:red'>" + s + "</span>";
	}

	@Override
	public void fetchAndShowData() {
		ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
		handler.setResource("menu");
		handler.setQueryId("QUERY_MENU");
		// For an id of 12 and a person id of 7 this sends "parent_id:12,person_id:7,all_rules:Y".
		handler.setParamArgs("parent_id:" + id + ",person_id:" + GlobalData.getInstance().getPersonId() + ",all_rules:Y");
		C4tObject resource = new C4tObject();

		handler.getDataRequest(resource, new GetC4tCallback() {
			@Override
			public void success(List<BaseResource> lstResource) {
				swipeContainer.setRefreshing(false);
				// No rows leaves the current list as it is, though the refresh spinner still
				// stops.
				if (lstResource.size() == 0) {
					return;
				}

				C4tObject object = (C4tObject) lstResource.get(0);

				// Each successful fetch installs a new adapter, so a refresh replaces the rows and
				// resets page to 0.
				AllRuleAdapter adapter = new AllRuleAdapter(getBaseActivity());
				listView.setAdapter(adapter);
				page = 0;
				adapter.addAll(lstResource);
				adapter.notifyDataSetChanged();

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
		MenuItem item = menu.findItem(R.id.menu_search);
		// The search action is hidden on this screen.
		item.setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}

	private void handleRefresh() {
		// Lookup the swipe container view
		swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Pulling down runs the full fetch again; its callbacks stop the spinner on both
				// success and error.
				fetchAndShowData();
			}
		});
		// Configure the refreshing colors
		swipeContainer.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright);
	}

}

/*
 * Shows a list of menu entries fetched from the server for one parent id and can read aloud a
 * commentary fetched with the same query. The inflated view, the list and the swipe container are
 * built once and then shared by the fetch callbacks and the refresh listener. Tapping an entry
 * opens a MenuTabFragment or another ResultFragment, passing the entry's id as the new parent_id,
 * so lists can nest level by level. The speech engine exists only between onResume and onPause,
 * and speak relies on that.
 */
package fragments;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;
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

import application.adapters.MenuAdapter;
import application.adapters.RuleAdapter;
import application.callbacks.GetC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.handlers.Util;
import application.resources.BaseResource;
import application.resources.C4tObject;

import com.norrilia.R;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ResultFragment extends BaseFragment {
	private SwipeRefreshLayout swipeContainer;
	private ListView listView;
	private Button addBtn;
	private SearchView searchView;
	private View view;
	private String parent_id;
	HashMap commentryMap;
	String doshCommentry;
	TextToSpeech textToSpeech;

	int page = 0;

	public ResultFragment() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	/**
	 * Stops any current utterance, then speaks with QUEUE_FLUSH, so pending text is dropped and
	 * only the newest commentary is heard.
	 */
	public void speak(String text) {
		if (textToSpeech.isSpeaking()) {
			textToSpeech.stop();
		}
		textToSpeech.speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The inflated view is kept for the life of the instance. Inflation and the first fetch
		// therefore happen once, while the buttons and action bar below are set up on every call.
		// The speech engine is made in onResume.
		if (view == null) {
			Bundle bundle = getArguments();
			// Used when there are no arguments or no "parent_id" argument, so the first screen
			// queries this root key.
			parent_id = "main_manu";
			if (bundle != null && bundle.getString("parent_id") != null) {
				parent_id = bundle.getString("parent_id");
			}
			view = inflater.inflate(R.layout.fragment_result, container, false);

			page = 0;

			listView = (ListView) view.findViewById(R.id.list);
			// Starts as an empty placeholder adapter; the first non-empty fetch replaces it with a
			// RuleAdapter, whose items the click handler casts to C4tObject.
			final MenuAdapter adapter = new MenuAdapter(getBaseActivity());
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

					C4tObject resource = (C4tObject) adapterView.getItemAtPosition(i);

					BaseFragment fragment;

					// Comparing against the literal keeps a null category from throwing; such
					// entries take the else branch and open a nested ResultFragment.
					if ("RESULT_PAGE".equals(resource.getCategory_id())) {

						MenuTabFragment mFragment = new MenuTabFragment();
						Bundle args = new Bundle();
						args.putString("parent_id", resource.getId());
						fragment = mFragment;
						fragment.setArguments(args);
					} else {
						ResultFragment mFragment = new ResultFragment();
						Bundle args = new Bundle();
						args.putString("parent_id", resource.getId());
						fragment = mFragment;
						fragment.setArguments(args);
					}

					getBaseActivity().switchFragment(fragment, R.id.fragmentHolder, true);

				}
			});

			// Must be assigned before fetchAndShowData, because both fetch callbacks call
			// setRefreshing on it.
			swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);

			fetchAndShowData();
			handleRefresh();

		}

		// Looked up on every call, so the listener is attached again even when the cached view is
		// reused.
		Button commentryBtn = (Button) view.findViewById(R.id.commentryBtn);
		commentryBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fetchAndSpeakCommentryData();
			}
		});

		// The custom action bar is rebuilt on each onCreateView: the title is the app name and the
		// back button is hidden.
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

		TextView nameTF = (TextView) view.findViewById(R.id.name);
		nameTF.setText(GlobalData.getInstance().getPersonName());

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new engine is made on each resume, because onPause shuts the previous one down;
		// English is set only when initialisation does not report ERROR.
		textToSpeech = new TextToSpeech(getBaseActivity().getApplicationContext(), new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (status != TextToSpeech.ERROR) {
					textToSpeech.setLanguage(Locale.ENGLISH);
				}
			}
		});
	}

	@Override
	public void onPause() {
		// Shutting down releases the engine; onResume makes a new one.
		if (textToSpeech != null) {
			textToSpeech.stop();
			textToSpeech.shutdown();
		}
		super.onPause();
	}

	public void fetchAndSpeakCommentryData() {
		ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
		handler.setResource("menu");
		handler.setQueryId("QUERY_MENU");
		// Parameters are comma-separated key:value pairs; with the default parent and a person id
		// of 7 this gives "parent_id:main_manu,person_id:7,commnentry:Y".
		handler.setParamArgs("parent_id:" + parent_id + ",person_id:" + GlobalData.getInstance().getPersonId() + ",commnentry:Y");
		C4tObject resource = new C4tObject();

		handler.getDataRequest(resource, new GetC4tCallback() {
			@Override
			public void success(List<BaseResource> lstResource) {
				swipeContainer.setRefreshing(false);
				// An empty result speaks nothing; otherwise only the first entry's description is
				// spoken and the rest are ignored.
				if (lstResource.size() == 0) {
					return;
				}
				C4tObject object = (C4tObject) lstResource.get(0);
				String commentry = object.getDescription();
				speak(commentry);

			}

			@Override
			public void error(String message) {
				swipeContainer.setRefreshing(false);
				Util.showAlertDialog(getBaseActivity(), message, "Message");
			}
		});
	}

	@Override
	public void fetchAndShowData() {
		ServerRequestHandler handler = new ServerRequestHandler(getBaseActivity(), true);
		handler.setResource("menu");
		handler.setQueryId("QUERY_MENU");
		handler.setParamArgs("parent_id:" + parent_id + ",person_id:" + GlobalData.getInstance().getPersonId());
		C4tObject resource = new C4tObject();

		handler.getDataRequest(resource, new GetC4tCallback() {
			@Override
			public void success(List<BaseResource> lstResource) {
				// An empty result leaves the current adapter and list unchanged.
				swipeContainer.setRefreshing(false);
				if (lstResource.size() == 0) {
					return;
				}
				C4tObject object = (C4tObject) lstResource.get(0);
				// A fresh adapter is made on each fetch, so a refresh replaces the rows instead of
				// adding to them, and page goes back to 0.
				RuleAdapter adapter = new RuleAdapter(getBaseActivity());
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
		// The search action is hidden while this list is shown.
		item.setVisible(false);
		super.onPrepareOptionsMenu(menu);
	}

	/**
	 * The pull gesture fetches the results again.
	 */
	private void handleRefresh() {

		swipeContainer = (SwipeRefreshLayout) view.findViewById(R.id.swipeContainer);
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				fetchAndShowData();
			}
		});
		swipeContainer.setColorSchemeResources(android.R.color.holo_red_light, android.R.color.holo_orange_light, android.R.color.holo_green_light,
				android.R.color.holo_blue_bright);
	}

}

/*
 * Base class for the app's fragments. It holds the owning BaseActivity, a DatabaseHandler and an
 * optional ListView whose adapter the search box filters. onCreate stores the activity and the
 * handler, and onActivityCreated turns on the options menu. onCreateOptionsMenu attaches a query
 * listener to the search item only when a subclass returns true from isSearchRequired.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import application.adapters.CustomAdapter;
import application.handlers.DatabaseHandler;

import com.norrilia.BaseActivity;
import com.norrilia.R;

public abstract class BaseFragment extends Fragment {

    private BaseActivity activity;
    DatabaseHandler handler;

    private ListView listView;

    public ListView getListView() {
        return listView;
    }

    public void setListView(ListView listView) {
        this.listView = listView;
    }
    /**
     * Null until onCreate has run, because the activity is captured there.
     */
    public BaseActivity getBaseActivity() {
        return activity;
    }

    /**
     * Empty hook that data-loading subclasses override.
     */
    public void fetchAndShowData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (BaseActivity) getActivity();
        handler = DatabaseHandler.getInstance(getBaseActivity());
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Without this call the fragment does not receive onCreateOptionsMenu or
        // onPrepareOptionsMenu.
        setHasOptionsMenu(true);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_list_layout, container, false);
        return rootView;
    }

    /**
     * Builds the tag FragmentPagerAdapter gives its pages, "android:switcher:" + pager id + ":" +
     * position. For pager id 7 on page 2 that is "android:switcher:7:2". It searches only the
     * child fragment manager and returns null when no fragment there has that tag.
     */
    protected Fragment getActiveFragment(ViewPager container) {
        String name = "android:switcher:" + container.getId() + ":" + container.getCurrentItem();
        Fragment fragment = getChildFragmentManager().findFragmentByTag(name);
        return fragment;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        // The menu must contain R.id.menu_search, and its action view must be a support
        // SearchView.
        if (isSearchRequired()) {

            MenuItem searchItem = menu.findItem(R.id.menu_search);
            SearchView searchView = (SearchView) searchItem.getActionView();
            searchView.setIconifiedByDefault(true);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

                @Override
                public boolean onQueryTextChange(String newText) {
                    // Returning false while no list or adapter is set leaves the query to
                    // SearchView's default handling. Once they are set, the adapter must be a
                    // CustomAdapter, and typing and submitting run the same filter.
                    if(listView == null)
                        return false;
                    if (listView.getAdapter() == null)
                        return false;
                    ((CustomAdapter) listView.getAdapter()).getFilter().filter(newText);

                    return true;
                }

                @Override
                public boolean onQueryTextSubmit(String query) {
                    if(listView == null)
                        return false;
                    if (listView.getAdapter() == null)
                        return false;
                    ((CustomAdapter) listView.getAdapter()).getFilter().filter(query);

                    return true;
                }

            });
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    protected boolean isSearchRequired() {
        return false;
    }
}

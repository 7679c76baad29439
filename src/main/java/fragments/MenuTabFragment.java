/*
 * Shows a seven-tab pager for one record id. onCreateView reads "parent_id" from the arguments
 * (default "main_manu"), inflates the layout once, and wires a ViewPager to a
 * PagerSlidingTabStrip. The pager is backed by the inner adapter on the child fragment manager.
 * The adapter builds each tab's fragment on demand and passes the id along, so every tab except
 * the last works on the same record. fetchAndShowData forwards a refresh to whichever child page
 * getActiveFragment reports, and the options menu hides the search item while this fragment is
 * shown.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;

import com.astuetz.PagerSlidingTabStrip;
import com.norrilia.R;

public class MenuTabFragment extends BaseFragment {

    private ListView listView;
    private SearchView searchView;
    private Button addBtn;
    private View view;
    private SwipeRefreshLayout swipeContainer;
    int page = 0;
    private ViewPager viewPager;
    private String parent_id;

    public MenuTabFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached in a field, so later calls (for example when coming back
        // from the back stack) reuse it with its pager and tabs. The arguments are therefore read
        // only on the first call.
        if(view == null) {
            parent_id = "main_manu";
            Bundle bundle = getArguments();
            if(bundle != null && bundle.getString("parent_id") != null){
                parent_id = bundle.getString("parent_id");
            }

            view = inflater.inflate(R.layout.fragment_menu_tab, container, false);
            if(viewPager == null) {
                viewPager = (ViewPager) view.findViewById(R.id.pager);
            }

            // The child fragment manager makes the pages nested fragments owned by this fragment,
            // so their lifecycle follows this fragment rather than the activity.
            FragmentManager fragmentManager = getChildFragmentManager();
            viewPager.setAdapter(new MyFragmentPagerAdapter(fragmentManager));

            PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
            // Attach the view pager to the tab strip
            tabsStrip.setViewPager(viewPager);
        }
        return view;
    }

    @Override
    public void fetchAndShowData() {
        // Only the page reported by getActiveFragment is refreshed; when it returns null, nothing
        // happens.
        Fragment fragment =  getActiveFragment(viewPager);
        if(fragment != null) {
            ((BaseFragment) fragment).fetchAndShowData();
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem searchMenuItem = menu.findItem(R.id.menu_search);
        // The search item is hidden here, so this screen offers no search from the options menu.
        searchMenuItem.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    // Return the order of the fragments in the view pager
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        // Returns total number of pages
        @Override
        public int getCount() {
            // This count must equal the number of positions handled in getItem and getPageTitle.
            // Any position beyond those would get a null fragment and an empty title.
            return 7;
        }

        // Returns the fragment to display for each page
        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;

            // Position 0 receives the id under the key "parent_id", while positions 1 to 5 receive
            // it under "id", so each child type reads its own key.
            if (position == 0) {
                fragment = new ResultFragment();

                Bundle bundle = new Bundle();
                bundle.putString("parent_id", parent_id);
                fragment.setArguments(bundle);
            }
            else if (position == 1) {
                fragment = new RulesFragment();

                Bundle bundle = new Bundle();
                bundle.putString("id", parent_id);
                fragment.setArguments(bundle);
            }
            else if (position == 2) {
                // Positions 2 to 5 all reuse ChartFragment and differ only in the "chart" value.
                // For example, position 4 passes "D9", which matches the "D9" tab title at the
                // same position.
                fragment = new ChartFragment();

                Bundle bundle = new Bundle();
                bundle.putString("id", parent_id);
                bundle.putString("chart", "BIRTH_CHART");
                fragment.setArguments(bundle);
            }
            else if (position == 3) {
                fragment = new ChartFragment();

                Bundle bundle = new Bundle();
                bundle.putString("id", parent_id);
                bundle.putString("chart", "D7");
                fragment.setArguments(bundle);
            }
            else if (position == 4) {
                fragment = new ChartFragment();

                Bundle bundle = new Bundle();
                bundle.putString("id", parent_id);
                bundle.putString("chart", "D9");
                fragment.setArguments(bundle);
            }
            else if (position == 5) {
                fragment = new ChartFragment();

                Bundle bundle = new Bundle();
                bundle.putString("id", parent_id);
                bundle.putString("chart", "D10");
                fragment.setArguments(bundle);
            }
            else if (position == 6) {
                // The last tab gets only a fixed "menu_id" value and no record id, so it does not
                // depend on parent_id.
                fragment = new DashaFragment();

                Bundle bundle = new Bundle();
                bundle.putString("menu_id", "VIMSOTRI_DASHA");
                fragment.setArguments(bundle);
            }
            else{
                fragment=null;
            }
            return fragment;
        }

        // Returns the page title for the top indicator
        @Override
        public CharSequence getPageTitle(int position) {
            // Positions outside 0 to 6 keep this empty label.
            String tabLabel = new String();
            if(position == 0) {
                tabLabel = "Applied Rules";
            }
            else if (position == 1) {
                tabLabel = "All Rules";
            }
            else if (position == 2) {
                tabLabel = "Birth Chart";
            }
            else if (position == 3) {
                tabLabel = "D7";
            }
            else if (position == 4) {
                tabLabel = "D9";
            }
            else if (position == 5) {
                tabLabel = "D10";
            }
            else if (position == 6) {
                tabLabel = "Vimshotri Dasha";
            }
            return tabLabel;
        }

    }
}

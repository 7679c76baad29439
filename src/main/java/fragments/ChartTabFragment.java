/*
 * Shows a person's charts as swipeable tabs: a ViewPager inside fragment_chart_tab gets its pages
 * from a nested FragmentPagerAdapter, and a PagerSlidingTabStrip draws one tab for each page. The
 * static position constants link the adapter methods, since getPageTitle and getItem both branch
 * on the same numbers and getCount returns TOTAL. The id received as parent_id goes to each
 * ChartFragment page, while the last two pages open a DashaFragment and a RulesFragment with fixed
 * arguments. The inflated view and its adapter are built on the first onCreateView and reused on
 * later calls.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.norrilia.R;

public class ChartTabFragment extends BaseFragment {
    /**
     * Id handed to every ChartFragment page as its "id" argument. It is set in onCreateView before
     * the adapter is created and defaults to "main_manu" when no "parent_id" argument is present.
     */
    String parent_id;
    /**
     * Page positions, each one more than the one before: BIRTH_CHART is 0, MOON_CHART is 1, D3 is
     * 2, and so on up to D60 at 17. Inserting or reordering a constant shifts every later
     * position, which changes both the tab titles and the fragments built for those tabs.
     */
    public static int BIRTH_CHART = 0;
    public static int MOON_CHART = BIRTH_CHART + 1;
    public static int D3 = MOON_CHART + 1;
    public static int D4 = D3 + 1;
    public static int D5 = D4 + 1;
    public static int D6 = D5 + 1;
    public static int D7 = D6 + 1;
    public static int D8 = D7 + 1;
    public static int D9 = D8 + 1;
    public static int D10 = D9 + 1;
    public static int D12 = D10 + 1;
    public static int D16 = D12 + 1;
    public static int D20 = D16 + 1;
    public static int D24 = D20 + 1;
    public static int D27 = D24 + 1;
    public static int D40 = D27 + 1;
    public static int D45 = D40 + 1;
    public static int D60 = D45 + 1;

    /**
     * The two non-chart pages follow the charts: VIMSOTRI_DASHA is 18 and ALL_RULES is 19.
     */
    public static int VIMSOTRI_DASHA = D60 + 1;
    public static int ALL_RULES = VIMSOTRI_DASHA + 1;

    /**
     * Page count, 20, which is one past the last position. getCount returns it, so every position
     * from 0 to TOTAL - 1 needs a branch in both getPageTitle and getItem.
     */
    public static int TOTAL = ALL_RULES + 1;

    /**
     * Kept across onCreateView calls so the pager, its adapter and the tab strip are set up only
     * on the first call.
     */
    private View view;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only the first call reads arguments and inflates the layout. Later calls, such as when
        // the fragment comes back from the back stack, return the same view.
        if (view == null){
            Bundle bundle = getArguments();
            this.parent_id = "main_manu";
            if(bundle!=null){
                if(bundle.getString("parent_id")!=null)
                    this.parent_id = bundle.getString("parent_id");
            }
            view = inflater.inflate(R.layout.fragment_chart_tab, container, false);
            if (viewPager == null) {
                viewPager = (ViewPager) view.findViewById(R.id.pager);
            }
            // The child fragment manager makes the page fragments children of this fragment, so
            // they are added and removed together with it rather than with the activity.
            FragmentManager fm = getChildFragmentManager();
            viewPager.setAdapter(new MyFragmentPagerAdapter(fm));

            // The strip is bound after setAdapter because it reads the page count and the titles
            // from the pager's adapter.
            PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
            tabsStrip.setViewPager(viewPager);
        }
        return view;
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // Hides the search action while this screen is shown. It relies on the menu containing
        // R.id.menu_search, because findItem returns null when the item is absent.
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    /**
     * Builds pages by position. FragmentPagerAdapter keeps each created page in the child fragment
     * manager and calls getItem again only for a position that has no fragment there.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // A position without a matching constant keeps this empty title.
            String title = new String();
            if (position == BIRTH_CHART)  title = "Chart";
            else if (position == MOON_CHART) title = "Moon";
            else if (position == D3) title = "D3";
            else if (position == D4) title = "D4";
            else if (position == D5) title = "D5";
            else if (position == D6) title = "D6";
            else if (position == D7) title = "D7";
            else if (position == D8) title = "D8";
            else if (position == D9) title = "D9";
            else if (position == D10) title = "D10";
            else if (position == D12) title = "D12";
            else if (position == D16) title = "D16";
            else if (position == D20) title = "D20";
            else if (position == D24) title = "D24";
            else if (position == D27) title = "D27";
            else if (position == D40) title = "D40";
            else if (position == D45) title = "D45";
            else if (position == D60) title = "D60";
            else if (position == VIMSOTRI_DASHA) title = "Vimshotri Dasha";
            else if (position == ALL_RULES) title = "Rules Applied";

            return title;
        }

        @Override
        public int getCount() {
            return TOTAL;
        }

        @Override
        public Fragment getItem(int position){
            // Stays null for any position outside 0 to TOTAL - 1.
            Fragment fragment = null;
            if (position == BIRTH_CHART) {
                // Each chart page is a ChartFragment that gets the person in "id" and the chart in
                // "chart". The chart text matches the constant's name, so position 8 gives chart
                // "D9".
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "BIRTH_CHART");
                fragment.setArguments(args);
            }else if (position == MOON_CHART) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "MOON_CHART");
                fragment.setArguments(args);
            }else if (position == D3) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D3");
                fragment.setArguments(args);
            }else if (position == D4) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D4");
                fragment.setArguments(args);
            }else if (position == D5) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D5");
                fragment.setArguments(args);
            }else if (position == D6) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D6");
                fragment.setArguments(args);
            }else if (position == D7) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D7");
                fragment.setArguments(args);
            }else if (position == D8) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D8");
                fragment.setArguments(args);
            }else if (position == D9) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D9");
                fragment.setArguments(args);
            }else if (position == D10) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D10");
                fragment.setArguments(args);
            }else if (position == D12) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D12");
                fragment.setArguments(args);
            }else if (position == D16) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D16");
                fragment.setArguments(args);
            }else if (position == D20) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D20");
                fragment.setArguments(args);
            }else if (position == D24) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D24");
                fragment.setArguments(args);
            }else if (position == D27) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D27");
                fragment.setArguments(args);
            }else if (position == D40) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D40");
                fragment.setArguments(args);
            }else if (position == D45) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D45");
                fragment.setArguments(args);
            }else if (position == D60) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("id", parent_id);
                args.putString("chart", "D60");
                fragment.setArguments(args);
            } else if (position == VIMSOTRI_DASHA) {
                // The dasha page does not receive parent_id. DashaFragment reads "menu_id" and
                // sends it as the parent_id of its menu query.
                fragment = new DashaFragment();
                Bundle args = new Bundle();
                args.putString("menu_id", "VIMSOTRI_DASHA");
                fragment.setArguments(args);
            } else if (position == ALL_RULES) {
                // The rules page gets a fixed "id" rather than parent_id.
                fragment = new RulesFragment();
                Bundle args = new Bundle();
                args.putString("id", "ALL_APPLIED_RULES");
                fragment.setArguments(args);
            }
            return fragment;
        }
    }
}

/*
 * Shows four tabs: a dasha list, then a birth chart, then the D7 and D9 charts. It uses the same
 * fragment_chart_tab layout and the same pager and tab-strip setup as ChartTabFragment. The
 * arguments menu_id, dasha_id and type are read once, when the view is first built, and only
 * menu_id is passed on, to the dasha page.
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

public class DashaTabFragment extends BaseFragment {

    private String menu_id;
    private String type;
    private String dasha_id;
    private View view;
    private ViewPager viewPager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Built only once. Later calls return the cached view with its pager and adapter.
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

            view = inflater.inflate(R.layout.fragment_chart_tab, container, false);
            if (viewPager == null) {
                viewPager = (ViewPager) view.findViewById(R.id.pager);
            }
            FragmentManager fm = getChildFragmentManager();
            viewPager.setAdapter(new MyFragmentPagerAdapter(fm));

            PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
            tabsStrip.setViewPager(viewPager);
        }
        return view;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        MenuItem item = menu.findItem(R.id.menu_search);
        item.setVisible(false);
        super.onPrepareOptionsMenu(menu);
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            String title = new String();
            // Position 0 falls through to the else branch and gets the title "Dasha", which
            // matches the DashaFragment that getItem creates for it.
            if (position == 1) title = "Chart";
            else if (position == 2) title = "D7";
            else if (position == 3) title = "D9";
            else title = "Dasha";
            return title;
        }

        @Override
        public int getCount() {
            // Fixed at four. Positions 0 to 3 each have a branch in getItem, which returns null
            // for any other position.
            return 4;
        }

        @Override
        public Fragment getItem(int position) {
            Fragment fragment = null;
            if (position == 0) {
                fragment = new DashaFragment();
                Bundle args = new Bundle();
                // The dasha page gets menu_id, which DashaFragment sends as parent_id in its
                // query. Its type and dasha_id stay null.
                args.putString("menu_id", menu_id);
                fragment.setArguments(args);
            } else if (position == 1) {
                // Chart pages receive only the chart name, under "chart".
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("chart", "BIRTH_CHART");
                fragment.setArguments(args);
            } else if (position == 2) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("chart", "D7");
                fragment.setArguments(args);
            } else if (position == 3) {
                fragment = new ChartFragment();
                Bundle args = new Bundle();
                args.putString("chart", "D9");
                fragment.setArguments(args);
            }

            return fragment;
        }
    }
}

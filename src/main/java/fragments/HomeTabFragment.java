/*
 * Hosts a one-page tab pager whose only page is PersonFragment, and forwards refresh requests to
 * whichever page is showing.
 */
package fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.norrilia.R;

/**
 * Home screen: the user's horoscopes in a tab of a pager.
 */
public class HomeTabFragment extends BaseFragment {

    private View view;
    private ViewPager viewPager;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is built once and kept, so coming back to this fragment reuses the same pager
        // and page.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_chart_tab, container, false);
            viewPager = (ViewPager) view.findViewById(R.id.pager);
            // Pages live in the child fragment manager because they are nested inside this
            // fragment.
            viewPager.setAdapter(new MyFragmentPagerAdapter(getChildFragmentManager()));
            PagerSlidingTabStrip tabsStrip = (PagerSlidingTabStrip) view.findViewById(R.id.tabs);
            tabsStrip.setViewPager(viewPager);
        }
        return view;
    }

    @Override
    public void fetchAndShowData() {
        Fragment fragment = getActiveFragment(viewPager);
        // There may be no page yet, e.g. before the pager has created one, so a null result is
        // skipped.
        if (fragment != null) {
            ((BaseFragment) fragment).fetchAndShowData();
        }
    }

    class MyFragmentPagerAdapter extends FragmentPagerAdapter {

        public MyFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return "Horoscopes";
        }

        @Override
        public int getCount() {
            return 1;
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter asks for a page only when it holds none for that position, so a
            // new PersonFragment is created here once per position.
            return new PersonFragment();
        }
    }
}

/*
 * Main shell screen: a navigation drawer and one fragment container. The drawer entries depend on
 * whether a session id is stored, and the fragment shown first depends on the menu option held in
 * GlobalData. onCreate builds the drawer and its adapter, then either logs out and shows the login
 * fragment or shows the default fragment. onResume rebuilds the drawer entries each time the
 * screen returns, so a login or logout shows up. The refresh action is passed to whichever
 * BaseFragment occupies the container, and Back closes an open drawer before anything else.
 */
package com.norrilia;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import java.util.List;

import application.adapters.DrawerHomeMenuAdapter;
import application.handlers.GlobalData;
import application.handlers.Util;

import fragments.BacklogFragment;
import fragments.BaseFragment;
import fragments.FeedbackFragment;
import fragments.HomeTabFragment;
import fragments.LoginFragment;
import fragments.PersonFormFragment;
import fragments.SettingFragment;

public class CommunityHomeActivity extends BaseActivity {

    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle actionBarDrawerToggle;
    private String title;

    private ListView navList;
    Activity activity;
    public DrawerHomeMenuAdapter menu_adapter;
    private String content_id;
    public static final String TAG = "CommunityHomeActivity";

    /**
     * Removes one key from the private "PREF" preferences file; commit writes synchronously.
     */
    public static void removeLocalStringVariable(Activity activity, String name) {
        SharedPreferences settings = activity.getSharedPreferences(
                "PREF", Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();
        editor.remove(name);
        editor.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_home_layout);
        activity = this;
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        navList = (ListView) findViewById(R.id.navList);
        Bundle extras = getIntent().getExtras();
        // Intent extras are optional; without them, content_id and title stay null.
        if (extras != null) {
            content_id = extras.getString("content_id");
            title = extras.getString("title");
        }
        menu_adapter = new DrawerHomeMenuAdapter(this, drawerLayout, navList);
        navList.setAdapter(menu_adapter);
        navList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // An empty session id chooses the logged-out drawer entries; otherwise the logged-in ones
        // are rendered.
        if(Util.isEmpty(Util.getSessionId(this))) {
            menu_adapter.notifyDataSetChanged();
            menu_adapter.notifyDataSetInvalidated();
            DrawerHomeMenuAdapter.renderNotLoggedInOptions(menu_adapter);
        } else {
            menu_adapter.notifyDataSetChanged();
            menu_adapter.notifyDataSetInvalidated();
            DrawerHomeMenuAdapter.renderOptions(menu_adapter);
        }
        // The toggle links the drawer to the action bar's home icon. onPostCreate later calls
        // syncState on it, so it must exist by then.
        actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.openDrawer,
                R.string.closeDrawer);
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        // The option is compared with equals on the returned value, so GlobalData must hold a
        // non-null option here. "LOGOUT" clears the session and shows the login fragment, while
        // any other value goes through getDefaultFragment.
        if (GlobalData.getInstance().getMenuOption().equals("LOGOUT")) {
            logout();
            switchFragment(new LoginFragment(), R.id.fragmentHolder, false);
        } else {
            switchFragment(getDefaultFragment(), R.id.fragmentHolder, false);
        }
    }

    @Override
    protected void onResume() {
        // onResume also runs right after onCreate, so the entries rendered there are cleared and
        // rebuilt at once. Clearing first keeps each resume from appending a second copy of the
        // entries.
        if(Util.isEmpty(Util.getSessionId(activity))) {
            menu_adapter.clear();
            menu_adapter.notifyDataSetChanged();
            menu_adapter.notifyDataSetInvalidated();
            DrawerHomeMenuAdapter.renderNotLoggedInOptions(menu_adapter);
        } else {
            menu_adapter.clear();
            menu_adapter.notifyDataSetChanged();
            menu_adapter.notifyDataSetInvalidated();
            DrawerHomeMenuAdapter.renderOptions(menu_adapter);
        }
        super.onResume();
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after any saved state is restored, so the drawer indicator matches whether the
        // drawer is open.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Clears the session both in stored preferences and in memory. The drawer entries are not
     * touched here and change only on the next onResume.
     */
    public void logout() {
        Util.removeLocalStringVariable(this, "session_id");
        GlobalData.getInstance().setSessionId(null);
        Toast.makeText(getApplicationContext(), "Successfully Logout!", Toast.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home button toggles the drawer, then falls through to the superclass, whose result
        // is returned.
        if (id == android.R.id.home) {
            if (drawerLayout.isDrawerOpen(navList)) {
                drawerLayout.closeDrawer(navList);
            } else {
                drawerLayout.openDrawer(navList);
            }
        } else if (id == R.id.action_refresh) {
            // The cast requires every fragment placed in the holder to extend BaseFragment; any
            // other type throws ClassCastException.
            BaseFragment fragment = (BaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
            if (fragment != null) {
                fragment.fetchAndShowData();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes Back first: it is closed and nothing else happens.
        if (drawerLayout.isDrawerOpen(navList)) {
            drawerLayout.closeDrawer(navList);
            return;
        } else {
            FragmentManager fragmentManager = getSupportFragmentManager();
            List<Fragment> lst = fragmentManager.getFragments();
            // When the manager knows of more than one fragment, the container's fragment is
            // removed before the default Back handling runs.
            if (lst.size() > 1) {
                Fragment oldFragment = fragmentManager.findFragmentById(R.id.fragmentHolder);
                if(oldFragment != null) {
                    fragmentManager.beginTransaction().remove(oldFragment).commit();
                }
            }
            super.onBackPressed();
        }
    }


    /**
     * Maps each known menu option string to a new fragment; an option that matches none of them
     * yields null. The option is read again for each comparison, so it must be non-null.
     */
    BaseFragment getDefaultFragment() {
        return GlobalData.getInstance().getMenuOption().equals("HOME") ? new HomeTabFragment() :
                GlobalData.getInstance().getMenuOption().equals("LOGIN") ? new LoginFragment() :
                    GlobalData.getInstance().getMenuOption().equals("ADD_HOROSCOPE") ? new PersonFormFragment() :
                    GlobalData.getInstance().getMenuOption().equals("SETTING") ? new SettingFragment() :
                    GlobalData.getInstance().getMenuOption().equals("BACKLOGS") ? new BacklogFragment() :
                    GlobalData.getInstance().getMenuOption().equals("FEEDBACK") ? new FeedbackFragment() :
                            null;
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_page_menu, menu);
        // The dashboard item toggles the drawer just as the home button does. Its listener returns
        // true, so onOptionsItemSelected is not called for this item.
        menu.findItem(R.id.dashboard).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                if (drawerLayout.isDrawerOpen(navList)) {
                    drawerLayout.closeDrawer(navList);
                } else {
                    drawerLayout.openDrawer(navList);
                }
                return true;
            }
        });
        menu.findItem(R.id.intro_prabhu).setVisible(false);
        return true;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}

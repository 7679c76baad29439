/*
 * Base screen for the app. On creation, it removes the action bar shadow and locks the screen to
 * portrait. It inflates the shared menu and routes the refresh item to the fetchAndShowData hook,
 * which subclasses override. switchFragment swaps a fragment into a container view, either
 * discarding the old one or adding the change to the back stack.
 */
package com.norrilia;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

public class BaseActivity extends AppCompatActivity {
    Activity currentActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        currentActivity = this;
        // getSupportActionBar is dereferenced directly, so every subclass needs a theme that
        // supplies an action bar.
        getSupportActionBar().setElevation(0);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Refresh is handled by the hook. An item with R.id.home is consumed without doing
        // anything, and any other item falls through to the framework.
        if (id == R.id.action_refresh) {
            fetchAndShowData();
            return true;
        } else if (id == R.id.home) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Empty by default; a subclass overrides it to reload its content.
     */
    protected void fetchAndShowData() {
    }

    /**
     * By default the change is not added to the back stack, so Back will not restore the previous
     * fragment.
     */
    public void switchFragment(Fragment fragment, int containerViewId) {
        switchFragment(fragment, containerViewId, false);
    }

    public void switchFragment(Fragment fragment, int containerViewId, boolean saveInBackStack) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Without the back stack, the current fragment in the container is removed in its own
        // transaction, committed before the replace transaction. Commits run asynchronously, in
        // the order they were queued.
        if (!saveInBackStack) {
            Fragment oldFragment =  fragmentManager.findFragmentById(containerViewId);
            if(oldFragment != null) {
                fragmentManager.beginTransaction().remove(oldFragment).commit();
            }
        }
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(containerViewId, fragment);
        if (saveInBackStack) {
            // The back stack entry is named by the fragment's tag.
            fragmentTransaction.addToBackStack(fragment.getTag());
        }
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction.commit();
    }
}

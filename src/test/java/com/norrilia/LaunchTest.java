package com.norrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import fragments.LoginFragment;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void startWithoutSessionShowsLogin() throws Exception {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = null;
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (next == null && System.nanoTime() < deadline) {
            Thread.sleep(50);
            next = shadowOf(launch).getNextStartedActivity();
        }
        assertNotNull("splash started nothing", next);
        assertEquals("com.norrilia.CLEARSCREEN", next.getAction());
        assertTrue(launch.isFinishing());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent home = shadowOf(main).getNextStartedActivity();
        assertEquals(CommunityHomeActivity.class.getName(), home.getComponent().getClassName());

        CommunityHomeActivity activity = Robolectric.buildActivity(CommunityHomeActivity.class, home).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder) instanceof LoginFragment);
        assertNotNull((DrawerLayout) activity.findViewById(R.id.drawerLayout));
    }
}

/*
 * Checks the splash step of the app's start. With a connection and no stored session, the splash
 * starts MainActivity with the CLEARSCREEN action and finishes, and the app ends on the login
 * screen with the logged-out drawer. Without a connection, the splash shows a dialog and starts
 * nothing until the dialog's positive button is pressed once a connection is back.
 */
package com.norrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;

import application.handlers.GlobalData;
import fragments.LoginFragment;

/**
 * The app's start with no stored session. The README's start command runs this test, pointing the
 * app at a running server with -Dapp.server=host:port, and it prints the screen it reached.
 */
public class LaunchTest extends AppTest {

    @Test
    public void startWithoutSessionShowsLogin() throws Exception {
        // When app.server is given, it replaces the server.url that pointAppAtStub set. The next
        // test's @Before sets server.url back to the StubServer.
        if (System.getProperty("app.server") != null) {
            System.setProperty("server.url", System.getProperty("app.server"));
        }
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertEquals("com.norrilia.CLEARSCREEN", next[0].getAction());
        // Once the splash has started MainActivity, it finishes itself.
        until(launch::isFinishing);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        CommunityHomeActivity home = next(main);
        Fragment screen = holder(home);
        // Printed before the assertions, so the summary shows even when they fail.
        System.out.println("Screen reached: " + home.getClass().getSimpleName() + " showing "
                + screen.getClass().getSimpleName() + ", drawer "
                + (home.findViewById(R.id.drawerLayout) instanceof DrawerLayout ? "present" : "missing")
                + ", server " + GlobalData.getInstance().getServerURL());
        assertTrue(screen instanceof LoginFragment);
        assertTrue(home.findViewById(R.id.drawerLayout) instanceof DrawerLayout);
        assertLoggedOutDrawer(home);
    }

    @Test
    public void withoutConnectionTheSplashWaitsUntilTryAgainFindsOne() throws Exception {
        // The connected NetworkInfo is kept so it can be restored for the retry below.
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        ShadowConnectivityManager network = shadowOf(manager);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        // No active network is what the app sees as having no connection.
        network.setActiveNetworkInfo(null);
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // The splash must have shown its dialog during setup; otherwise this is null and the next
        // line throws.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Waits 2.5 s of real time and runs the due main-thread tasks, then checks that nothing
        // was started and the splash is still open.
        Thread.sleep(2500);
        idle();
        assertNull(shadowOf(launch).getNextStartedActivity());
        assertFalse(launch.isFinishing());

        network.setActiveNetworkInfo(connected);
        // The positive button checks the connection again, and with the network restored the
        // splash goes on as usual.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        final Intent[] next = new Intent[1];
        until(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        assertEquals("com.norrilia.CLEARSCREEN", next[0].getAction());
    }
}

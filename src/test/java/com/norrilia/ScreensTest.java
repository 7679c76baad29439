/*
 * Robolectric tests that drive CommunityHomeActivity through the drawer, settings, backlog,
 * feedback and refresh flows. They use helpers inherited from AppTest. Most helpers hand back the
 * activity that the next step acts on, so each test chains screens one call after another. Server
 * work finishes asynchronously, so the tests wait on conditions with until and untilRows rather
 * than asserting at once. The last test starts its own loopback HTTPS server, using StubServer's
 * SSL context, to send a reply whose items cannot be parsed.
 */
package com.norrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import stub.StubServer;

import application.callbacks.GetC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.BaseResource;
import application.resources.C4tObject;
import fragments.BacklogFormFragment;
import fragments.BacklogFragment;
import fragments.ChartTabFragment;
import fragments.FeedbackFormFragment;
import fragments.FeedbackFragment;
import fragments.HomeTabFragment;
import fragments.PersonFormFragment;
import fragments.SettingFragment;

/** Settings, backlogs, feedback, the drawer and refresh. */
public class ScreensTest extends AppTest {

    /** Waits for the drawer to slide open or shut; computeScroll stands in for a device's frames. */
    static void untilDrawer(DrawerLayout drawerLayout, View navList, boolean open) throws Exception {
        // Both flags must match the wanted state. During the slide the drawer can be visible
        // without counting as open, so this check passes only once the slide has finished.
        until(() -> {
            drawerLayout.computeScroll();
            return drawerLayout.isDrawerOpen(navList) == open && drawerLayout.isDrawerVisible(navList) == open;
        });
    }

    @Test
    public void settingTogglesHoroscopeStyleAndChartsFollow() throws Exception {
        CommunityHomeActivity home = addPerson(newUser("setting@example.com"), "Style", "M");
        CommunityHomeActivity settings = drawer(home, 0, R.id.dark_box1);
        Fragment setting = holder(settings);
        assertTrue(setting instanceof SettingFragment);
        ListView list = list(setting);
        assertEquals("Horoscope Style", text(row(list, 0), R.id.label));
        // North India is the value shown before any click.
        assertEquals("North India", text(row(list, 0), R.id.value));

        // One click on the first row flips the style. The check also reads the stored preference
        // under "horoscope_style", so the choice lasts beyond this screen.
        list.performItemClick(row(list, 0), 0, 0);
        assertEquals("South India", text(row(list, 0), R.id.value));
        assertEquals("South India", PreferenceManager.getDefaultSharedPreferences(settings)
                .getString("horoscope_style", null));

        // The test goes back to the home tab and opens the person's chart, so the chart is built
        // after the style changed.
        CommunityHomeActivity again = drawer(settings, 0, R.id.light_box1);
        tap(persons(again, 1), 0);
        tap(holder(again), 0);
        assertTrue(holder(again) instanceof ChartTabFragment);
        // The chart tab adds its child fragment later. The test waits for that fragment, then for
        // cell s1 to get text, before it checks which layout is visible.
        until(() -> !holder(again).getChildFragmentManager().getFragments().isEmpty());
        View chart = holder(again).getChildFragmentManager().getFragments().get(0).getView();
        until(() -> text(chart, R.id.s1).length() > 0);
        assertEquals(View.VISIBLE, chart.findViewById(R.id.horoscope_south).getVisibility());
        assertEquals(View.GONE, chart.findViewById(R.id.horoscope_north).getVisibility());
    }

    @Test
    public void backlogsShowCountsAndOnlyAdminsAdd() throws Exception {
        // A plain user gets the backlog list but not the add button.
        CommunityHomeActivity user = drawer(newUser("backlog-user@example.com"), 0, R.id.dark_box2);
        assertTrue(holder(user) instanceof BacklogFragment);
        assertEquals(View.GONE, user.findViewById(R.id.addBtn).getVisibility());

        // The result is treated as a logged-out screen: ADMIN is registered and then logged in
        // from it.
        CommunityHomeActivity loggedOut = drawer(user, 1, R.id.large_box);
        register(loggedOut, ADMIN);
        CommunityHomeActivity admin = drawer(login(loggedOut, ADMIN, "secret"), 0, R.id.dark_box2);
        Fragment backlogs = holder(admin);
        until(() -> text(backlogs.getView(), R.id.total).length() > 0);
        // Both counts are read before adding, so the test can expect each to grow by exactly one.
        // A non-numeric text makes parseLong throw and fails the test.
        long total = Long.parseLong(text(backlogs.getView(), R.id.total));
        long open = Long.parseLong(text(backlogs.getView(), R.id.total_open));
        click(admin, R.id.addBtn);
        assertTrue(holder(admin) instanceof BacklogFormFragment);
        click(admin, R.id.saveBtn);
        // An empty name is refused with this dialog, and the form is then filled in on the same
        // screen.
        assertEquals("Name cannot be empty", dialogMessage());

        type(admin, R.id.name, "Dark mode");
        type(admin, R.id.description, "A darker theme");
        type(admin, R.id.tag, "ui");
        click(admin, R.id.saveBtn);
        // The wait needs a new BacklogFragment instance, not the old one, so the counts below come
        // from a reload after the save.
        until(() -> holder(admin) instanceof BacklogFragment && holder(admin) != backlogs);
        Fragment after = holder(admin);
        until(() -> text(after.getView(), R.id.total).equals(String.valueOf(total + 1)));
        // The open count also grows by one, so a new backlog counts as open.
        assertEquals(String.valueOf(open + 1), text(after.getView(), R.id.total_open));
        ListView list = untilRows(after, 1);
        // Every row name gets a trailing ";", so the check below does not match a longer name that
        // only starts with "Dark mode". The whole list is the failure message.
        String names = "";
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            names += text(row(list, i), R.id.name) + ";";
        }
        assertTrue(names, names.contains("Dark mode;"));
        // After a pull to refresh, the list must fill with rows again.
        pull(after);
        untilRows(after, 1);
    }

    @Test
    public void feedbackListsAndAddsEntries() throws Exception {
        // A fresh user without admin rights can add feedback, unlike backlogs.
        CommunityHomeActivity activity = drawer(newUser("feedback@example.com"), 0, R.id.large_box);
        assertTrue(holder(activity) instanceof FeedbackFragment);
        click(activity, R.id.addBtn);
        assertTrue(holder(activity) instanceof FeedbackFormFragment);
        click(activity, R.id.saveBtn);
        assertEquals("Title cannot be empty", dialogMessage());

        type(activity, R.id.name, "Great charts");
        type(activity, R.id.description, "The south style is clear");
        click(activity, R.id.saveBtn);
        until(() -> holder(activity) instanceof FeedbackFragment);
        ListView list = untilRows(holder(activity), 1);
        // The new entry is expected in the top row.
        assertEquals("Great charts", text(row(list, 0), R.id.name));
        assertEquals("The south style is clear", text(row(list, 0), R.id.description));
    }

    @Test
    public void drawerOpensEachScreenAndBackClosesItFirst() throws Exception {
        CommunityHomeActivity home = newUser("drawer@example.com");
        assertTrue(holder(drawer(home, 0, R.id.light_box1)) instanceof HomeTabFragment);
        assertTrue(holder(drawer(home, 0, R.id.light_box2)) instanceof PersonFormFragment);
        assertTrue(holder(drawer(home, 0, R.id.dark_box1)) instanceof SettingFragment);
        assertTrue(holder(drawer(home, 0, R.id.dark_box2)) instanceof BacklogFragment);
        assertTrue(holder(drawer(home, 0, R.id.large_box)) instanceof FeedbackFragment);

        DrawerLayout drawerLayout = (DrawerLayout) home.findViewById(R.id.drawerLayout);
        View navList = home.findViewById(R.id.navList);
        // android.R.id.home is the action bar's home button, and selecting it opens the drawer.
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        untilDrawer(drawerLayout, navList, true);
        // With the drawer open, back only closes the drawer. The activity keeps running and the
        // home tab stays in the holder.
        home.onBackPressed();
        untilDrawer(drawerLayout, navList, false);
        assertFalse(home.isFinishing());
        assertTrue(holder(home) instanceof HomeTabFragment);

        // The options menu is built into a RoboMenu so the dashboard item can be clicked directly.
        // Its first click opens the drawer and its second closes it.
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        ((RoboMenuItem) menu.findItem(R.id.dashboard)).click();
        untilDrawer(drawerLayout, navList, true);
        ((RoboMenuItem) menu.findItem(R.id.dashboard)).click();
        untilDrawer(drawerLayout, navList, false);
    }

    @Test
    public void refreshReloadsTheScreenInTheHolder() throws Exception {
        CommunityHomeActivity home = addPerson(newUser("refresh@example.com"), "First", "M");
        CommunityHomeActivity shown = drawer(home, 0, R.id.light_box1);
        // The first person list has loaded with one row before a second person is added through
        // another activity.
        persons(shown, 1);
        addPerson(home, "Second", "F");
        // The shown list still has one row, so adding the person elsewhere did not reload it.
        assertEquals(1, list(persons(shown, 1)).getAdapter().getCount());

        shown.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // Only the refresh action makes the list reach two rows.
        until(() -> list(holder(shown).getChildFragmentManager().getFragments().get(0)).getAdapter().getCount() == 2);
    }

    @Test
    public void aSuccessWhoseItemsFailToParseIsAnErrorAlone() throws Exception {
        // Port 0 lets the system pick a free port on the loopback address.
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(StubServer.sslContext()));
        server.createContext("/", exchange -> {
            // The reply reports success, but the resource array holds the number 1 instead of an
            // object, so reading the items fails.
            byte[] body = "{\"errCode\":0,\"message\":\"success\",\"resource\":[1]}".getBytes();
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        GlobalData.getInstance().setSessionId("session");
        // The list records every callback in the order it arrives. A success before or after an
        // error would show up as an extra entry.
        final List<String> calls = new ArrayList<>();
        GetC4tCallback callback = new GetC4tCallback() {
            public void success(List<BaseResource> list) { calls.add("success"); }
            public void error(String message) { calls.add("error"); }
        };
        try {
            ServerRequestHandler list = new ServerRequestHandler(RuntimeEnvironment.getApplication(), false);
            list.setServerUrl("127.0.0.1:" + server.getAddress().getPort());
            list.setResource("person");
            list.setQueryId("QUERY_GET_ALL");
            list.setParamArgs("order_by:name");
            // Two different requests share one callback, and each must report only an error.
            list.getDataRequest(new C4tObject(), callback);
            list.getPersonHoroscopeDataRequest(callback);
            // After two callbacks the test sleeps and idles, so a late third callback would still
            // arrive before the exact list is compared.
            until(() -> calls.size() >= 2);
            Thread.sleep(200);
            idle();
            assertEquals(Arrays.asList("error", "error"), calls);
        } finally {
            // Stopping in finally frees the port even when an assertion fails. The 0 means the
            // server does not wait for open exchanges.
            server.stop(0);
        }
    }
}

/*
 * End-to-end UI tests build on these helpers, which drive the app's own activities and fragments
 * through Robolectric's main looper while the app talks to a StubServer on the loopback address.
 * Before every test the server is started once per JVM, its port is published as "server.url", and
 * the app's singletons are cleared by reflection, so each test begins like a fresh process. launch
 * follows the splash's started intents to MainActivity and then to the home activity. register,
 * login, drawer and addPerson layer screen steps on top of that. until polls a condition while
 * advancing the looper, so work that finishes off the main thread can be waited for.
 */
package com.norrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import application.handlers.DatabaseHandler;
import application.handlers.GlobalData;
import application.handlers.SettingManager;
import fragments.HomeTabFragment;
import fragments.LoginFragment;
import fragments.PersonFragment;
import stub.StubServer;

/**
 * Runs the app from its start under Robolectric against the stand-in server of stubs/, started in
 * this JVM on the loopback address and set as the app's server by the "server.url" property.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * The one account passed to StubServer.start, in its one-element set.
     */
    static final String ADMIN = "admin@example.com";
    /**
     * Static and started lazily, so every test in the JVM shares one server and the accounts that
     * earlier tests registered; each test therefore uses an email of its own.
     */
    static StubServer server;
    /**
     * Counts registrations across all tests in the JVM, so the display names run "User 1", "User
     * 2" and so on, never repeating within a run.
     */
    static int users;
    /** The controller of the home activity built last. */
    static ActivityController<CommunityHomeActivity> shown;

    /**
     * Runs before every test, including those of the subclasses.
     */
    @Before
    public void pointAppAtStub() throws Exception {
        // Port 0 lets the system pick a free port, which getPort then reads back.
        if (server == null) {
            server = StubServer.start(InetAddress.getLoopbackAddress(), 0, Collections.singleton(ADMIN));
        }
        // Set again before each test because LaunchTest may overwrite the property with another
        // server; without this, later tests would follow that override.
        System.setProperty("server.url", "127.0.0.1:" + server.getPort());
        // Without this, a session or data held in memory by an earlier test would leak into the
        // next one.
        resetSingletons();
    }

    /** One process per app start on a device: the app's singletons start empty. */
    static void resetSingletons() throws Exception {
        // Each of these classes must declare a static field named "instance"; if one is renamed,
        // getDeclaredField throws and every test fails in setup.
        for (Class<?> c : new Class<?>[] {GlobalData.class, SettingManager.class, DatabaseHandler.class}) {
            Field instance = c.getDeclaredField("instance");
            // Needed when the field is not public; set(null, ...) works on it only after this.
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    /**
     * Runs the main-thread tasks that are already due, without waiting in real time.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each round advances the main looper by 20 ms, checks the condition, and then sleeps 10 ms of
     * real time. The condition is first checked after one idle round, and the loop gives up after
     * 10 s of real time. For example, a reply that lands after about 50 ms of real time is usually
     * seen within a few rounds.
     */
    static void until(BooleanSupplier condition) throws InterruptedException {
        // nanoTime is monotonic, so a change of the wall clock cannot shorten or stretch the
        // limit.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) return;
            // The condition is checked before the deadline, so one met in the last round still
            // passes.
            if (System.nanoTime() > deadline) throw new AssertionError("not reached in 10 s");
            // The real sleep lets other threads make progress between the looper rounds.
            Thread.sleep(10);
        }
    }

    /** The app's start: splash, then MainActivity, then the home activity it opens. */
    static CommunityHomeActivity launch() throws Exception {
        // setup() takes the splash through create, start and resume, which is where it checks the
        // connection and schedules its start.
        final LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // A one-slot array lets the lambda store the intent it found, since a captured local must
        // be effectively final.
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent from the shadow's queue, so it is caught on
        // the first non-null read and kept in next[0].
        until(() -> (next[0] = shadowOf(launch).getNextStartedActivity()) != null);
        // MainActivity gets the splash's intent, with its action and extras, as the system would
        // pass it.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().get();
        return next(main);
    }

    /** Builds the CommunityHomeActivity that the given activity started last. */
    static CommunityHomeActivity next(Activity activity) {
        // The intent is taken off the queue; if the activity started nothing, the assertion fails
        // the test here.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        // Kept in shown so tests can drive the lifecycle of the current home activity later, for
        // example by pausing and resuming it.
        shown = Robolectric.buildActivity(CommunityHomeActivity.class, intent).setup();
        idle();
        return shown.get();
    }

    /**
     * Idling first commits pending fragment transactions, so the holder reflects the last
     * navigation.
     */
    static Fragment holder(CommunityHomeActivity activity) {
        idle();
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentHolder);
    }

    /**
     * This does not idle; the effects of typing show up at the next click, idle or until.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Throws NullPointerException if the id is not in the current layout. The idle afterwards runs
     * what the click posted to the main thread.
     */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** The message of the last alert dialog, not counting request progress dialogs. */
    static String dialogMessage() {
        // This is the latest dialog created, even if it is already dismissed.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is a subclass of AlertDialog, so a request spinner would otherwise hide
        // the message the test is waiting for; in that case null is returned instead.
        return dialog == null || dialog instanceof ProgressDialog ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Waits for an alert dialog with this message. */
    static void untilDialog(String message) throws InterruptedException {
        // Calling equals on message keeps a null from dialogMessage from throwing; it just counts
        // as not yet.
        until(() -> message.equals(dialogMessage()));
    }

    static ListView list(Fragment fragment) {
        // getView is null until the fragment has built its view, so callers only use this on shown
        // fragments.
        return (ListView) fragment.getView().findViewById(R.id.list);
    }

    /** Waits until the fragment's list shows at least n rows. */
    static ListView untilRows(Fragment fragment, int n) throws InterruptedException {
        // The adapter may be null until the first data arrives, hence the null check. ">= n" lets
        // lists with more rows pass as well.
        until(() -> list(fragment).getAdapter() != null && list(fragment).getAdapter().getCount() >= n);
        return list(fragment);
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The row view the list's adapter makes for this position. */
    static View row(ListView list, int position) {
        // A null convertView makes the adapter build a fresh row, detached from the list. Clicks
        // on it run the listeners the adapter set, while the list's own children stay untouched.
        return list.getAdapter().getView(position, null, list);
    }

    /** Registers a new account through the app's register screen and logs in with it. */
    static CommunityHomeActivity newUser(String email) throws Exception {
        // Each call starts the app anew from the splash.
        CommunityHomeActivity activity = launch();
        register(activity, email);
        return login(activity, email, "secret");
    }

    /** From the login screen: registers the account (password "secret") and comes back to login. */
    static void register(CommunityHomeActivity activity, String email) throws Exception {
        // The same button id opens the register form from the login screen and later submits it,
        // hence the two clicks.
        click(activity, R.id.registerBtn);
        type(activity, R.id.username, email);
        type(activity, R.id.password, "secret");
        // The counter is pre-incremented, so the first account in a run is "User 1".
        type(activity, R.id.name, "User " + (++users));
        click(activity, R.id.registerBtn);
        // Reaching LoginFragment again is what marks the registration as done.
        until(() -> holder(activity) instanceof LoginFragment);
    }

    /** A new start of the app's process: empty singletons, then the app's start. */
    static CommunityHomeActivity restart() throws Exception {
        // Clears the singletons as a new process would start; anything the app keeps outside them
        // is left in place.
        resetSingletons();
        return launch();
    }

    /** Waits until no request's progress dialog shows. */
    static void untilRequestsDone() throws InterruptedException {
        // True if the latest dialog is not a progress dialog, which includes having no dialog at
        // all since null is not an instance of it, or if the spinner has been dismissed.
        until(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
                || !ShadowAlertDialog.getLatestAlertDialog().isShowing());
    }

    /** Logs in on the login screen and returns the home activity that opens. */
    static CommunityHomeActivity login(CommunityHomeActivity activity, String email, String password)
            throws Exception {
        // Logging in finishes this activity and starts a new home activity, which next builds and
        // returns.
        type(activity, R.id.username, email);
        type(activity, R.id.password, password);
        click(activity, R.id.loginBtn);
        until(() -> activity.isFinishing());
        return next(activity);
    }

    /**
     * Taps a box of the logged-in drawer: row 0 holds Home, Add Horoscope, Setting, Backlogs and
     * Feedback (light_box1, light_box2, dark_box1, dark_box2, large_box), row 1 Logout.
     */
    static CommunityHomeActivity drawer(CommunityHomeActivity activity, int row, int box) {
        // Each drawer row holds several boxes, so the click goes to one box view inside a freshly
        // built row, not to the list item.
        ListView nav = (ListView) activity.findViewById(R.id.navList);
        nav.getAdapter().getView(row, null, nav).findViewById(box).performClick();
        // The box starts a new home activity for the chosen screen.
        return next(activity);
    }

    /** The logged-out drawer: the profile row with the layout's own name, then LOGIN. */
    static void assertLoggedOutDrawer(CommunityHomeActivity activity) {
        ListView nav = (ListView) activity.findViewById(R.id.navList);
        // The logged-out drawer has exactly two rows.
        assertEquals(2, nav.getAdapter().getCount());
        assertEquals("Guest", text(row(nav, 0), R.id.user_name));
        assertEquals("LOGIN", text(row(nav, 1), R.id.large_box));
    }

    /** Fills the Add Horoscope form of the drawer with a birth in Delhi and saves it. */
    static CommunityHomeActivity addPerson(CommunityHomeActivity home, String name, String gender)
            throws Exception {
        // light_box2 in row 0 is Add Horoscope.
        CommunityHomeActivity form = drawer(home, 0, R.id.light_box2);
        fillPerson(form, name, gender);
        click(form, R.id.saveBtn);
        // After a successful save the form returns to the home tabs, which marks the save as done.
        until(() -> holder(form) instanceof HomeTabFragment);
        return form;
    }

    static void fillPerson(Activity form, String name, String gender) {
        // Each pair is a view id name and its text; the names must match the layout's ids. The
        // values pass every check the form makes, and the list shows them back, for example as
        // "03-08-1990  10:30:00".
        String[][] fields = {{"name", name}, {"gender", gender}, {"day", "3"}, {"month", "8"},
                {"year", "1990"}, {"hour", "10"}, {"min", "30"}, {"sec", "0"}, {"latitude", "28.6139"},
                {"longitude", "77.209"}, {"country", "India"}, {"state", "Delhi"}, {"city", "New Delhi"},
                {"latitude_direction", "N"}, {"longitude_direction", "E"}};
        for (String[] field : fields) {
            // getIdentifier returns 0 for an unknown name, so findViewById gives null and typing
            // throws.
            type(form, form.getResources().getIdentifier(field[0], "id", form.getPackageName()), field[1]);
        }
    }

    /** The person list on the home screen, once it is made. */
    static PersonFragment persons(CommunityHomeActivity activity) throws Exception {
        // HomeTabFragment makes its pages as child fragments, so both the tab fragment and its
        // first child must exist.
        until(() -> holder(activity) instanceof HomeTabFragment
                && !holder(activity).getChildFragmentManager().getFragments().isEmpty());
        // The cast fails if the first child is not the person list.
        return (PersonFragment) holder(activity).getChildFragmentManager().getFragments().get(0);
    }

    /** The person list on the home screen, once it shows n rows. */
    static PersonFragment persons(CommunityHomeActivity activity, int n) throws Exception {
        PersonFragment persons = persons(activity);
        untilRows(persons, n);
        return persons;
    }

    /** Pulls the fragment's list to refresh and waits until its spinner stops. */
    static void pull(Fragment fragment) throws Exception {
        // SwipeRefreshLayout has no public call that fires its listener, so the private mListener
        // field is read by reflection; a rename of that field in the support library breaks this.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) fragment.getView().findViewById(R.id.swipeContainer);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // The spinner is turned on as a real pull would do, and the listener's work has to turn it
        // off again, otherwise until fails after 10 s.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        until(() -> !swipe.isRefreshing());
    }

    /** Taps row n of the fragment's list: the row's own click listener, else the list's. */
    static void tap(Fragment fragment, int position) {
        // The fragment's view must already exist.
        ListView list = list(fragment);
        View row = row(list, position);
        // Lists with an item listener get performItemClick with a fresh row, the position, and the
        // position again as the id. Otherwise the row's own listener set by the adapter is fired.
        if (list.getOnItemClickListener() != null) {
            list.performItemClick(row, position, position);
        } else {
            row.performClick();
        }
        // Runs the fragment transaction the tap started, so holder sees the new screen.
        idle();
    }
}

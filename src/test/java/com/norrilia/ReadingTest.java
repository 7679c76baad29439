package com.norrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.speech.tts.TextToSpeech;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;

import org.junit.Test;

import application.handlers.GlobalData;
import application.handlers.Util;
import fragments.ChartFragment;
import fragments.ChartTabFragment;
import fragments.DashaFragment;
import fragments.DashaTabFragment;
import fragments.HoroscopeMatchFragment;
import fragments.MenuFragment;
import fragments.MenuTabFragment;
import fragments.PartnerFragment;
import fragments.PersonFragment;
import fragments.ResultFragment;
import fragments.RulesFragment;

/** Reading a horoscope: its menu, results, rules, verify, charts, dasha and match. */
public class ReadingTest extends AppTest {

    /**
     * Positions of the main menu's rows, in the order menuRowsOpenTheirScreens checks.
     */
    static final int CHARTS = 0, CAREER = 1, PERSONALITY = 2, DASHA = 3, MATCH = 4;

    /** Logs in a new user, adds a person and opens the person's main menu. */
    static CommunityHomeActivity menuOf(String email, String name, String gender) throws Exception {
        CommunityHomeActivity home = addPerson(newUser(email), name, gender);
        tap(persons(home, 1), 0);
        // The main menu has five rows, so waiting for all of them means the menu has fully loaded.
        untilRows(holder(home), 5);
        return home;
    }

    /** Opens row n of the menu on screen and returns the screen it opened. */
    static Fragment open(CommunityHomeActivity activity, int n) {
        // holder idles first, so the screen returned is the one the tap opened.
        tap(holder(activity), n);
        return holder(activity);
    }

    /** Page i of a pager screen, once it is made. */
    static Fragment page(Fragment tabs, int i) throws Exception {
        // The pager's view must exist; the fragment must already be shown.
        ViewPager pager = (ViewPager) tabs.getView().findViewById(R.id.pager);
        // Switching without smooth scroll makes the pager create the page at once.
        pager.setCurrentItem(i, false);
        // This is the tag the support library's FragmentPagerAdapter gives the page at position i,
        // built from the pager's id. For example, page 1 of a pager with id 42 is tagged
        // "android:switcher:42:1".
        String tag = "android:switcher:" + pager.getId() + ":" + i;
        until(() -> tabs.getChildFragmentManager().findFragmentByTag(tag) != null
                && tabs.getChildFragmentManager().findFragmentByTag(tag).getView() != null);
        return tabs.getChildFragmentManager().findFragmentByTag(tag);
    }

    /** The engine a fragment speaks with (its field textToSpeech). */
    static TextToSpeech engine(Fragment fragment) {
        try {
            // getDeclaredField looks only at the fragment's own class, not at its superclasses, so
            // the field must be declared there.
            Field textToSpeech = fragment.getClass().getDeclaredField("textToSpeech");
            textToSpeech.setAccessible(true);
            return (TextToSpeech) textToSpeech.get(fragment);
        } catch (ReflectiveOperationException e) {
            // A missing or renamed field fails the test as an assertion instead of a checked
            // exception.
            throw new AssertionError(e);
        }
    }

    static String spoken(Fragment fragment) {
        TextToSpeech engine = engine(fragment);
        // null when the fragment has no engine yet, or when the engine has not spoken since it was
        // made or last cleared.
        return engine == null ? null : shadowOf(engine).getLastSpokenText();
    }

    @Test
    public void menuRowsOpenTheirScreens() throws Exception {
        CommunityHomeActivity activity = menuOf("nav@example.com", "Nav", "M");
        Fragment menu = holder(activity);
        String[] names = {"Charts", "Career", "Personality", "Vimshottari Dasha", "Horoscope Match"};
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], text(row(list(menu), i), R.id.name));
        }
        Class<?>[] screens = {ChartTabFragment.class, MenuTabFragment.class, MenuFragment.class,
                DashaTabFragment.class, PartnerFragment.class};
        for (int i = 0; i < screens.length; i++) {
            // Each row must open exactly its screen class; the back press then has to bring back
            // the same menu instance.
            assertEquals(screens[i], open(activity, i).getClass());
            activity.onBackPressed();
            until(() -> holder(activity) == menu);
        }
        Fragment deeper = open(activity, PERSONALITY);
        // Personality opens another MenuFragment whose rows are its own child entries.
        ListView children = untilRows(deeper, 5);
        assertEquals("Moon with Jupiter", text(row(children, 0), R.id.name));
    }

    @Test
    public void resultsListApplyingRulesSpeakAndOpenDeeper() throws Exception {
        CommunityHomeActivity activity = menuOf("results@example.com", "Results", "F");
        // Career opens a MenuTabFragment with the results on page 0 and the rules on page 1.
        Fragment tabs = open(activity, CAREER);
        Fragment rules = page(tabs, 1);
        // Page 1 lists all eight rules of Career, each with its text and definition.
        ListView all = untilRows(rules, 8);
        assertTrue(rules instanceof RulesFragment);
        assertEquals(8, all.getAdapter().getCount());
        for (int i = 0; i < 8; i++) {
            assertFalse(text(row(all, i), R.id.rule).isEmpty());
            assertFalse(text(row(all, i), R.id.rule_definition).isEmpty());
        }
        pull(rules);
        Fragment results = page(tabs, 0);
        assertTrue(results instanceof ResultFragment);
        // the applying rules of Career, then its place-of-work page and job-or-business entry,
        // each holding one applying rule of a pair that covers every birth
        ListView applied = untilRows(results, 2);
        int n = applied.getAdapter().getCount();
        // At most six rows: Career's applying rules, then the two entries below it.
        assertTrue(n <= 6);
        assertFalse(text(row(applied, 0), R.id.rule).isEmpty());
        assertFalse(text(row(applied, 0), R.id.result).isEmpty());
        // The last two rows are the entries below Career: the place-of-work page at n - 2 and the
        // job-or-business entry at n - 1.
        assertEquals("Whether quiet, private places or busy, public ones suit the work",
                text(row(applied, n - 2), R.id.result));
        assertEquals("Whether leading a business of one's own or working in a team suits",
                text(row(applied, n - 1), R.id.result));

        // The commentary button reads the results aloud through the fragment's engine.
        click(activity, R.id.commentryBtn);
        until(() -> spoken(results) != null);
        assertTrue(spoken(results).length() > 0);

        // The job-or-business entry opens a single ResultFragment holding its one applying rule.
        tap(results, n - 1);
        Fragment entry = holder(activity);
        assertTrue(entry instanceof ResultFragment);
        ListView entryRules = untilRows(entry, 1);
        assertEquals(1, entryRules.getAdapter().getCount());
        assertTrue(text(row(entryRules, 0), R.id.result).endsWith("brings the best results"));
        pull(entry);

        activity.onBackPressed();
        until(() -> holder(activity) == tabs);
        Fragment again = page(tabs, 0);
        untilRows(again, n);
        // Clearing the last spoken text first means the check below proves that speech happened
        // again after coming back.
        shadowOf(engine(again)).clearLastSpokenText();
        click(activity, R.id.commentryBtn);
        until(() -> spoken(again) != null && !spoken(again).isEmpty());
        // The place-of-work entry opens tabs of its own: one applying rule on page 0 and both
        // rules of the pair on page 1.
        tap(again, n - 2);
        Fragment workplace = holder(activity);
        assertTrue(workplace instanceof MenuTabFragment);
        ListView workplaceApplied = untilRows(page(workplace, 0), 1);
        assertEquals(1, workplaceApplied.getAdapter().getCount());
        assertTrue(text(row(workplaceApplied, 0), R.id.rule).startsWith("The Moon is in the"));
        ListView workplaceAll = untilRows(page(workplace, 1), 2);
        assertEquals("The Moon is in the hidden half of the chart", text(row(workplaceAll, 0), R.id.rule));
        assertEquals("The Moon is in the visible half of the chart", text(row(workplaceAll, 1), R.id.rule));
    }

    @Test
    public void verifyVotesAreSentCountedAndErrorsChangeNothing() throws Exception {
        CommunityHomeActivity activity = menuOf("verify@example.com", "Voter", "M");
        ListView menu = list(holder(activity));
        Fragment items = open(activity, PERSONALITY);
        ListView list = untilRows(items, 5);
        int votable = -1;
        // Picks the first of the five rows whose verify panel shows, which marks a rule that
        // applies to this birth.
        for (int i = 0; i < 5 && votable < 0; i++) {
            if (row(list, i).findViewById(R.id.verifyPanel).getVisibility() == View.VISIBLE) votable = i;
        }
        assertTrue("no rule applies to this birth", votable >= 0);
        View row = row(list, votable);
        assertNotNull(((ImageView) row.findViewById(R.id.statusImage)).getDrawable());
        // a recycled row given a menu item with no status shows no tick or cross
        View recycled = menu.getAdapter().getView(CHARTS, row(list, votable), menu);
        assertNull(((ImageView) recycled.findViewById(R.id.statusImage)).getDrawable());
        // A new rule starts with no votes.
        assertEquals("Total Result: 0, Right : 0, Wrong : 0", text(row, R.id.stats));
        assertEquals("Please tell us result correctness", text(row, R.id.verifyStatus));

        row.findViewById(R.id.rightButtn).performClick();
        // The status text is checked as the app writes it, including "Collect".
        until(() -> text(row, R.id.verifyStatus).equals("You have selected Collect Result.Thank for feedback"));
        pull(items);
        // Rows are built again after the pull, so the counts reflect what the server stored.
        assertEquals("Total Result: 1, Right : 1, Wrong : 0", text(row(list(items), votable), R.id.stats));

        View again = row(list(items), votable);
        again.findViewById(R.id.wrongBtn).performClick();
        until(() -> text(again, R.id.verifyStatus).equals("You have selected Wrong Result.Thank for feedback"));
        pull(items);
        // A wrong vote from the same user replaces the right one: the total stays 1 and the vote
        // moves from Right to Wrong.
        assertEquals("Total Result: 1, Right : 0, Wrong : 1", text(row(list(items), votable), R.id.stats));

        View failing = row(list(items), votable);
        GlobalData.getInstance().setServerURL("127.0.0.1:1");
        failing.findViewById(R.id.wrongBtn).performClick();
        untilDialog("Something went wrong! Please try again!!");
        // After the failed request, the row keeps the status of the last successful vote.
        assertEquals("You have selected Wrong Result.Thank for feedback", text(failing, R.id.verifyStatus));
    }

    @Test
    public void chartsDrawBothStylesCycleTypesAndSpeakAfterResume() throws Exception {
        CommunityHomeActivity activity = menuOf("charts@example.com", "Charts", "F");
        Fragment tabs = open(activity, CHARTS);
        Fragment chart = page(tabs, 0);
        assertTrue(chart instanceof ChartFragment);
        View view = chart.getView();
        // The chart's cells fill in once its data has arrived.
        until(() -> text(view, R.id.h1).length() > 0);
        assertEquals(View.VISIBLE, view.findViewById(R.id.horoscope_north).getVisibility());
        for (int id : new int[] {R.id.h2, R.id.h6, R.id.h12}) {
            assertFalse(text(view, id).isEmpty());
        }
        // The description reaches the WebView as HTML containing a table.
        until(() -> shadowOf((WebView) view.findViewById(R.id.chart_descr)).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf((WebView) view.findViewById(R.id.chart_descr)).getLastLoadDataWithBaseURL().data.contains("<table"));

        click(activity, R.id.styleBtn);
        // The button shows the style now on screen, and the north and south charts swap
        // visibility.
        assertEquals("South India", text(view, R.id.styleBtn));
        until(() -> view.findViewById(R.id.horoscope_south).getVisibility() == View.VISIBLE
                && text(view, R.id.s1).length() > 0);
        assertEquals(View.GONE, view.findViewById(R.id.horoscope_north).getVisibility());
        click(activity, R.id.styleBtn);
        assertEquals("North India", text(view, R.id.styleBtn));

        String simple = text(view, R.id.h1);
        // the "Rules Applied" page: of the thirteen rules, the two of Career and two of
        // Personality that apply to this birth, and one of each pair below Career
        assertEquals(6, untilRows(page(tabs, ChartTabFragment.ALL_RULES), 1).getAdapter().getCount());
        // Going back to page 0 makes the chart's own buttons the ones clicked next.
        page(tabs, 0);
        // The type button cycles Simple, Medium, All and back to Simple; the All chart fills h1
        // with other text.
        view.findViewById(R.id.typeBtn).performClick();
        assertEquals("Medium", text(view, R.id.typeBtn));
        view.findViewById(R.id.typeBtn).performClick();
        assertEquals("All", text(view, R.id.typeBtn));
        until(() -> !text(view, R.id.h1).equals(simple));
        view.findViewById(R.id.typeBtn).performClick();
        assertEquals("Simple", text(view, R.id.typeBtn));
        // Lets the fetch started for Simple end before the cells are tapped.
        untilRequestsDone();

        view.findViewById(R.id.h1).performClick();
        assertFalse(spoken(chart).isEmpty());
        // Uses the controller stored by next to pause and resume the home activity, as when the
        // user leaves the app and comes back.
        shown.pause().resume();
        idle();
        // Without clearing, text spoken before the pause would make the next check pass by itself.
        shadowOf(engine(chart)).clearLastSpokenText();
        view.findViewById(R.id.h7).performClick();
        assertTrue("commentary is silent after coming back", spoken(chart) != null && !spoken(chart).isEmpty());

        // a cell tapped on a chart whose first fetch failed says nothing
        GlobalData.getInstance().setServerURL("127.0.0.1:1");
        // Page 5 is created only after the server URL was changed, so its first fetch fails.
        Fragment failed = page(tabs, 5);
        untilDialog("Something went wrong!!! Please check your Internet!");
        failed.getView().findViewById(R.id.h1).performClick();
        assertTrue(Util.isEmpty(spoken(failed)));
    }

    @Test
    public void dashaListsPeriodsHighlightsNowAndOpensSubPeriods() throws Exception {
        CommunityHomeActivity activity = menuOf("dasha@example.com", "Dasha", "M");
        Fragment tabs = open(activity, DASHA);
        Fragment dasha = page(tabs, 0);
        assertTrue(dasha instanceof DashaFragment);
        // The top level lists nine periods.
        ListView periods = untilRows(dasha, 9);
        int current = -1;
        for (int i = 0; i < 9; i++) {
            // The current period's name is drawn in red_color; if several rows matched, the last
            // one would be kept.
            if (((TextView) row(periods, i).findViewById(R.id.name)).getCurrentTextColor()
                    == activity.getResources().getColor(R.color.red_color)) current = i;
        }
        assertTrue("no period covers now", current >= 0);
        // The duration is two dates in the form dd-mm-yyyy, separated by two spaces.
        assertTrue(text(row(periods, 0), R.id.duration).matches("\\d\\d-\\d\\d-\\d{4}  \\d\\d-\\d\\d-\\d{4}"));
        pull(dasha);

        // Clicking the current period opens its nine sub-periods in a new DashaFragment.
        row(periods, current).performClick();
        idle();
        Fragment antar = holder(activity);
        assertTrue(antar instanceof DashaFragment);
        ListView subPeriods = untilRows(antar, 9);
        String lord = text(row(periods, current), R.id.name);
        // The first sub-period is the period's own lord paired with itself.
        assertEquals(lord + " / " + lord, text(row(subPeriods, 0), R.id.name));
        row(subPeriods, 0).performClick();
        idle();
        ListView last = untilRows(holder(activity), 9);
        // A third-level period has no next arrow, since it opens nothing deeper.
        assertEquals(View.GONE, row(last, 0).findViewById(R.id.next).getVisibility());
        // a last-level period bound to a recycled row opens nothing
        Fragment shownNow = holder(activity);
        // Position 0 of the last level is bound into a second-level row that had a click listener,
        // so that listener has to be removed.
        last.getAdapter().getView(0, row(subPeriods, 0), last).performClick();
        idle();
        // The same fragment is still on screen, so the click opened nothing.
        assertSame(shownNow, holder(activity));
    }

    @Test
    public void matchListsOtherGenderAndShowsComputedResult() throws Exception {
        // Sita and Gita are women and Ram is a man.
        CommunityHomeActivity home = addPerson(addPerson(addPerson(newUser("match@example.com"),
                "Sita", "F"), "Ram", "M"), "Gita", "F");
        PersonFragment persons = persons(home, 3);
        // The person tapped is one of the women, since the partner list that follows holds only
        // Ram.
        tap(persons, 2);
        untilRows(holder(home), 5);
        Fragment partners = open(home, MATCH);
        ListView list = untilRows(partners, 1);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Ram", text(row(list, 0), R.id.name));
        ((EditText) partners.getView().findViewById(R.id.search_text)).setText("zz");
        // "zz" matches no one.
        until(() -> list(partners).getAdapter().getCount() == 0);
        pull(partners);
        // The pull brings Ram back while "zz" is still in the search box.
        assertEquals(1, list(partners).getAdapter().getCount());

        tap(partners, 0);
        Fragment match = holder(home);
        assertTrue(match instanceof HoroscopeMatchFragment);
        // Nine rows: the factors of the match from Varna first, then Total as row 8.
        ListView rows = untilRows(match, 9);
        assertTrue(text(row(rows, 0), R.id.rule).startsWith("Varna"));
        assertTrue(text(row(rows, 8), R.id.rule).startsWith("Total"));
        // The total is out of 36 points.
        assertTrue(text(row(rows, 8), R.id.result).endsWith("of 36 points"));
    }
}

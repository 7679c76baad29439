/*
 * Tests of a user's saved horoscopes, each kept as a person: the list after an app restart, the
 * form's checks in order, filling coordinates from the geocoder, editing by long press, row
 * details with search and refresh, and opening a person's menu. Each test registers its own
 * account through the AppTest helpers, so the persons of one test never appear in another. Most
 * persons come from addPerson with its fixed birth in Delhi, and the expected texts follow from
 * those values.
 */
package com.norrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.location.Geocoder;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import application.callbacks.PostC4tCallback;
import application.handlers.GlobalData;
import application.handlers.ServerRequestHandler;
import application.resources.BaseResource;
import application.resources.C4tObject;
import fragments.HomeTabFragment;
import fragments.MenuFragment;
import fragments.PersonFormFragment;
import fragments.PersonFragment;

public class HoroscopesTest extends AppTest {

    /** The device's geocoding service: answers what the test sets. */
    @Implements(Geocoder.class)
    public static class DeviceGeocoder {
        /**
         * Static and shared across tests; nothing in this class clears it, so addresses added by
         * one test stay for later ones in the JVM.
         */
        static List<Address> answer = new ArrayList<>();
        /**
         * The last place name the app asked for, kept for the test to check.
         */
        static String asked;

        @Implementation
        protected List<Address> getFromLocationName(String name, int maxResults) {
            asked = name;
            return answer;
        }
    }

    @Test
    public void homeListsTheUsersHoroscopes() throws Exception {
        // The account stays logged in until the restart below.
        CommunityHomeActivity home = newUser("home@example.com");
        addPerson(home, "Asha", "F");
        // After the singletons are cleared and the app is launched again, the home tabs open
        // straight away, without the login screen.
        CommunityHomeActivity again = restart();
        assertTrue(holder(again) instanceof HomeTabFragment);
        ListView list = list(persons(again, 1));
        // Exactly one row, so the restart did not duplicate the saved person.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Asha", text(row(list, 0), R.id.name));
    }

    @Test
    public void addHoroscopeChecksEachFieldInOrder() throws Exception {
        CommunityHomeActivity form = drawer(newUser("checks@example.com"), 0, R.id.light_box2);
        assertTrue(holder(form) instanceof PersonFormFragment);
        // Each step gives a field id name, the bad value to type, the expected dialog and the
        // value to leave behind. A null last value keeps the bad value because the next step types
        // into the same field. The form stops at the first failing field, so each earlier field
        // must already hold a valid value. For example, gender "" gives the empty message, "X"
        // gives the invalid message, and then "M" is kept.
        String[][] steps = {
                {"name", "", "Name cannot be empty", "Ravi"},
                {"gender", "", "Gender cannot be empty", null},
                {"gender", "X", "Gender Invalid Entry M for Male and F for Female", "M"},
                {"day", "", "Day cannot be empty", null},
                {"day", "32", "Invalid Day value it should be between 1 to 31", "1"},
                {"month", "", "Month cannot be empty", null},
                {"month", "13", "Invalid Month value it should be between 1 to 12", "1"},
                {"year", "", "Year cannot be empty", null},
                {"year", "1899", "Invalid Year value it should be greater than 1900", "1985"},
                {"hour", "", "Hours cannot be empty", null},
                {"hour", "24", "Invalid Hours value it should be between 0 to 23", "6"},
                {"min", "", "Min cannot be empty", null},
                {"min", "60", "Invalid Min value it should be between 0 to 59", "5"},
                {"sec", "", "Second cannot be empty", null},
                {"sec", "60", "Invalid Sec value it should be between 0 to 59", "5"},
                {"latitude", "", "Latitude cannot be empty", "19.07"},
                {"longitude", "", "Longitude cannot be empty", "72.87"},
                {"country", "", "Country cannot be empty", null},
                {"country", "Nepal", "Invalid country value. Right now we are supporting only India horoscope. Please connect with support@horoscope.example for your country support.", "India"},
                {"state", "", "State cannot be empty", "Maharashtra"},
                {"city", "", "City cannot be empty", "Mumbai"},
                {"latitude_direction", "", "Latitude Direction cannot be empty", "N"},
                {"longitude_direction", "", "Longitude Direction cannot be empty", "E"},
        };
        for (String[] step : steps) {
            int id = form.getResources().getIdentifier(step[0], "id", form.getPackageName());
            // The bad value is typed even where the field is already empty, so each step checks
            // its own case.
            type(form, id, step[1]);
            click(form, R.id.saveBtn);
            // dialogMessage skips progress dialogs, so this reads the check's own alert.
            assertEquals(step[2], dialogMessage());
            if (step[3] != null) {
                type(form, id, step[3]);
            }
        }
        // Every field now holds a valid value, so this save goes through and returns to the home
        // tabs.
        click(form, R.id.saveBtn);
        ListView list = list(persons(form, 1));
        assertEquals("Ravi", text(row(list, 0), R.id.name));
        // Day 1, month 1, year 1985, 6 h, 5 min and 5 s are shown as "01-01-1985  06:05:05", with
        // two spaces between date and time.
        assertEquals("01-01-1985  06:05:05", text(row(list, 0), R.id.time));
    }

    @Test
    @Config(shadows = DeviceGeocoder.class)
    public void fetchFillsCoordinatesFromGeocoder() throws Exception {
        CommunityHomeActivity form = drawer(newUser("fetch@example.com"), 0, R.id.light_box2);
        Address address = new Address(Locale.getDefault());
        // A negative latitude, so the form should show its magnitude with the direction S.
        address.setLatitude(-33.5);
        address.setLongitude(151.25);
        DeviceGeocoder.answer.add(address);
        type(form, R.id.country, "India");
        type(form, R.id.state, "Delhi");
        type(form, R.id.city, "New Delhi");
        click(form, R.id.fetchBtn);
        // The query is city, state and country, upper-cased and joined by commas without spaces.
        assertEquals("NEW DELHI,DELHI,INDIA", DeviceGeocoder.asked);
        // -33.5 becomes "33.5" with "S", and 151.25 stays "151.25" with "E".
        assertEquals("33.5", ((EditText) form.findViewById(R.id.latitude)).getText().toString());
        assertEquals("S", ((EditText) form.findViewById(R.id.latitude_direction)).getText().toString());
        assertEquals("151.25", ((EditText) form.findViewById(R.id.longitude)).getText().toString());
        assertEquals("E", ((EditText) form.findViewById(R.id.longitude_direction)).getText().toString());
    }

    @Test
    public void longPressEditsThePerson() throws Exception {
        CommunityHomeActivity home = addPerson(newUser("edit@example.com"), "Old Name", "M");
        ListView list = list(persons(home, 1));
        // The long-click listener is called directly with a fresh row, position 0 and id 0.
        list.getOnItemLongClickListener().onItemLongClick(list, row(list, 0), 0, 0);
        idle();
        // The same activity now shows the form, filled with the person's stored values.
        assertTrue(holder(home) instanceof PersonFormFragment);
        assertEquals("Old Name", ((EditText) home.findViewById(R.id.name)).getText().toString());

        // Every field is typed again, with only the name changed.
        fillPerson(home, "New Name", "M");
        click(home, R.id.saveBtn);
        // After an edit, the person list itself comes back instead of the home tabs that follow an
        // add.
        until(() -> holder(home) instanceof PersonFragment);
        ListView edited = untilRows(holder(home), 1);
        // Still one row, so the save replaced the person instead of adding a second one.
        assertEquals(1, edited.getAdapter().getCount());
        assertEquals("New Name", text(row(edited, 0), R.id.name));
    }

    @Test
    public void listShowsDetailsSearchesAndRefreshes() throws Exception {
        CommunityHomeActivity empty = newUser("list@example.com");
        // untilRequestsDone lets the empty list's load end before the search text is typed, so
        // filtering a list with no rows is exercised on its own.
        PersonFragment none = persons(empty);
        untilRequestsDone();
        ((EditText) none.getView().findViewById(R.id.search_text)).setText("mee");

        // Each addPerson returns the activity that held the form, and the next add starts from
        // that one.
        CommunityHomeActivity home = addPerson(addPerson(empty, "Meera", "F"), "Arjun", "M");
        PersonFragment persons = persons(home, 2);
        ListView list = list(persons);
        // Arjun, added last, is row 0.
        View arjun = row(list, 0);
        assertEquals("Arjun", text(arjun, R.id.name));
        assertEquals("03-08-1990  10:30:00", text(arjun, R.id.time));
        // The place is city, state and country, upper-cased and joined by ", ".
        assertEquals("NEW DELHI, DELHI, INDIA", text(arjun, R.id.place));
        assertEquals("MALE", text(arjun, R.id.gender));
        // The name after this prefix comes from the counter in register, so only the prefix is
        // fixed.
        assertTrue(text(arjun, R.id.created_by).startsWith("Created by : User "));

        ((EditText) persons.getView().findViewById(R.id.search_text)).setText("mee");
        // "mee" matches "Meera" although the case differs, so the filter ignores case.
        until(() -> list.getAdapter().getCount() == 1);
        assertEquals("Meera", text(row(list, 0), R.id.name));

        pull(persons);
        // After the pull the list holds both persons again, even though "mee" is still in the
        // search box.
        assertEquals(2, list(persons).getAdapter().getCount());

        // a person saved elsewhere with no gender, shown in Arjun's recycled row
        C4tObject ravi = new C4tObject();
        ravi.setName("Ravi");
        // Saves a person directly through the request handler, outside the form, with only a name
        // set.
        ServerRequestHandler save = new ServerRequestHandler(home, false);
        save.setResource("person");
        final boolean[] saved = new boolean[1];
        save.postDataRequest(ravi, new PostC4tCallback() {
            public void success(BaseResource resource) { saved[0] = true; }
            public void error(String message) { throw new AssertionError(message); }
        });
        // The callback only sets the flag, so waiting on it is what shows the save has finished.
        until(() -> saved[0]);
        pull(persons);
        ListView three = untilRows(persons, 3);
        // Position 2 is bound into the view made for position 0, whose gender read "MALE". An
        // empty text shows that the adapter resets the gender view and does not keep the old text.
        assertEquals("", text(three.getAdapter().getView(2, row(three, 0), three), R.id.gender));
    }

    @Test
    public void tappingAPersonOpensItsMenu() throws Exception {
        CommunityHomeActivity home = addPerson(newUser("open@example.com"), "Kiran", "F");
        PersonFragment persons = persons(home, 1);
        // Tapping a person opens its menu and records the person in GlobalData.
        tap(persons, 0);
        assertTrue(holder(home) instanceof MenuFragment);
        assertEquals("Kiran", GlobalData.getInstance().getPersonName());
        // 28.6139 N and 77.209 E as typed, split into degrees, minutes and seconds
        assertEquals("28-36-50 NORTH, 77-12-32 EAST", GlobalData.getInstance().getPersonBirthCordinates());
        // The menu shows at least four rows, with Charts first.
        ListView menu = untilRows(holder(home), 4);
        assertEquals("Charts", text(row(menu, 0), R.id.name));
    }
}

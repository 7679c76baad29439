/*
 * JUnit checks on small helper rules that the screens rely on: the "ago" text for elapsed time,
 * the "Yesterday" label, which strings count as empty, and how house signs count on from the
 * lagna.
 */
package com.norrilia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Calendar;

import org.junit.Test;

import application.handlers.Util;
import application.resources.Horoscope;

/** The small rules the screens rest on: a person's age line, dates, empty fields, and house signs. */
public class RulesTest {

    @Test
    public void agoNamesTheLargestUnitsAndSecondsOnlyAlone() {
        long now = System.currentTimeMillis();
        // 3725 seconds is one hour, two minutes and five seconds, yet the expected text stops at
        // minutes. The 45-second case keeps two spaces before "ago", and the assertion pins that
        // exact spacing.
        assertEquals("1 hrs 2 mins ago", Util.ago(now - 3725_000L));
        assertEquals("45 secs  ago", Util.ago(now - 45_000L));
        // A time one minute in the future gives the empty string.
        assertEquals("", Util.ago(now + 60_000L));
    }

    @Test
    public void onlyTheDayBeforeTodayIsYesterday() {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        assertTrue(Util.getTimeFormated(day.getTimeInMillis()).startsWith("Yesterday "));
        // Each pass moves one more day back before formatting. This covers days 2 to 70 back,
        // across month ends, and none of them may be labelled Yesterday.
        for (int i = 2; i <= 70; i++) {
            day.add(Calendar.DAY_OF_MONTH, -1);
            assertFalse(Util.getTimeFormated(day.getTimeInMillis()).startsWith("Yesterday"));
        }
    }

    @Test
    public void blankAndTheWordNullAreEmpty() {
        assertTrue(Util.isEmpty((String) null));
        assertTrue(Util.isEmpty("   "));
        // The word null counts as empty even with blanks around it; "nullify" shows that only the
        // whole word does.
        assertTrue(Util.isEmpty(" null "));
        assertFalse(Util.isEmpty("nullify"));
    }

    @Test
    public void houseSignsCountOnFromTheLagnaAndWrap() {
        Horoscope horoscope = new Horoscope();
        // With lagna 5, house 1 is sign 5, house 8 is 5 + 7 = 12, and house 9 would be 13, which
        // wraps round to sign 1.
        horoscope.setLagan_sign_number(5);
        assertEquals(5, horoscope.getHouse(1).getSign_number());
        assertEquals(1, horoscope.getHouse(9).getSign_number());
        assertEquals(12, horoscope.getHouse(8).getSign_number());
    }
}

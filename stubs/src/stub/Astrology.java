/*
 * Astrology of the stand-in for the app's HTTPS server, written from the app's calls.
 *
 * This is a stand-in computed with small arithmetic, NOT real astronomy: every planet moves at a
 * rough constant mean speed from a fixed longitude at 2000-01-01, the ascendant is the Sun's
 * longitude turned by 15 degrees per hour from 6 a.m., and the dasha and match figures are built
 * on those numbers. The answers have the right shape and follow the birth data, nothing more.
 */
package stub;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Calendar;
import java.util.TimeZone;

final class Astrology {

    static final String[] PLANETS = {"Sun", "Moon", "Mars", "Mercury", "Jupiter", "Venus", "Saturn", "Rahu", "Ketu"};
    static final String[] SHORT = {"Su", "Mo", "Ma", "Me", "Ju", "Ve", "Sa", "Ra", "Ke"};
    static final String[] SIGNS = {"Aries", "Taurus", "Gemini", "Cancer", "Leo", "Virgo", "Libra", "Scorpio",
            "Sagittarius", "Capricorn", "Aquarius", "Pisces"};
    /** Planet index of the lord of each sign, Aries first. */
    static final int[] SIGN_LORD = {2, 5, 3, 1, 0, 3, 5, 2, 4, 6, 6, 4};
    static final String[] NAKSHATRAS = {"Ashwini", "Bharani", "Krittika", "Rohini", "Mrigashira", "Ardra",
            "Punarvasu", "Pushya", "Ashlesha", "Magha", "Purva Phalguni", "Uttara Phalguni", "Hasta", "Chitra",
            "Swati", "Vishakha", "Anuradha", "Jyeshtha", "Mula", "Purva Ashadha", "Uttara Ashadha", "Shravana",
            "Dhanishta", "Shatabhisha", "Purva Bhadrapada", "Uttara Bhadrapada", "Revati"};
    static final String[] ORDINALS = {"first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth",
            "ninth", "tenth", "eleventh", "twelfth"};

    /** Dasha lords in their order (as planet indexes: Ketu, Venus, Sun, ... Mercury) and their years. */
    static final int[] DASHA_LORD = {8, 5, 0, 1, 2, 7, 4, 6, 3};
    static final int[] DASHA_YEARS = {7, 20, 6, 10, 7, 18, 16, 19, 17};
    static final long YEAR_MS = 31557600000L;

    static final String[] KOOTAS = {"Varna", "Vashya", "Tara", "Yoni", "Graha Maitri", "Gana", "Bhakoot", "Nadi"};
    static final int[] KOOTA_MAX = {1, 2, 3, 4, 5, 6, 7, 8};

    /** Rough longitude at 2000-01-01 00:00 UT and mean degrees per day of Sun to Rahu; Ketu is Rahu + 180. */
    private static final double[] BASE = {256.5, 194.5, 331.6, 228.4, 10.5, 158.1, 26.2, 101.2};
    private static final double[] SPEED = {0.9856, 13.1764, 0.5240, 4.0923, 0.0831, 1.6021, 0.0335, -0.0530};
    private static final long J2000 = 946684800000L;
    private static final double NAKSHATRA_SPAN = 40.0 / 3;

    private static final String[] ELEMENTS = {"fire", "earth", "air", "water"};
    private static final String[] VARNAS = {"Kshatriya", "Vaishya", "Shudra", "Brahmin"};
    private static final int[] VARNA_RANK = {3, 2, 1, 4};
    private static final String[] YONIS = {"Horse", "Elephant", "Sheep", "Serpent", "Dog", "Cat", "Rat", "Cow",
            "Buffalo", "Tiger", "Deer", "Monkey", "Mongoose", "Lion"};
    private static final String[] GANAS = {"Deva", "Manushya", "Rakshasa"};
    private static final String[] NADIS = {"Adi", "Madhya", "Antya"};
    private static final int[] NADI_OF = {0, 1, 2, 2, 1, 0};

    private Astrology() {
    }

    /** One chart of a person: its ascendant sign and each planet's sign and degree inside the sign. */
    static final class Chart {
        final String name;
        int lagna;
        double lagnaDegree;
        final int[] sign = new int[9];
        final double[] degree = new double[9];

        Chart(String name) {
            this.name = name;
        }

        int signOfHouse(int house) {
            return (house + lagna - 2) % 12 + 1;
        }

        int houseOfSign(int sign) {
            return (sign - lagna + 12) % 12 + 1;
        }

        int house(int planet) {
            return houseOfSign(sign[planet]);
        }

        /** "birth chart", "moon chart" or e.g. "D9 chart". */
        String title() {
            return name.startsWith("D") ? name + " chart" : name.replace('_', ' ').toLowerCase();
        }

        /** The cell of a house: sign number (north) or house number (south), then its planets. */
        String cellHtml(int house, boolean south, String type) {
            StringBuilder html = new StringBuilder("<b>");
            html.append(south ? (house == 1 ? "1 Asc" : String.valueOf(house)) : String.valueOf(signOfHouse(house)));
            html.append("</b>");
            if ("All".equalsIgnoreCase(type)) {
                html.append(" <small>").append(SIGNS[signOfHouse(house) - 1]).append("</small>");
            }
            for (int p = 0; p < 9; p++) {
                if (house(p) == house) {
                    html.append("<br/>").append(SHORT[p]);
                    if ("Medium".equalsIgnoreCase(type) || "All".equalsIgnoreCase(type)) {
                        html.append(" ").append((int) degree[p]).append("&deg;");
                    }
                }
            }
            return html.toString();
        }

        /** A spoken sentence on a house from its sign, its lord's place and its planets. */
        String houseCommentary(int house) {
            int sign = signOfHouse(house);
            int lord = SIGN_LORD[sign - 1];
            StringBuilder text = new StringBuilder("The " + ORDINALS[house - 1] + " house is " + SIGNS[sign - 1]
                    + ", ruled by " + PLANETS[lord] + ", which sits in the " + ORDINALS[house(lord) - 1] + " house. ");
            String planets = planetsIn(house);
            text.append(planets.isEmpty() ? "No planet is placed here." : "It holds " + planets + ".");
            return text.toString();
        }

        /** The planets of a house in words, e.g. "Sun and Mercury", or "" when empty. */
        String planetsIn(int house) {
            StringBuilder names = new StringBuilder();
            int count = 0;
            for (int p = 0; p < 9; p++) {
                if (house(p) == house) {
                    count++;
                    names.append(count == 1 ? "" : ", ").append(PLANETS[p]);
                }
            }
            int last = names.lastIndexOf(", ");
            return last < 0 ? names.toString() : names.substring(0, last) + " and " + names.substring(last + 2);
        }

        /** An HTML table of the ascendant and the planets with sign, degree and house. */
        String detailHtml(String personName) {
            StringBuilder html = new StringBuilder("<html><body><p><b>" + title() + "</b> of " + escape(personName)
                    + "</p><table border='1' cellpadding='3'><tr><th>Planet</th><th>Sign</th><th>Degree</th>"
                    + "<th>House</th></tr>");
            html.append(row("Ascendant", lagna, lagnaDegree, 1));
            for (int p = 0; p < 9; p++) {
                html.append(row(PLANETS[p], sign[p], degree[p], house(p)));
            }
            return html.append("</table></body></html>").toString();
        }

        private static String row(String planet, int sign, double degree, int house) {
            return "<tr><td>" + planet + "</td><td>" + SIGNS[sign - 1] + "</td><td>" + dms(degree)
                    + "</td><td>" + house + "</td></tr>";
        }

        /** A spoken summary of the whole chart. */
        String commentary(String personName) {
            StringBuilder text = new StringBuilder("In the " + title() + " of "
                    + personName + ", the ascendant is " + SIGNS[lagna - 1] + ".");
            for (int house = 1; house <= 12; house++) {
                String planets = planetsIn(house);
                if (!planets.isEmpty()) {
                    text.append(" The ").append(ORDINALS[house - 1]).append(" house, ")
                            .append(SIGNS[signOfHouse(house) - 1]).append(", holds ").append(planets).append(".");
                }
            }
            return text.toString();
        }
    }

    /** The named chart (BIRTH_CHART, MOON_CHART or D1..D60) of a person, or null for an unknown name. */
    static Chart chart(JsonObject person, String name) {
        int division;
        if ("BIRTH_CHART".equals(name) || "MOON_CHART".equals(name)) {
            division = 1;
        } else if (name != null && name.matches("D[1-9][0-9]?")) {
            division = Integer.parseInt(name.substring(1));
            if (division > 60) {
                return null;
            }
        } else {
            return null;
        }
        double[] lon = longitudes(person);
        Chart chart = new Chart(name);
        for (int p = 0; p < 9; p++) {
            double v = (lon[p] * division) % 360;
            chart.sign[p] = (int) (v / 30) + 1;
            chart.degree[p] = v % 30;
        }
        if ("MOON_CHART".equals(name)) {
            chart.lagna = chart.sign[1];
            chart.lagnaDegree = chart.degree[1];
        } else {
            double v = (lagnaLongitude(person, lon[0]) * division) % 360;
            chart.lagna = (int) (v / 30) + 1;
            chart.lagnaDegree = v % 30;
        }
        return chart;
    }

    /** Longitudes of the nine planets: base + mean speed x days since 2000-01-01. */
    static double[] longitudes(JsonObject person) {
        double days = (birthMillis(person) - J2000) / 86400000.0;
        double[] lon = new double[9];
        for (int p = 0; p < 8; p++) {
            lon[p] = normalize(BASE[p] + SPEED[p] * days);
        }
        lon[8] = normalize(lon[7] + 180);
        return lon;
    }

    /** The ascendant: the Sun's longitude at 6 a.m. local time, 15 degrees (half a sign) further per hour. */
    static double lagnaLongitude(JsonObject person, double sunLongitude) {
        double hours = number(person, "birth_hour", 6) + number(person, "birth_min", 0) / 60.0
                + number(person, "birth_sec", 0) / 3600.0;
        return normalize(sunLongitude + (hours - 6) * 15);
    }

    /** Birth instant in UT: the local clock time less four minutes per degree of east longitude. */
    static long birthMillis(JsonObject person) {
        Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        calendar.clear();
        calendar.set((int) number(person, "birth_year", 2000), (int) number(person, "birth_month", 1) - 1,
                (int) number(person, "birth_day", 1), (int) number(person, "birth_hour", 6),
                (int) number(person, "birth_min", 0), (int) number(person, "birth_sec", 0));
        double longitude = number(person, "longitude_degrees", 0) + number(person, "longitude_minutes", 0) / 60.0
                + number(person, "longitude_seconds", 0) / 3600.0;
        JsonElement direction = person.get("longitude_direction");
        if (direction != null && direction.isJsonPrimitive() && "WEST".equalsIgnoreCase(direction.getAsString())) {
            longitude = -longitude;
        }
        return calendar.getTimeInMillis() - Math.round(longitude * 240000);
    }

    /** Nakshatra index 0..26 of a longitude. */
    static int nakshatra(double longitude) {
        return (int) (longitude / NAKSHATRA_SPAN) % 27;
    }

    /**
     * The nine mahadashas as {lord, start, end}, lord being an index into DASHA_LORD. The first is
     * the one running at birth; it starts before birth so that only its balance is left then.
     */
    static long[][] mahadashas(JsonObject person) {
        double moon = longitudes(person)[1];
        int nakshatra = nakshatra(moon);
        int first = nakshatra % 9;
        double passed = (moon - nakshatra * NAKSHATRA_SPAN) / NAKSHATRA_SPAN;
        long start = birthMillis(person) - Math.round(passed * DASHA_YEARS[first] * YEAR_MS);
        long[][] periods = new long[9][];
        for (int i = 0; i < 9; i++) {
            int lord = (first + i) % 9;
            long end = start + DASHA_YEARS[lord] * YEAR_MS;
            periods[i] = new long[] {lord, start, end};
            start = end;
        }
        return periods;
    }

    /** The nine sub-periods of a period, from its own lord on, each parent x lord's years / 120 long. */
    static long[][] subPeriods(int lord, long start, long end) {
        long[][] periods = new long[9][];
        long from = start;
        for (int i = 0; i < 9; i++) {
            int sub = (lord + i) % 9;
            long to = i == 8 ? end : from + (end - start) * DASHA_YEARS[sub] / 120;
            periods[i] = new long[] {sub, from, to};
            from = to;
        }
        return periods;
    }

    /** Points of each koota for a boy and a girl from their Moon signs and nakshatras; notes get a word on each. */
    static double[] match(JsonObject boy, JsonObject girl, String[] notes) {
        double boyMoon = longitudes(boy)[1];
        double girlMoon = longitudes(girl)[1];
        int bs = (int) (boyMoon / 30) + 1;
        int gs = (int) (girlMoon / 30) + 1;
        int bn = nakshatra(boyMoon);
        int gn = nakshatra(girlMoon);
        int be = (bs - 1) % 4;
        int ge = (gs - 1) % 4;
        double[] points = new double[8];

        points[0] = VARNA_RANK[be] >= VARNA_RANK[ge] ? 1 : 0;
        notes[0] = VARNAS[be] + " and " + VARNAS[ge];
        points[1] = be == ge ? 2 : (be % 2 == ge % 2 ? 1 : 0);
        notes[1] = ELEMENTS[be] + " sign and " + ELEMENTS[ge] + " sign";
        int toBoy = (bn - gn + 27) % 27 + 1;
        int toGirl = (gn - bn + 27) % 27 + 1;
        points[2] = goodTara(toBoy) + goodTara(toGirl);
        notes[2] = "stars " + toBoy + " and " + toGirl + " counted from each other";
        int by = bn % 14;
        int gy = gn % 14;
        points[3] = by == gy ? 4 : (Math.abs(by - gy) == 7 ? 0 : ((by + gy) % 2 == 0 ? 3 : 2));
        notes[3] = YONIS[by] + " and " + YONIS[gy] + " yoni";
        int bl = SIGN_LORD[bs - 1];
        int gl = SIGN_LORD[gs - 1];
        points[4] = bl == gl ? 5 : (friendGroup(bl) == friendGroup(gl) ? 4 : 1);
        notes[4] = "Moon signs ruled by " + PLANETS[bl] + " and " + PLANETS[gl];
        int bg = bn % 3;
        int gg = gn % 3;
        points[5] = bg == gg ? 6 : (bg + gg == 1 ? 5 : (bg + gg == 2 ? 1 : 0));
        notes[5] = GANAS[bg] + " and " + GANAS[gg];
        int apart = (gs - bs + 12) % 12 + 1;
        int back = (bs - gs + 12) % 12 + 1;
        points[6] = apart == 2 || apart == 12 || apart == 5 || apart == 9 || apart == 6 || apart == 8 ? 0 : 7;
        notes[6] = SIGNS[bs - 1] + " and " + SIGNS[gs - 1] + ", " + apart + "/" + back + " from each other";
        points[7] = NADI_OF[bn % 6] == NADI_OF[gn % 6] ? 0 : 8;
        notes[7] = NADIS[NADI_OF[bn % 6]] + " and " + NADIS[NADI_OF[gn % 6]] + " nadi";
        return points;
    }

    private static double goodTara(int count) {
        int rest = count % 9;
        return rest == 3 || rest == 5 || rest == 7 ? 0 : 1.5;
    }

    /** Sun, Moon, Mars and Jupiter count as one camp, Mercury, Venus and Saturn as the other. */
    private static int friendGroup(int planet) {
        return planet == 3 || planet == 5 || planet == 6 ? 1 : 0;
    }

    /** Degrees as d°m'. */
    static String dms(double degree) {
        int minutes = (int) (degree * 60);
        return minutes / 60 + "&deg;" + minutes % 60 + "'";
    }

    static String escape(String text) {
        return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static double normalize(double degrees) {
        double v = degrees % 360;
        return v < 0 ? v + 360 : v;
    }

    private static long number(JsonObject object, String key, long otherwise) {
        JsonElement value = object.get(key);
        if (value == null || value.isJsonNull()) {
            return otherwise;
        }
        try {
            return value.getAsLong();
        } catch (RuntimeException e) {
            return otherwise;
        }
    }
}

/*
 * Menu, rules, votes, dashas and matching of the stand-in for the app's HTTPS server, written from
 * the app's calls. The menu tree and its rules come from menu.json; a rule's condition is tested
 * on the person's chart from Astrology, and votes are kept in memory per person, item and user.
 */
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

final class Menu {

    private static final String[] TEXT_FIELDS = {"rule", "rule_description", "result", "result_description"};

    private final JsonObject root;
    private final Map<String, JsonObject> items = new LinkedHashMap<String, JsonObject>();
    /** The item each item sits under, by id. */
    private final Map<String, JsonObject> parents = new HashMap<String, JsonObject>();
    /** Votes by "person id|item id", each a map of user id to "Y" or "N". */
    private final Map<String, Map<String, String>> votes = new HashMap<String, Map<String, String>>();

    Menu(JsonObject root) {
        this.root = root;
        index(root);
    }

    private void index(JsonObject item) {
        items.put(item.get("id").getAsString(), item);
        for (JsonObject child : children(item)) {
            parents.put(child.get("id").getAsString(), item);
            index(child);
        }
    }

    /** QUERY_MENU: picks the answer from the shape of the arguments. */
    List<JsonObject> query(Map<String, String> args, JsonObject person, JsonObject partner, String userId) {
        String parentId = StubServer.arg(args, "parent_id");
        if (args.containsKey("partner_id")) {
            return match(need(person, "person"), need(partner, "partner"));
        }
        if (args.containsKey("dasha_id")) {
            return dasha(parentId, need(person, "person"), StubServer.arg(args, "type"),
                    StubServer.arg(args, "dasha_id"));
        }
        if ("Y".equals(StubServer.arg(args, "commnentry"))) {
            return Collections.singletonList(
                    commentary(parentId, need(person, "person"), StubServer.arg(args, "chart")));
        }
        JsonObject parent = items.get(parentId);
        boolean allRules = "Y".equals(StubServer.arg(args, "all_rules"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        if ("ALL_APPLIED_RULES".equals(parentId) || (!allRules && parent == null)) {
            for (JsonObject rule : rulesUnder(parent)) {
                if (applies(rule, need(person, "person"))) {
                    rows.add(row(rule, person, userId));
                }
            }
        } else if (!allRules && (resultPage(parent) || resultPage(parents.get(parentId)))) {
            // A results page, or an entry of one: the children with a rule that applies at any depth.
            for (JsonObject child : children(parent)) {
                for (JsonObject rule : rulesUnder(child)) {
                    if (applies(rule, need(person, "person"))) {
                        rows.add(row(child, person, userId));
                        break;
                    }
                }
            }
        } else if (allRules) {
            for (JsonObject rule : rulesUnder(parent)) {
                rows.add(row(rule, need(person, "person"), userId));
            }
        } else {
            for (JsonObject child : children(parent)) {
                rows.add(row(child, isRule(child) ? need(person, "person") : person, userId));
            }
        }
        return rows;
    }

    /** Stores (status "Y"/"N") or removes (status null) this user's vote on a person's item; answers the item. */
    JsonObject vote(String userId, JsonObject person, String itemId, String status) {
        JsonObject item = items.get(itemId);
        if (item == null) {
            throw new StubServer.Refusal("Menu item not found");
        }
        String key = person.get("id").getAsString() + "|" + itemId;
        Map<String, String> byUser = votes.get(key);
        if (status != null) {
            if (byUser == null) {
                byUser = new HashMap<String, String>();
                votes.put(key, byUser);
            }
            byUser.put(userId, status);
        } else if (byUser != null) {
            byUser.remove(userId);
        }
        return row(item, person, userId);
    }

    /** One menu row with the item's texts; rule items add whether they apply, this user's vote and the counts. */
    private JsonObject row(JsonObject item, JsonObject person, String userId) {
        JsonObject row = new JsonObject();
        row.addProperty("id", string(item, "id"));
        row.addProperty("name", string(item, "name"));
        if (item.has("category_id")) {
            row.addProperty("category_id", string(item, "category_id"));
        }
        for (String field : TEXT_FIELDS) {
            if (item.has(field)) {
                row.addProperty(field, string(item, field));
            }
        }
        if (!isRule(item)) {
            return row;
        }
        row.addProperty("status", applies(item, person) ? "Y" : "N");
        boolean votable = "Y".equals(string(item, "verify"));
        if (votable) {
            row.addProperty("verify", "Y");
        }
        Map<String, String> byUser = votes.get(string(person, "id") + "|" + string(item, "id"));
        String mine = byUser == null ? null : byUser.get(userId);
        row.addProperty("verify_status", mine == null ? "U" : mine);
        if (votable || (byUser != null && !byUser.isEmpty())) {
            long right = byUser == null ? 0 : Collections.frequency(byUser.values(), "Y");
            long wrong = byUser == null ? 0 : Collections.frequency(byUser.values(), "N");
            row.addProperty("total_votes", right + wrong);
            row.addProperty("total_right_votes", right);
            row.addProperty("total_wrong_votes", wrong);
        }
        return row;
    }

    /** Whether a rule's condition holds in the person's chart (the birth chart unless it names another). */
    private boolean applies(JsonObject rule, JsonObject person) {
        JsonObject condition = rule.getAsJsonObject("condition");
        Astrology.Chart chart = Astrology.chart(person,
                condition.has("chart") ? string(condition, "chart") : "BIRTH_CHART");
        int planet = planetIndex(string(condition, "planet"));
        int sign = planet < 0 ? chart.lagna : chart.sign[planet];
        if (condition.has("houses")) {
            return contains(condition.getAsJsonArray("houses"), chart.houseOfSign(sign));
        }
        if (condition.has("signs")) {
            return contains(condition.getAsJsonArray("signs"), sign);
        }
        if (condition.has("with")) {
            return sign == chart.sign[planetIndex(string(condition, "with"))];
        }
        return false;
    }

    /** A spoken commentary: of a chart for parent CHART, else a summary of the rules under the parent. */
    private JsonObject commentary(String parentId, JsonObject person, String chartName) {
        String name = string(person, "name");
        String text;
        if ("CHART".equals(parentId)) {
            Astrology.Chart chart = Astrology.chart(person, chartName == null ? "BIRTH_CHART" : chartName);
            if (chart == null) {
                throw new StubServer.Refusal("Unknown chart: " + chartName);
            }
            text = chart.commentary(name);
        } else {
            JsonObject parent = items.get(parentId);
            String topic = parent == null ? "the whole reading" : string(parent, "name");
            List<JsonObject> rules = rulesUnder(parent);
            StringBuilder said = new StringBuilder();
            int applying = 0;
            for (JsonObject rule : rules) {
                if (applies(rule, person)) {
                    applying++;
                    said.append(" ").append(string(rule, "rule")).append(". ")
                            .append(string(rule, rule.has("result_description") ? "result_description" : "result"))
                            .append(".");
                }
            }
            text = applying == 0
                    ? "None of the " + rules.size() + " rules of " + topic + " apply to " + name + "."
                    : "Here is " + topic + " for " + name + ". Rules that apply: " + applying + " of "
                    + rules.size() + "." + said;
        }
        JsonObject row = new JsonObject();
        row.addProperty("id", parentId + "_COMMENTRY");
        row.addProperty("name", "Commentary");
        row.addProperty("description", text);
        return row;
    }

    /**
     * Vimshottari periods. Without a type: the nine mahadashas; type MAHA or ANTAR with a dasha id:
     * the nine periods inside it. An id is "D" + lord indexes joined by '.' + "_" + start + "_" + end.
     */
    private List<JsonObject> dasha(String parentId, JsonObject person, String type, String dashaId) {
        long[][] periods;
        String chain;
        String childType;
        if (type == null) {
            periods = Astrology.mahadashas(person);
            chain = "";
            childType = "MAHA";
        } else {
            int depth = "MAHA".equals(type) ? 1 : "ANTAR".equals(type) ? 2 : 0;
            if (depth == 0 || dashaId == null
                    || !dashaId.matches("D[0-8](\\.[0-8]){" + (depth - 1) + "}_-?\\d{1,15}_-?\\d{1,15}")) {
                throw new StubServer.Refusal("Unknown dasha period");
            }
            String[] parts = dashaId.substring(1).split("_");
            periods = Astrology.subPeriods(parts[0].charAt(parts[0].length() - 1) - '0',
                    Long.parseLong(parts[1]), Long.parseLong(parts[2]));
            chain = parts[0] + ".";
            childType = "MAHA".equals(type) ? "ANTAR" : "END";
        }
        SimpleDateFormat format = new SimpleDateFormat("dd-MM-yyyy");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        List<JsonObject> rows = new ArrayList<JsonObject>();
        for (long[] period : periods) {
            String lords = chain + period[0];
            StringBuilder name = new StringBuilder();
            for (String lord : lords.split("\\.")) {
                name.append(name.length() == 0 ? "" : " / ")
                        .append(Astrology.PLANETS[Astrology.DASHA_LORD[Integer.parseInt(lord)]]);
            }
            JsonObject row = new JsonObject();
            row.addProperty("id", "D" + lords + "_" + period[1] + "_" + period[2]);
            row.addProperty("name", name.toString());
            row.addProperty("type", childType);
            row.addProperty("category_id", parentId);
            row.addProperty("start_time", period[1]);
            row.addProperty("end_time", period[2]);
            row.addProperty("start_time_str", format.format(new Date(period[1])));
            row.addProperty("end_time_str", format.format(new Date(period[2])));
            rows.add(row);
        }
        return rows;
    }

    /** One row per koota and a total; the boy is whichever of the two is not marked female. */
    private List<JsonObject> match(JsonObject person, JsonObject partner) {
        boolean swap = "female".equalsIgnoreCase(string(person, "gender"))
                && !"female".equalsIgnoreCase(string(partner, "gender"));
        String[] notes = new String[8];
        double[] points = Astrology.match(swap ? partner : person, swap ? person : partner, notes);
        List<JsonObject> rows = new ArrayList<JsonObject>();
        double sum = 0;
        for (int i = 0; i < points.length; i++) {
            sum += points[i];
            rows.add(matchRow("MATCH_" + (i + 1), Astrology.KOOTAS[i], Astrology.KOOTAS[i] + ": " + notes[i],
                    points[i], Astrology.KOOTA_MAX[i]));
        }
        rows.add(matchRow("MATCH_TOTAL", "Total", "Total of " + string(person, "name") + " and "
                + string(partner, "name"), sum, 36));
        return rows;
    }

    private static JsonObject matchRow(String id, String quality, String description, double got, int max) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("name", quality);
        row.addProperty("category_id", "HOROSCOPE_MATCH");
        row.addProperty("status", got > 0 ? "Y" : "N");
        row.addProperty("rule", quality);
        row.addProperty("rule_description", description);
        row.addProperty("result", (got == (long) got ? String.valueOf((long) got) : String.valueOf(got))
                + " of " + max + " points");
        return row;
    }

    /** The rule items under a menu item, at any depth; under no item, all rules of the file. */
    private List<JsonObject> rulesUnder(JsonObject parent) {
        List<JsonObject> rules = new ArrayList<JsonObject>();
        collectRules(parent == null ? root : parent, rules);
        return rules;
    }

    private void collectRules(JsonObject item, List<JsonObject> rules) {
        if (isRule(item)) {
            rules.add(item);
        }
        for (JsonObject child : children(item)) {
            collectRules(child, rules);
        }
    }

    private static List<JsonObject> children(JsonObject item) {
        List<JsonObject> children = new ArrayList<JsonObject>();
        if (item != null && item.has("items")) {
            for (JsonElement child : item.getAsJsonArray("items")) {
                children.add(child.getAsJsonObject());
            }
        }
        return children;
    }

    private static boolean resultPage(JsonObject item) {
        return item != null && "RESULT_PAGE".equals(string(item, "category_id"));
    }

    private static boolean isRule(JsonObject item) {
        return item.has("condition");
    }

    private static JsonObject need(JsonObject person, String what) {
        if (person == null) {
            throw new StubServer.Refusal("Please choose a " + what + " first");
        }
        return person;
    }

    /** Planet index by name, or -1 for the ascendant. */
    private static int planetIndex(String name) {
        for (int p = 0; p < Astrology.PLANETS.length; p++) {
            if (Astrology.PLANETS[p].equalsIgnoreCase(name)) {
                return p;
            }
        }
        return -1;
    }

    private static boolean contains(JsonArray numbers, int value) {
        for (JsonElement number : numbers) {
            if (number.getAsInt() == value) {
                return true;
            }
        }
        return false;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || !value.isJsonPrimitive() ? null : value.getAsString();
    }
}

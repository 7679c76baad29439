/*
 * Holds one person's identity, birth place, date and time as free-form strings, three chart
 * strings, and a map of Horoscope objects keyed by name. The constructor stores the name and email
 * and seeds the map with an empty Horoscope under "BIRTH_CHART". Callers then fill or replace
 * entries with setHoroscope or setHoroscopes and read them back with getHoroscope. Nothing here
 * parses or checks the birth fields.
 */
package application.resources;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Person extends BaseResource implements Cloneable {
    String birth_chart;
    String d9_chart;
    String d10_chart;
    /**
     * Keyed by chart name. A Person built by the constructor starts with one entry, "BIRTH_CHART",
     * so the map is never empty at first.
     */
    Map<String, Horoscope> horoscopes = new HashMap<String, Horoscope>();

    public String getBirth_chart() {
        return birth_chart;
    }

    public void setBirth_chart(String birth_chart) {
        this.birth_chart = birth_chart;
    }

    public String getD9_chart() {
        return d9_chart;
    }

    public void setD9_chart(String d9_chart) {
        this.d9_chart = d9_chart;
    }

    public String getD10_chart() {
        return d10_chart;
    }

    public void setD10_chart(String d10_chart) {
        this.d10_chart = d10_chart;
    }

    public Map<String, Horoscope> getHoroscopes() {
        return horoscopes;
    }

    /**
     * Replaces the whole map, including the seeded "BIRTH_CHART" entry. The argument is stored as
     * given, so later setHoroscope calls write into the caller's map, and a null argument makes
     * getHoroscope and setHoroscope throw NullPointerException.
     */
    public void setHoroscopes(Map<String, Horoscope> horoscopes) {
        this.horoscopes = horoscopes;
    }

    /**
     * Returns null for a key that is absent, as HashMap.get does. "BIRTH_CHART" is present unless
     * the map was replaced or the entry overwritten.
     */
    public Horoscope getHoroscope(String key){
        return this.horoscopes.get(key);
    }
    /**
     * name is not declared in this class, so it is the inherited field; the email goes into
     * email_id.
     */
    public Person(String name, String email) {
        this.name = name;
        this.email_id = email;
        horoscopes.put("BIRTH_CHART", new Horoscope());
    }

    /**
     * put overwrites any Horoscope already stored under the same key, including the empty one the
     * constructor placed under "BIRTH_CHART".
     */
    public void setHoroscope(String key, Horoscope horoscope) {
        this.horoscopes.put(key, horoscope);
    }

    /**
     * All birth fields start null and are kept exactly as set; no format is enforced for the date
     * or time.
     */
    String email_id;
    String birth_city;
    String birth_state;
    String birth_country;
    String birth_date;
    String birth_time;

    public String getBirth_city() {
        return birth_city;
    }

    public void setBirth_city(String birth_city) {
        this.birth_city = birth_city;
    }

    public String getBirth_state() {
        return birth_state;
    }

    public void setBirth_state(String birth_state) {
        this.birth_state = birth_state;
    }

    public String getBirth_country() {
        return birth_country;
    }

    public void setBirth_country(String birth_country) {
        this.birth_country = birth_country;
    }

    public String getBirth_date() {
        return birth_date;
    }

    public void setBirth_date(String birth_date) {
        this.birth_date = birth_date;
    }

    public String getBirth_time() {
        return birth_time;
    }

    public void setBirth_time(String birth_time) {
        this.birth_time = birth_time;
    }

    @Override
    public JSONObject convert2JSONObject() throws JSONException {
        return null;
    }

    @Override
    public void convertJSONObject2Resource(JSONObject jsonObject) throws JSONException {

    }
}

/*
 * Keeps app-wide session and profile values in one lazily created shared instance, backed by a
 * single string-keyed map. Typed setters and getters read and write fixed keys in that map, while
 * getVariable and setVariable reach any key directly, so both paths share one namespace. Most
 * string getters turn a missing key into an empty string, but the getters derived from the stored
 * community object return null when no community is set. Role and subtype checks compare values
 * read from that community against CommunityConstants, and deleteVariables clears everything at
 * once.
 */
package application.handlers;

import android.net.Uri;

import application.resources.C4tObject;
import application.resources.CommunityConstants;

import java.util.HashMap;
import java.util.Map;

public class GlobalData {

    /**
     * The single shared instance; it stays null until the first getInstance call.
     */
    private static GlobalData instance;

    /**
     * Holds every stored value under its string key. Typed getters cast on read, so a value of
     * another type stored under a typed key through setVariable makes that getter throw
     * ClassCastException.
     */
    private Map<String, Object> map = new HashMap<>();

    /**
     * Private so that instances come only from getInstance.
     */
    private GlobalData()
    {

    }

    public static GlobalData getInstance()
    {
        // Creates the instance on first use; later calls return the same object, so values set
        // from any screen are seen by all others.
        if( instance == null)
        {
            instance = new GlobalData();

        }
        return instance;
    }

    public void setSessionId(String sessionId)
    {
        map.put("session_id", sessionId);
    }

    public void setUserType(String userType){
        map.put("user_type",userType);
    }

    public void setServerURL(String serverURL)
    {
        map.put("server_url", serverURL);
    }

    public void setPersonId(String personId)
    {
        map.put("person_id", personId);
    }

    public void setPersonName(String personName){ map.put("person_name", personName);}

    public void setPersonBirthTime(String personBirthTime){ map.put("person_birth_time", personBirthTime);}

    public void setPersonGender(String personGender){ map.put("person_gender", personGender);}

    public void setPersonBirthLocation(String personBirthLocation){ map.put("person_birth_location", personBirthLocation);}

    public void setPersonBirthCordinates(String personBirthCordinates){ map.put("person_birth_cordinates", personBirthCordinates);}

    public void setPartnerId(String partnerId)
    {
        map.put("partner_id", partnerId);
    }

    public void setDomainId(String domainId)
    {
        map.put("domain_id", domainId);
    }

    /**
     * Returns null when no URL has been set; ServerRequestHandler falls back to this value
     * whenever its own server URL is empty.
     */
    public String getServerURL()
    {
        return (String) map.get("server_url");
    }

    public String getDomainId()
    {
        return (String) map.get("domain_id");
    }

    /**
     * Returns null when unset; GetHandler in ServerRequestHandler treats a null id as an expired
     * session and skips the network call.
     */
    public String getSessionId()
    {
        return (String) map.get("session_id");
    }

    public void setCommunity(C4tObject community) {
        map.put("community", community);
    }

    public void setSearchText(String txt) {
        map.put("search_text", txt);
    }
    public String getSearchText() {
        return (String) map.get("search_text");
    }

    /**
     * Reads the name from the stored community object and returns null, not an empty string, when
     * no community is set.
     */
    public String getCommunityName() {
        C4tObject community = (C4tObject) map.get("community");
        if(community != null) {
            return community.getName();
        }

        return null;
    }

    /**
     * A missing or null entry comes back as an empty string, so callers need no null check; the
     * getters below follow the same pattern.
     */
    public String getName() {
        if(map.get("name") != null)
             return (String) map.get("name");
        else
            return "";
    }

    public String getUserType() {
        if(map.get("user_type") != null)
            return (String) map.get("user_type");
        else
            return "";
    }

    public String getPersonName() {
        if(map.get("person_name") != null)
            return (String) map.get("person_name");
        else
            return "";
    }
    public String getPersonBirthTime() {
        if(map.get("person_birth_time") != null)
            return (String) map.get("person_birth_time");
        else
            return "";
    }
    public String getPersonBirthCordinates() {
        if(map.get("person_birth_cordinates") != null)
            return (String) map.get("person_birth_cordinates");
        else
            return "";
    }
    public String getPersonBirthLocation() {
        if(map.get("person_birth_location") != null)
            return (String) map.get("person_birth_location");
        else
            return "";
    }
    public String getPersonGender() {
        if(map.get("person_gender") != null)
            return (String) map.get("person_gender");
        else
            return "";
    }

    public String getPersonId() {
        if(map.get("person_id") != null)
            return (String) map.get("person_id");
        else
            return "";
    }

    public String getPartnerId() {
        if(map.get("partner_id") != null)
            return (String) map.get("partner_id");
        else
            return "";
    }

    public String getResolution(){
        if(map.get("resolution") != null)
            return (String) map.get("resolution");
        else
            return "";
    }

    public String getUser_id() {
        if(map.get("user_id") != null)
            return (String) map.get("user_id");
        else
            return "";
    }

    public String getFirst_login() {
        if(map.get("first_login") != null)
            return (String) map.get("first_login");
        else
            return "";
    }

    public void setUser_id(String user_id) {
        map.put("user_id", user_id);
    }

    public void setResolution(String resolution){
        map.put("resolution", resolution);
    }

    public void setFirst_login(String first_login) {
        map.put("first_login", first_login);
    }

    public void setSocialLogin(String social_login) {
        map.put("social_login", social_login);
    }

    /**
     * Returns null rather than an empty string when no picture is stored.
     */
    public Uri getProfilePic()
    {
        if(map.get("pic") != null)
            return (Uri) map.get("pic");
        else
            return null;
    }

    public void setProfilePic(Uri uri)
    {

        map.put("pic", uri);
    }



    public void setName(String name) {
        map.put("name", name);
    }

    public String getCommunitySubType() {
        // Same lookup as getCommunityName, reading the subtype instead; isPharma and isRestorent
        // depend on it.
        C4tObject community = (C4tObject) map.get("community");
        if(community != null) {
            return community.getSub_type();
        }

        return null;
    }

    public String getRole() {
        C4tObject community = (C4tObject) map.get("community");
        if(community != null) {
            return community.getType();
        }

        return null;
    }

    /**
     * Compares the community type from getRole; a null role never equals the constant, so the
     * result is false when no community is set.
     */
    public boolean isAdmin() {
        String role = GlobalData.getInstance().getRole();
        if(CommunityConstants.ROLE_ADMIN.equals(role)) {
            return true;
        }
        return false;
    }

    public boolean isMember() {
        String role = GlobalData.getInstance().getRole();
        if(CommunityConstants.ROLE_MEMBER.equals(role)) {
            return true;
        }
        return false;
    }

    /**
     * With no community set the result is the literal "SEARCH"; otherwise it is the community's
     * id, so callers can tell the two apart only by that text.
     */
    public String getMenuOption() {
        C4tObject community = (C4tObject) map.get("community");
        if(community == null) {
            return "SEARCH";
        } else {
            return community.getId();
        }
    }

    /**
     * Reads the subtype through getCommunitySubType; no community gives null and therefore false.
     */
    public boolean isPharma() {
        String subtype = GlobalData.getInstance().getCommunitySubType();
        if(CommunityConstants.COMMUNITY_TYPE_BUSINESS_PHARMACY.equals(subtype)) {
            return true;
        }
        return false;
    }

    public boolean isRestorent() {
        String subtype = GlobalData.getInstance().getCommunitySubType();
        if(CommunityConstants.COMMUNITY_TYPE_BUSINESS_RESTAURANT.equals(subtype)) {
            return true;
        }
        return false;
    }

    /**
     * Gives raw access to the same map the typed accessors use, so reading the key "session_id"
     * here returns the value set by setSessionId.
     */
    public Object getVariable(String key)
    {
        return map.get(key);
    }

    public void setVariable(String key, Object value)
    {
        map.put(key, value);
    }

    /**
     * Removes every entry, including the session id and server URL, so getSessionId then returns
     * null and the typed string getters fall back to empty strings.
     */
    public void deleteVariables() {
        map.clear();
    }
}

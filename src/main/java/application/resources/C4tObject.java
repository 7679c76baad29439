/*
 * One flat record type shared by many server lists; each use fills only some fields and leaves the
 * rest null. Through BaseResource, every field below is a JSON key of the same name.
 * DatabaseHandler.init turns each field into a TEXT column of a table named C4tObject, alongside
 * the inherited id and name. MenuFragment passes an empty instance as the template for its list
 * requests.
 */
package application.resources;

/**
 * The general record of the app: persons, menu items and results, rules, dasha periods, backlogs,
 * feedback and counts, each using the fields it needs.
 */
public class C4tObject extends BaseResource {

	/**
	 * type and sub_type have getters but no setters, so app code only reads them once they arrive
	 * in JSON.
	 */
	String type;
	String sub_type;
	/**
	 * category_id, title, description and tag have setters, so code can fill them before a record
	 * is sent.
	 */
	String category_id;
	String status;
	/**
	 * verify and verify_status are separate keys; only verify_status can be set from code.
	 */
	String verify;
	String verify_status;
	/**
	 * Counts are boxed Long so that a missing count stays null and is left out of the JSON Gson
	 * writes, rather than being sent as 0.
	 */
	Long total_votes;
	Long total_right_votes;
	Long total_wrong_votes;
	String title;
	String description;
	String tag;
	String rule;
	String rule_description;
	String result;
	String result_description;
	/**
	 * Times come in two forms, a number and a text copy; the text fields have only getters, so
	 * they are filled only from incoming JSON.
	 */
	Long start_time;
	Long end_time;
	String start_time_str;
	String end_time_str;
	/**
	 * total, total_open and total_close have setters as well as getters, unlike the vote counts.
	 */
	Long total;
	Long total_open;
	Long total_close;
	String email_id;
	/**
	 * password and old_password have no getters, yet Gson still writes them whenever they are set,
	 * and as fields they also become columns of the local table.
	 */
	String password;
	String old_password;
	String gender;
	String birth_city;
	String birth_state;
	String birth_country;
	/**
	 * Birth date and time are split into separate Long parts; a part left null is simply absent
	 * from the JSON.
	 */
	Long birth_day;
	Long birth_month;
	Long birth_year;
	Long birth_hour;
	Long birth_min;
	Long birth_sec;
	/**
	 * Latitude and longitude each take degrees, minutes and seconds as Long, plus a direction as
	 * text.
	 */
	Long latitude_degrees;
	Long latitude_minutes;
	Long latitude_seconds;
	String latitude_direction;
	Long longitude_degrees;
	Long longitude_minutes;
	Long longitude_seconds;
	String longitude_direction;
	/**
	 * creation_time and user_name have getters only and are filled from incoming JSON.
	 */
	Long creation_time;
	String user_name;

	public String getType() {
		return type;
	}

	public String getSub_type() {
		return sub_type;
	}

	public String getCategory_id() {
		return category_id;
	}

	public void setCategory_id(String category_id) {
		this.category_id = category_id;
	}

	public String getStatus() {
		return status;
	}

	public String getVerify() {
		return verify;
	}

	public String getVerify_status() {
		return verify_status;
	}

	public void setVerify_status(String verify_status) {
		this.verify_status = verify_status;
	}

	public Long getTotal_votes() {
		return total_votes;
	}

	public Long getTotal_right_votes() {
		return total_right_votes;
	}

	public Long getTotal_wrong_votes() {
		return total_wrong_votes;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getRule() {
		return rule;
	}

	public String getRule_description() {
		return rule_description;
	}

	public String getResult() {
		return result;
	}

	public String getResult_description() {
		return result_description;
	}

	/**
	 * Both time getters return null when the key was absent, so callers must check for null before
	 * unboxing.
	 */
	public Long getStart_time() {
		return start_time;
	}

	public Long getEnd_time() {
		return end_time;
	}

	public String getStart_time_str() {
		return start_time_str;
	}

	public String getEnd_time_str() {
		return end_time_str;
	}

	public Long getTotal() {
		return total;
	}

	public void setTotal(Long total) {
		this.total = total;
	}

	public Long getTotal_open() {
		return total_open;
	}

	public void setTotal_open(Long total_open) {
		this.total_open = total_open;
	}

	public Long getTotal_close() {
		return total_close;
	}

	public void setTotal_close(Long total_close) {
		this.total_close = total_close;
	}

	public String getEmail_id() {
		return email_id;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setOld_password(String old_password) {
		this.old_password = old_password;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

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

	public Long getBirth_day() {
		return birth_day;
	}

	public void setBirth_day(Long birth_day) {
		this.birth_day = birth_day;
	}

	public Long getBirth_month() {
		return birth_month;
	}

	public void setBirth_month(Long birth_month) {
		this.birth_month = birth_month;
	}

	public Long getBirth_year() {
		return birth_year;
	}

	public void setBirth_year(Long birth_year) {
		this.birth_year = birth_year;
	}

	public Long getBirth_hour() {
		return birth_hour;
	}

	public void setBirth_hour(Long birth_hour) {
		this.birth_hour = birth_hour;
	}

	public Long getBirth_min() {
		return birth_min;
	}

	public void setBirth_min(Long birth_min) {
		this.birth_min = birth_min;
	}

	public Long getBirth_sec() {
		return birth_sec;
	}

	public void setBirth_sec(Long birth_sec) {
		this.birth_sec = birth_sec;
	}

	public Long getLatitude_degrees() {
		return latitude_degrees;
	}

	public void setLatitude_degrees(Long latitude_degrees) {
		this.latitude_degrees = latitude_degrees;
	}

	public Long getLatitude_minutes() {
		return latitude_minutes;
	}

	public void setLatitude_minutes(Long latitude_minutes) {
		this.latitude_minutes = latitude_minutes;
	}

	public Long getLatitude_seconds() {
		return latitude_seconds;
	}

	public void setLatitude_seconds(Long latitude_seconds) {
		this.latitude_seconds = latitude_seconds;
	}

	public String getLatitude_direction() {
		return latitude_direction;
	}

	public void setLatitude_direction(String latitude_direction) {
		this.latitude_direction = latitude_direction;
	}

	public Long getLongitude_degrees() {
		return longitude_degrees;
	}

	public void setLongitude_degrees(Long longitude_degrees) {
		this.longitude_degrees = longitude_degrees;
	}

	public Long getLongitude_minutes() {
		return longitude_minutes;
	}

	public void setLongitude_minutes(Long longitude_minutes) {
		this.longitude_minutes = longitude_minutes;
	}

	public Long getLongitude_seconds() {
		return longitude_seconds;
	}

	public void setLongitude_seconds(Long longitude_seconds) {
		this.longitude_seconds = longitude_seconds;
	}

	public String getLongitude_direction() {
		return longitude_direction;
	}

	public void setLongitude_direction(String longitude_direction) {
		this.longitude_direction = longitude_direction;
	}

	public Long getCreation_time() {
		return creation_time;
	}

	public String getUser_name() {
		return user_name;
	}
}

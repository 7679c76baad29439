/*
 * Account record: login posts one with email and password, and the answer read back into a User
 * carries the session, name and user type.
 */
package application.resources;

/**
 * The account: register and login send it, and the login answer carries its session.
 */
public class User extends BaseResource {

	String email_id;
	String password;
	String key;
	/**
	 * The JSON key is session_id, even though the accessors are named getSessionId and
	 * setSessionId.
	 */
	String session_id;
	String user_type;

	public String getEmail_id() {
		return email_id;
	}

	public void setEmail_id(String email_id) {
		this.email_id = email_id;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getSessionId() {
		return session_id;
	}

	public void setSessionId(String session_id) {
		this.session_id = session_id;
	}

	public String getUser_type() {
		return user_type;
	}
}

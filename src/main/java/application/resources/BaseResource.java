/*
 * Base of every server and database record: id and name, plus Gson-driven JSON conversion that
 * subclasses inherit for their own fields.
 */
package application.resources;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.InstanceCreator;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Type;

/**
 * A record the app sends to and reads from the server and the local database. Its fields are
 * written to JSON under their own names, and read back from JSON into this same object.
 */
public abstract class BaseResource {

	String id;
	String name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Null fields are left out.
	 */
	public JSONObject convert2JSONObject() throws JSONException {
		// Gson reads fields by reflection, so fields declared in subclasses are included too.
		return new JSONObject(new Gson().toJson(this));
	}

	/**
	 * Fills the fields present in the JSON; the others keep their values.
	 */
	public void convertJSONObject2Resource(JSONObject jsonObject) throws JSONException {
		final BaseResource self = this;
		new GsonBuilder().registerTypeAdapter(getClass(), new InstanceCreator<BaseResource>() {
			@Override
			public BaseResource createInstance(Type type) {
				// Gson asks this creator for the object to fill and gets this instance back, which
				// is why keys absent from the JSON leave their fields untouched.
				return self;
			}
		}).create().fromJson(jsonObject.toString(), getClass());
	}

	/**
	 * A new, empty resource of the same class, to read one more result into.
	 */
	public BaseResource getClone() {
		try {
			// This needs a public no-argument constructor; without one, the failure surfaces as
			// IllegalStateException.
			return getClass().newInstance();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}

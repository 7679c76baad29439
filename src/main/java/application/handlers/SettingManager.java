/*
 * Caches settings in one shared instance in front of Util's preference storage. Each getter first
 * returns the cached object for a name. If there is none, it reads the stored string, caches
 * either the parsed value or the supplied default, and returns it. Setters write the string form
 * to storage and then cache the typed value, so later reads of that name skip storage. The
 * instance is created on the first getInstance call, and every later call returns the same one.
 */
package application.handlers;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class SettingManager {

	private static SettingManager instance;
	/**
	 * Holds String, Integer or Double values by name. Each name must be read with the type it was
	 * cached as, because the getters cast without checking.
	 */
	Map<String, Object> settingMap = null;
	public static String HOROSCOPE_STYLE = "horoscope_style";
	public static String HOROSCOPE_TYPE = "horoscope_type";
	
	public static String HOROSCOPE_TYPE_SIMPLE = "Simple";
	public static String HOROSCOPE_TYPE_MEDIUM = "Medium";
	public static String HOROSCOPE_TYPE_ALL = "All";
	
	public static String HOROSCOPE_NORTH_INDIA = "North India";
	public static String HOROSCOPE_SOUTH_INDIA = "South India";

	
	
	SettingManager() {
		settingMap = new HashMap<String, Object>();
	}

	public static SettingManager getInstance() {
		if (instance == null) {
			instance = new SettingManager();
		}
		return instance;
	}

	public String getValue(Activity activity, String name, String defaultValue) {
		if (settingMap.get(name) != null)
			return (String) settingMap.get(name);
		String value = Util.getLocalStringVariable(activity, name);

		if (Util.isEmpty(value)) {
			settingMap.put(name, defaultValue);
			return defaultValue;
		}
		settingMap.put(name, value);
		return value;
	}
	public Integer getValueInt(Activity activity, String name, Integer defaultValue) {
		if (settingMap.get(name) != null)
			return (Integer) settingMap.get(name);
		String value = Util.getLocalStringVariable(activity, name);
		if (Util.isEmpty(value)) {
			settingMap.put(name, defaultValue);
			return defaultValue;
		}
		// A stored string that is not a number makes new Integer throw NumberFormatException. Only
		// empty text takes the default path.
		settingMap.put(name, new Integer(value));
		return new Integer(value);
	}
	public Double getValueDouble(Activity activity, String name, Double defaultValue) {
		if (settingMap.get(name) != null)
			return (Double) settingMap.get(name);
		String value = Util.getLocalStringVariable(activity, name);
		if (Util.isEmpty(value)) {
			settingMap.put(name, defaultValue);
			return defaultValue;
		}
		settingMap.put(name, new Double(value));
		return new Double(value);
	}
	public void setValue(Activity activity, String name, Integer value) {
		Util.setLocalStringVariable(activity, name, "" + value);
		settingMap.put(name, value);
	}

	public void setValue(Activity activity, String name, String value) {
		Util.setLocalStringVariable(activity, name, value);
		settingMap.put(name, value);
	}
	public void setValue(Activity activity, String name, Double value) {
		Util.setLocalStringVariable(activity, name, "" + value);
		settingMap.put(name, value);
	}

}

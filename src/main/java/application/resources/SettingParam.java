/*
 * Holds a name, label and value triple; only value can change after construction.
 */
package application.resources;

/**
 * One row of the settings list: a setting's name, the label shown for it and its current value.
 */
public class SettingParam {

	/**
	 * The constructor reads this static when each instance is built, so every instance built so
	 * far has type NAME_VALUE.
	 */
	public static String TYPE_NAME_VALUE = "NAME_VALUE";

	String name;
	String label;
	/**
	 * value is an untyped Object, so readers must cast it.
	 */
	Object value;
	String type;

	public SettingParam(String name, String label, Object value) {
		this.name = name;
		this.label = label;
		this.value = value;
		this.type = TYPE_NAME_VALUE;
	}

	public String getName() {
		return name;
	}

	public String getLabel() {
		return label;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object value) {
		this.value = value;
	}

	public String getType() {
		return type;
	}
}

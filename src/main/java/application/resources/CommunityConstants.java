/*
 * String codes for user roles, community kinds, order types and order states, plus a label lookup
 * for order types. The fields are public static and not final, so reassigning one changes every
 * later comparison, including those in Util.getUserType.
 */
package application.resources;

public class CommunityConstants {

	public static String ROLE_MEMBER = "COMMUNITY_USER->MEMBER";
	public static String ROLE_ADMIN = "COMMUNITY_USER->ADMIN";

	// Community Type
	public static String COMMUNITY_TYPE_APARTMENT = "APARTMENT";
	public static String COMMUNITY_TYPE_BUSINESS = "BUSINESS";
	public static String COMMUNITY_TYPE_BUSINESS_RESTAURANT = "RESTAURANT";
	public static String COMMUNITY_TYPE_BUSINESS_PHARMACY = "PHARMACY";
	public static String COMMUNITY_TYPE_SPIRITUAL = "SPIRITUAL";
	public static String COMMUNITY_TYPE_FAMILY = "FAMILY";
	public static String COMMUNITY_TYPE_SOCIAL = "SOCIAL";

	// Order Type
	public static String ORDER_TYPE_ON_TABLE = "ON_TABLE";
	public static String ORDER_TYPE_TAKE_AWAY = "TAKE_AWAY";
	public static String ORDER_TYPE_HOME_DELIVERY = "HOME_DELIVERY";

	// Order State
	public static String ORDER_STATE_CANCELLED = "CANCELLED";
	public static String ORDER_STATE_READY = "READY";
	public static String ORDER_STATE_NOT_AVAILABLE = "NOT_AVAILABLE";
	public static String ORDER_STATE_DELIVED = "DELIVERED";
	public static String ORDER_STATE_PENDING = "PENDING";

	/**
	 * Null gives null, and each of the three known order types gives a display label. Any other
	 * code is returned as it is, so CUSTOM stays CUSTOM.
	 */
	public static String getOrderTypeString(String orderType) {
		if (orderType == null)
			return null;
		if (orderType.equals(ORDER_TYPE_HOME_DELIVERY))
			return "Home Delivery Order";
		if (orderType.equals(ORDER_TYPE_ON_TABLE))
			return "On Table Order";
		if (orderType.equals(ORDER_TYPE_TAKE_AWAY))
			return "Takeaway Order";
		return orderType;

	}
}

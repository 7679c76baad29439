/*
 * Static helpers for the app's Android screens: role labels, Base64 text, dialogs, network checks,
 * time and amount formatting, and layout rules. Settings live in the default SharedPreferences.
 * The keys username, email_id, user_id and session_id are also copied into a stored User row
 * through DatabaseHandler, and getLocalStringVariable reads that row back when a preference is
 * missing. GlobalData caches the session id and name in memory in front of that storage, and
 * logout clears all three layers.
 */
package application.handlers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.widget.RelativeLayout;

import application.callbacks.ConfirmDialogCallback;
import application.callbacks.PostC4tCallback;
import application.resources.BaseResource;
import application.resources.C4tObject;
import application.resources.CommunityConstants;
import application.resources.User;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Util {

	public Util() {
	}

	/**
	 * Maps a role string to a display label by calling equals on roleName, so a null role throws
	 * NullPointerException. Any unmatched role gives Undefined User.
	 */
	public static String getUserType(String roleName) {
		if (roleName.equals(CommunityConstants.ROLE_MEMBER))
			return "Member";
		if (roleName.equals(CommunityConstants.ROLE_ADMIN))
			return "ADMIN";
		if (roleName.equals("COMMUNITY_USER->DEALER"))
			return "Dealer";
		if (roleName.equals("COMMUNITY_USER->DISTRIBUTER"))
			return "Distributer";
		return "Undefined User";
	}

	/**
	 * Encodes the UTF-8 bytes of text. Base64.DEFAULT wraps long output and ends it with a
	 * newline, so trim the result where a single-line token is needed. A null text throws
	 * NullPointerException.
	 */
	public static String encodeBase64(String text) {
		byte[] data = null;
		try {
			data = text.getBytes("UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return new String(Base64.encode(data, Base64.DEFAULT));
	}

	public static void setLocalStringVariable(Activity activity, String name,
			String value) {
		// A name or value that isEmpty rejects, including whitespace or the text null, is dropped
		// without notice. Use removeLocalStringVariable to clear a key.
		if (isEmpty(value))
			return;
		if (isEmpty(name))
			return;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(name, value);
		editor.apply();
		editor.commit();
		// The preference write comes first and stands even when no User row with id 1 exists. Only
		// the four known keys change the row, but any other name still saves the row back
		// unchanged.
		DatabaseHandler database = DatabaseHandler.getInstance(activity);
		List<BaseResource> users = database.getByExpression(new User(),
				"id='1'");
		User user = new User();
		if (isEmpty(users)) {
			// no stored user row: nothing is mirrored to the database
			user.setId("1");
			return;
		} else {
			user = (User) users.get(0);
			user.setId("1");
		}

		if (name.equals("username"))
			user.setName(value);
		if (name.equals("email_id"))
			user.setEmail_id(value);
		if (name.equals("user_id"))
			user.setKey(value);
		if (name.equals("session_id"))
			user.setSessionId(value);
		database.addOrUpdate(user);

	}

	public static String getSessionId(Activity activity) {
		if (Util.isEmpty(GlobalData.getInstance().getSessionId()) == true) {
			// Fills the in-memory session id from storage once. If storage is empty too, the
			// GlobalData value, possibly null, is returned as it is.
			String value = Util.getLocalStringVariable(activity,
					"session_id");
			if (isEmpty(value) == false)
				GlobalData.getInstance().setSessionId(value);
		}
		return GlobalData.getInstance().getSessionId();
	}

	public static String getUserName(Activity activity) {
		String value = GlobalData.getInstance().getName();
		if (isEmpty(GlobalData.getInstance().getName()) == true) {
			value = Util.getLocalStringVariable(activity, "user_name");
			if (isEmpty(value) == false)
				GlobalData.getInstance().setName(value);
		}
		return value;
	}

	/**
	 * Reads a preference by name. When it is missing or isEmpty, it answers from the first stored
	 * User row, but only for the keys username, email_id, user_id and session_id; any other key
	 * gives null. A null name returns null at once.
	 */
	public static String getLocalStringVariable(Activity activity, String name) {
		if (isEmpty(name))
			return null;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		String value = prefs.getString(name, null);
		if (isEmpty(value) == false)
			return value;
		// fall back to the user row stored in the database
		DatabaseHandler database = DatabaseHandler.getInstance(activity);
		List<BaseResource> users = database.getAll(new User());
		if (isEmpty(users))
			return null;
		User user = (User) users.get(0);
		if (name.equals("username"))
			value = user.getName();
		if (name.equals("email_id"))
			value = user.getEmail_id();
		if (name.equals("user_id"))
			value = user.getKey();
		if (name.equals("session_id"))
			value = user.getSessionId();

		if (isEmpty(value))
			setLocalStringVariable(activity, name, value);
		return value;
	}

	/**
	 * Removes only the preference. The User row keeps its copy, so getLocalStringVariable can
	 * still return the old value from the database until that row is deleted.
	 */
	public static void removeLocalStringVariable(Activity activity, String name) {
		if (isEmpty(name))
			return;
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(activity.getApplicationContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.remove(name);
		editor.commit();
	}

	public static void showAlertDialog(Context context, String message,
			String title) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("OK", null);
		alertDialog.show();
	}

	public static void showAlertDialog(Context context, String message,
			String title, DialogInterface.OnClickListener onOkListener) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setTitle(title);
		alertDialog.setMessage(message);
		alertDialog.setPositiveButton("OK", onOkListener);

		alertDialog.show();
	}

	/**
	 * Only the Yes button runs callback.doIt; No just closes the dialog.
	 */
	public static void showConfirmDialog(Context context, String message,
			final ConfirmDialogCallback callback) {

		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
		alertDialog.setMessage(message);
		alertDialog.setNegativeButton("No", null);
		alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				callback.doIt();

			}
		});
		alertDialog.show();
	}

	/**
	 * Returns false when there is no active network. Reading it needs the ACCESS_NETWORK_STATE
	 * permission.
	 */
	public static boolean isInternetConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetworkInfo = connectivityManager
				.getActiveNetworkInfo();
		return activeNetworkInfo != null && activeNetworkInfo.isConnected();

	}

	/**
	 * Gives "Today HH:mm" for the current date and "Yesterday HH:mm" for the day before. Any
	 * other date gives dd-MM-yyyy HH:mm on a 24-hour clock.
	 */
	public static String getTimeFormated(long timeMilliSecond) {
		Date date = new Date(timeMilliSecond);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		long hour = calendar.get(Calendar.HOUR_OF_DAY);
		long minute = calendar.get(Calendar.MINUTE);
		long second = calendar.get(Calendar.SECOND);
		long day = calendar.get(Calendar.DAY_OF_MONTH);
		long month = calendar.get(Calendar.MONTH);
		long year = calendar.get(Calendar.YEAR);
		Date currectDate = new Date();
		Calendar currentCalendar = Calendar.getInstance();
		currentCalendar.setTime(currectDate);
		long currentDay = currentCalendar.get(Calendar.DAY_OF_MONTH);
		long currentMonth = currentCalendar.get(Calendar.MONTH);
		long currentYear = currentCalendar.get(Calendar.YEAR);

		if (currentDay == day && currentMonth == month && currentYear == year) {
			return String.format("%s %02d:%02d", "Today", hour, minute);
		}

		// Yesterday is the current date less one calendar day, across month and year ends too.
		currentCalendar.add(Calendar.DAY_OF_MONTH, -1);
		if (currentCalendar.get(Calendar.DAY_OF_MONTH) == day && currentCalendar.get(Calendar.MONTH) == month
				&& currentCalendar.get(Calendar.YEAR) == year) {
			return String.format("%s %02d:%02d", "Yesterday", hour, minute);
		}

		// Calendar.MONTH is zero-based
		return String.format("%02d-%02d-%04d %02d:%02d", day, month + 1, year,
				hour, minute);

	}

	/**
	 * Splits the seconds elapsed since when into days, hours and minutes; seconds appear only when
	 * no larger unit is shown. Example: 3725 s gives 62 minutes and 5 seconds, then 1 hour and 2
	 * minutes, so the result is "1 hrs 2 mins ago". A time in the future, or one within the
	 * current second, gives an empty string.
	 */
	public static String ago(long when) {
		Date date = new Date();
		long passedTime = (date.getTime() - when) / 1000;
		long passedSeconds = passedTime;
		long passedMinutes = 0;
		long passedHours = 0;
		long passedDays = 0;
		if (passedSeconds > 60) {
			passedMinutes = passedSeconds / 60;
			passedSeconds %= 60;
		}
		if (passedMinutes > 60) {
			passedHours = passedMinutes / 60;
			passedMinutes %= 60;
		}
		if (passedHours > 24) {
			passedDays = passedHours / 24;
			passedHours %= 24;
		}
		String passed = "";
		if (passedDays > 0)
			passed += passedDays + " days ";
		if (passedHours > 0)
			passed += passedHours + " hrs ";
		if (passedMinutes > 0)
			passed += passedMinutes + " mins";
		if (passed.length() == 0) {
			if (passedSeconds > 0)
				passed += passedSeconds + " secs ";
		}
		if (passed.length() > 0)
			passed += " ago";
		return passed;
	}

	public static void logout(Activity activity) {
		// The logout request is posted while the session id is still stored. Its callbacks ignore
		// the reply, so the local state below is cleared without waiting for the server.
		if (getSessionId(activity) != null) {
			ServerRequestHandler handler = new ServerRequestHandler(activity,
					false);
			handler.setResource("logout");
			handler.setParamArgs("");
			handler.postDataRequest(new C4tObject(), new PostC4tCallback() {

				@Override
				public void error(String error) {

				}

				@Override
				public void success(BaseResource response) {

				}

			});

		}
		// Deleting the User rows after removing the preference also removes the database copy that
		// getLocalStringVariable would otherwise fall back to.
		Util.removeLocalStringVariable(activity, "session_id");
		GlobalData.getInstance().deleteVariables();
		DatabaseHandler databaseHandler = DatabaseHandler
				.getInstance(activity);
		databaseHandler.deleteAll(C4tObject.class);
		databaseHandler.deleteAll(User.class);

	}

	public static boolean isEmpty(List listOfResource) {
		if (listOfResource == null)
			return true;
		return listOfResource.size() == 0 ? true : false;
	}

	/**
	 * Treats null, zero-length and whitespace-only text as empty, and also the text null after
	 * trimming; for example " null " counts as empty.
	 */
	public static boolean isEmpty(String name) {
		if (name == null)
			return true;
		if (name.length() == 0)
			return true;
		if (name.equals(""))
			return true;
		if (name.trim().equals(""))
			return true;
		if (name.trim().equals("null"))
			return true;
		return false;
	}

	public static String getFormatedAmount(Double amount) {
		if (amount == null)
			return "";
		// Rounds to two decimals in the default locale, so 3.456 gives 3.46 and some locales use a
		// comma as the separator. A null amount gives an empty string.
		return String.format("%.2f", amount);
	}

	public void processMenuRequest(Activity activity, Activity otherActivity) {

	}

	/**
	 * The child must have RelativeLayout params. With isAdd false, the rule is removed.
	 */
	public static void addOrRemoveProperty(View child, int property,
			boolean isAdd) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) child
				.getLayoutParams();
		if (isAdd) {
			params.addRule(property);
		} else {
			params.removeRule(property);
		}
		child.setLayoutParams(params);
	}

	/**
	 * Returns the first two characters, such as Su from Sun. A name shorter than two characters
	 * throws StringIndexOutOfBoundsException.
	 */
	public static String getShortPlanetName(String name) {
		return name.substring(0, 2);
	}

}

package application;

import android.os.Build;

public class Deploy {

	private static final String _SIMULATOR_SERVER_URL = "203.0.113.10:8080";
	private static final String _PHONE_SERVER_URL = "203.0.113.10:8080";

	/**
	 * Emulator builds report "goldfish" hardware, and that decides which server address is
	 * returned. The system property "server.url", when set, points the app at another server.
	 */
	public static String getServerUrl() {
		String serverUrl = System.getProperty("server.url");
		if (serverUrl != null) {
			return serverUrl;
		}
		Boolean isEmulator = Build.HARDWARE.contains("goldfish");
		if (isEmulator) {
			return _SIMULATOR_SERVER_URL;
		} else {
			return _PHONE_SERVER_URL;
		}
	}
}

package application;

import android.os.Build;

public class Deploy {

	private static final String _SIMULATOR_SERVER_URL = "203.0.113.10:8080";
	private static final String _PHONE_SERVER_URL = "203.0.113.10:8080";

	/**
	 * Emulator builds report "goldfish" hardware, and that decides which server address is
	 * returned.
	 */
	public static String getServerUrl() {
		Boolean isEmulator = Build.HARDWARE.contains("goldfish");
		if (isEmulator) {
			return _SIMULATOR_SERVER_URL;
		} else {
			return _PHONE_SERVER_URL;
		}
	}
}

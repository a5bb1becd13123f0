package com.quasaro.services;

import android.app.AlertDialog;
import android.content.Context;
import android.util.Patterns;

/**
 * Preference keys and the checks and dialogs the screens share.
 */
public class Utils {

	public static final String PREF_NAME = "speaking_time";
	public static final String USER_ID = "user_id";
	public static final String GENDER_TYPE = "gender_type";
	/** Preference key and Session field: 2 or 3 gender types. */
	public static final String Two_Three = "two_three";

	/**
	 * True for a string with text other than blanks or "null".
	 */
	public static boolean validateString(String value) {
		return value != null && value.trim().length() > 0
				&& !value.trim().equalsIgnoreCase("null");
	}

	public static boolean isEmailValid(String email) {
		return Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean checkIfPasswordMatches(String password, String reEnteredPassword) {
		return password.equals(reEnteredPassword);
	}

	public static void showMessageDialog(Context context, String message) {
		new AlertDialog.Builder(context).setMessage(message)
				.setPositiveButton(android.R.string.ok, null).show();
	}

	/**
	 * The device's location, or null when it has no fix.
	 */
	public static GPSTracker getCurrentLocation(Context context) {
		GPSTracker gpsTracker = new GPSTracker(context);
		return gpsTracker.canGetLocation() ? gpsTracker : null;
	}
}

package com.quasaro.logger;

import android.util.Log;

/**
 * Logs through android.util.Log. A null message is logged as "null" instead of throwing.
 */
public class Logger {

	public static void e(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}

	public static void d(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}
}

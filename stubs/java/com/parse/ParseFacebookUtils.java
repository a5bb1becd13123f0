/*
 * Stand-in for Parse's Facebook utilities (a sign-in service, not rebuilt here). A user counts
 * as linked when Parse holds Facebook auth data for it; a log-in always answers that no
 * Facebook account signed in.
 */
package com.parse;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;

import java.util.Collection;

public final class ParseFacebookUtils {

	private static final String AUTH_TYPE = "facebook";

	private ParseFacebookUtils() {
	}

	public static boolean isLinked(ParseUser user) {
		return user.isLinked(AUTH_TYPE);
	}

	public static void logInWithReadPermissionsInBackground(Fragment fragment,
			Collection<String> permissions, final LogInCallback callback) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.done(null, new ParseException(ParseException.OTHER_CAUSE,
						"No Facebook account signed in"));
			}
		});
	}

	public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
		return false;
	}
}

package com.quasaro;

import android.app.Application;

import com.dordaza.dordaza.R;
import com.parse.Parse;

/**
 * Connects Parse to the backend named by the parse_server_url setting.
 */
public class MainApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Parse.initialize(new Parse.Configuration.Builder(this)
				.applicationId(getString(R.string.parse_app_id))
				.clientKey(getString(R.string.parse_client_key))
				.server(getString(R.string.parse_server_url)).build());
	}
}

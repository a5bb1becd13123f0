/*
 * Hosts the app's fragments in content_frame, with a custom action bar view and a left sliding
 * menu; getSlidingMenu and showMenu come from the superclass. onCreate sets up the action bar,
 * loads MainFragment and makes the powered view open a web page. Fragments call back into it
 * through getPreferences, setActionbarTitle and setActionbarTitleSpecial, and they click entries
 * of the sliding menu. The action bar's Home button opens that menu.
 */
package com.quasaro;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.dordaza.dordaza.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.quasaro.logger.Logger;
import com.quasaro.services.Utils;

import java.security.MessageDigest;

/**
 * Main activity hosting the fragments and the sliding menu.
 */
public class MainActivity extends BaseActivity {


	private SharedPreferences mSharedPreferences;

	/**
	 * Instantiates the main activity.
	 */
	public MainActivity() {
		// Passes the app_name string resource id to BaseActivity's constructor.
		super(R.string.app_name);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only logs; the returned hash is ignored here.
		getHashKey();
		// This is the private preferences file named Utils.PREF_NAME, the same file getPreferences
		// falls back to.
		mSharedPreferences = getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE);

		getActionBar().setHomeButtonEnabled(true);
		// Showing custom action bar
		getActionBar().setDisplayShowCustomEnabled(true);

		getActionBar().setDisplayShowTitleEnabled(false);
		// The custom view replaces the title. setActionbarTitle and setActionbarTitleSpecial later
		// look up title, changeResultButton, newSessionEditText and topResult inside it, so it
		// must be set before any fragment calls them.
		View v = LayoutInflater.from(this).inflate(R.layout.titleview, null);
		getActionBar().setCustomView(v);

		// menu slides in from the left
		getSlidingMenu().setMode(SlidingMenu.LEFT);

		// Must come before the transaction and findViewById below, because content_frame and
		// powered are defined in this layout.
		setContentView(R.layout.content_frame);

		// add main fragment
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, new MainFragment()).commit();
		

		findViewById(R.id.powered).setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri
						.parse("http://www.poweredby.example"));
				startActivity(browserIntent);			
			}
		});
	
	}

	/**
	 * Logs the SHA hash of each app signature.
	 * 
	 * @return the last computed key hash
	 */
	private String getHashKey() {
		// Returns the Base64 text of the last signature's digest. If there are no signatures, or
		// if any exception is caught, it returns the empty string.
		String facebookKeyHash = "";
		try {
			PackageInfo info = getPackageManager().getPackageInfo(
					getPackageName(), PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				facebookKeyHash = Base64.encodeToString(md.digest(),
						Base64.DEFAULT);
				Logger.e("KeyHash:", facebookKeyHash);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return facebookKeyHash;
	}

	/**
	 * Get shared preference handle
	 * 
	 * @return {@link SharedPreferences}
	 */
	public SharedPreferences getPreferences() {
		// Fetched again if called before onCreate has set the field.
		if (null == mSharedPreferences)
			mSharedPreferences = getSharedPreferences(Utils.PREF_NAME, MODE_PRIVATE);
		return mSharedPreferences;
	}

	/**
	 * setting actionbar title
	 * 
	 * @param title
	 *            String name of actionbar
	 * @param visibility
	 *            int visibility of the change result button
	 */
	protected void setActionbarTitle(String title, int visibility) {
		((TextView) getActionBar().getCustomView().findViewById(R.id.title))
				.setText(title);
		// The title is always made visible and the visibility argument goes to changeResultButton;
		// newSessionEditText and topResult are hidden. Every lookup runs again on the custom view
		// set in onCreate.
		getActionBar().getCustomView().findViewById(R.id.title)
				.setVisibility(View.VISIBLE);
		getActionBar().getCustomView().findViewById(R.id.changeResultButton)
				.setVisibility(visibility);
		getActionBar().getCustomView().findViewById(R.id.newSessionEditText)
				.setVisibility(View.GONE);
		getActionBar().getCustomView().findViewById(R.id.topResult)
				.setVisibility(View.GONE);
	}

	/**
	 * Like setActionbarTitle, but it hides changeResultButton and applies the visibility argument
	 * to topResult instead.
	 */
	protected void setActionbarTitleSpecial(String title, int visibility) {
		((TextView) getActionBar().getCustomView().findViewById(R.id.title))
				.setText(title);
		getActionBar().getCustomView().findViewById(R.id.title)
				.setVisibility(View.VISIBLE);
		getActionBar().getCustomView().findViewById(R.id.changeResultButton)
				.setVisibility(View.GONE);
		getActionBar().getCustomView()
				.findViewById(R.id.newSessionEditText)
				.setVisibility(View.GONE);
		getActionBar().getCustomView().findViewById(R.id.topResult)
				.setVisibility(visibility);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.FragmentActivity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.support.v4.app.FragmentActivity#onMenuItemSelected(int,
	 * android.view.MenuItem)
	 */
	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item) {
		// Home opens the sliding menu. Every item, handled or not, returns true, so each selection
		// is treated as consumed.
		switch (item.getItemId()) {
		case android.R.id.home:
			showMenu();
			break;
		default:
		}
		return true;
	}
}

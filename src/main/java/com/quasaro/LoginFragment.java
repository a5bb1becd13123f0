/*
 * Shows the email/password and Facebook login screen inside MainActivity, and drives that
 * activity's action bar, preferences and sliding menu. onCreateView connects four buttons to
 * onClick. If a cached Parse user is already linked to Facebook, it finishes the login at once
 * through fbLoginFunction. The email path runs a blocking reachability check on a helper thread,
 * then fieldValidation, then onLogin. The Facebook path goes through ParseFacebookUtils and needs
 * onActivityResult to pass the sign-in result back. On success both paths store the user's object
 * id under Utils.USER_ID, set the menu's login entry to the logout text and click its menuDordaZa
 * entry.
 */
package com.quasaro;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dordaza.dordaza.R;
import com.quasaro.logger.Logger;
import com.quasaro.services.Utils;
import com.parse.LogInCallback;
import com.parse.ParseException;
import com.parse.ParseFacebookUtils;
import com.parse.ParseUser;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

/**
 * Fragment class for login.
 */
public class LoginFragment extends Fragment implements View.OnClickListener {

	/** The m root. */
	private View mRoot;

	/** The m email edit text. */
	private EditText mEmailEditText;

	/** The m password edit text. */
	private EditText mPasswordEditText;

	/** The m progress dialog. */
	private ProgressDialog mProgressDialog;

	/** The progress dialog. */
	private Dialog progressDialog;

	/** The log tag. */
	private String TAG = "LoginFragment";

	/** The name. */
	String name = "";

	/** The dob. */
	String dob = "";

	/** The gender. */
	String gender = "";

	/** The internet connection. */
	boolean internetConnection;

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater,
	 * android.view.ViewGroup, android.os.Bundle)
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Runs on every view creation and only logs; nothing below depends on it.
		getKeyHash();
		// Inflated with a null parent, so the view is not attached here; the fragment manager
		// attaches the returned root.
		mRoot = inflater.inflate(R.layout.fragment_login, null);

		((MainActivity) getActivity()).setActionbarTitle(
				getString(R.string.title_login), View.GONE);
		// The cast to MainActivity just above requires this fragment to be hosted by MainActivity,
		// or it throws ClassCastException. All four of these ids are handled by onClick's switch.
		mRoot.findViewById(R.id.fbLogin).setOnClickListener(this);
		mRoot.findViewById(R.id.login).setOnClickListener(this);
		mRoot.findViewById(R.id.forgotPassword).setOnClickListener(this);
		mRoot.findViewById(R.id.register).setOnClickListener(this);

		mEmailEditText = (EditText) mRoot.findViewById(R.id.emailEditText);
		mPasswordEditText = (EditText) mRoot
				.findViewById(R.id.passwordEditText);

		// The asset path comes from the font_normal string resource, and a new Typeface is created
		// each time the view is built.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.font_normal));

		mEmailEditText.setTypeface(tf);
		mPasswordEditText.setTypeface(tf);

		mPasswordEditText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// The keyboard's Go action on the password field reuses the login button's
						// click path, so the connectivity check and validation run exactly as for
						// a tap. Returning false leaves the action unconsumed.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							mRoot.findViewById(R.id.login).performClick();
						}

						return false;
					}
				});

		// A cached session linked to Facebook completes the login with no user input:
		// fbLoginFunction stores the id and clicks the menu entry before this view is even
		// returned.
		ParseUser currentUser = ParseUser.getCurrentUser();
		if ((currentUser != null) && ParseFacebookUtils.isLinked(currentUser)) {
			fbLoginFunction(currentUser);
		}
		return mRoot;
	}

	/*
	 * (non-Javadoc)
	 * @see android.view.View.OnClickListener#onClick(android.view.View)
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fbLogin:
			onfbLogin();
			break;
		case R.id.login:

			// The check blocks this click handler for up to five seconds. An interrupt during the
			// wait is only printed, and internetConnection then keeps whatever was last written to
			// it, which is false for a fresh fragment.
			try {
				checkIfInternetConnection();
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}

			if (!internetConnection) {

				noConnectionAlert();
				return;
			}

			// fieldValidation shows its own dialog when it fails, so nothing more is reported
			// here. Flag 0 tells onLogin to show a progress dialog.
			if (fieldValidation())
				onLogin(mEmailEditText.getText().toString(),
						mPasswordEditText.getText().toString(), 0);
			break;

		case R.id.register:
			// Both navigation buttons replace content_frame with a new fragment and push the
			// transaction under the name "LOGIN", so Back returns to this screen.
			FragmentTransaction registerTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			registerTransaction.addToBackStack("LOGIN");
			registerTransaction.replace(R.id.content_frame,
					new RegisterFragment());
			registerTransaction.commit();
			break;

		case R.id.forgotPassword:
			FragmentTransaction fragmentTransaction = getActivity()
					.getSupportFragmentManager().beginTransaction();
			fragmentTransaction.addToBackStack("LOGIN");
			fragmentTransaction.replace(R.id.content_frame,
					new RecoverPasswordFragment());
			fragmentTransaction.commit();
			break;
		}
	}

	/**
	 * Non-static inner thread, so run() can set the enclosing fragment's internetConnection: true
	 * once connect() returns, false on any IOException, including a connect timeout.
	 */
	class InternetCheckThread extends Thread {
		boolean stop = false;

		@Override
		public void run() {

			try {
				URL url = new URL("http://clients3.google.com/generate_204");
				HttpURLConnection urlc = (HttpURLConnection) url
						.openConnection();
				urlc.setRequestProperty("User-Agent", "Android");
				urlc.setRequestProperty("Connection", "close");
				urlc.setConnectTimeout(600);
				// The check succeeds as soon as connect() returns. No response code is read, so
				// any server that accepts the connection counts as online, and disconnect()
				// releases it at once.
				urlc.connect();
				urlc.disconnect();
				internetConnection = true;
			} catch (IOException e) {
				internetConnection = false;
			}
		}
	}

	/**
	 * Starts a new InternetCheckThread on each call and waits for it on the calling thread, which
	 * is the UI thread when called from onClick.
	 */
	private void checkIfInternetConnection() throws InterruptedException {

		Thread t = new InternetCheckThread();
		t.start();

		// The probe's connect attempt gives up after 600 ms, but its name lookup has no timeout:
		// a probe that has not ended within 5 s counts as no connection.
		t.join(5000);
		if (t.isAlive()) {
			internetConnection = false;
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Hands the result to ParseFacebookUtils, which completes the login that onfbLogin started
		// with this fragment as the caller.
		ParseFacebookUtils.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * No connection alert.
	 */

	private void noConnectionAlert() {
		// Connect opens the Wi-Fi settings screen and Cancel only closes the dialog. Neither one
		// retries, so the user has to tap Login again.
		AlertDialog noConnection = new AlertDialog.Builder(getActivity())
				.setMessage(getString(R.string.internet_con))
				.setPositiveButton(getString(R.string.connect),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startActivity(new Intent(
										Settings.ACTION_WIFI_SETTINGS));

							}

						})
				.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// do nothing
							}
						}).show();
	}

	/**
	 * On fb login.
	 */
	public void onfbLogin() {

		// The indeterminate dialog has an empty title. It is kept in the progressDialog field,
		// separate from the mProgressDialog that onLogin uses, so the callback below can dismiss
		// it.
		progressDialog = ProgressDialog.show(getActivity(), "", getResources()
				.getString(R.string.login_now), true);

		List<String> permissions = Arrays.asList("public_profile", "email");
		ParseFacebookUtils.logInWithReadPermissionsInBackground(this,
				permissions, new LogInCallback() {
					@Override
					public void done(ParseUser user, ParseException err) {
						// The dialog is dismissed before any branch runs, even on cancel or error.
						// err is never inspected, only whether a user came back, and new and
						// returning users both go through fbLoginFunction.
						progressDialog.dismiss();
						if (user == null) {
							Log.e("",
									"Uh oh. The user cancelled the Facebook login.");

						} else if (user.isNew()) {
							Log.e("",
									"User signed up and logged in through Facebook!");
							fbLoginFunction(user);
						} else {
							Log.e("", "User logged in through Facebook!");
							fbLoginFunction(user);
						}
					}
				});
	}

	/**
	 * Fb login function.
	 * 
	 * @param user
	 *            the user
	 */
	private void fbLoginFunction(ParseUser user) {

		// Both callers shown here pass a non-null user, so the else branch is reached only by
		// other callers. The stored id is read from ParseUser.getCurrentUser(), not from the
		// argument, and commit() writes it to disk synchronously.
		if (user != null) {
			Log.e(TAG, "userID--" + user.getObjectId());
			((MainActivity) getActivity())
					.getPreferences()
					.edit()
					.putString(Utils.USER_ID,
							ParseUser.getCurrentUser().getObjectId()).commit();
			((TextView) ((MainActivity) getActivity()).getSlidingMenu()
					.findViewById(R.id.menuLogin))
					.setText(getString(R.string.menu_logout));
			((TextView) ((MainActivity) getActivity()).getSlidingMenu()
					.findViewById(R.id.menuDordaZa)).performClick();

			Toast.makeText(getActivity(), getString(R.string.success_login),
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(getActivity(), getString(R.string.invalid_login),
					Toast.LENGTH_SHORT).show();
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * android.support.v4.app.Fragment#onSaveInstanceState(android.os.Bundle)
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// super runs first so the fragment's own state is saved, then a "flag" entry set to true
		// is added every time.
		outState.putBoolean("flag", true);
	}

	/**
	 * Logs the key hash of each app signature.
	 */
	private void getKeyHash() {
		// Hashes the bytes of each signing certificate of this package with a new SHA
		// MessageDigest and logs the Base64 text. A missing package or algorithm is only printed,
		// so view creation goes on.
		try {
			PackageInfo info = getActivity().getPackageManager()
					.getPackageInfo(getActivity().getPackageName(),
							PackageManager.GET_SIGNATURES);
			for (Signature signature : info.signatures) {
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				// A 20-byte SHA digest gives 7 Base64 groups of 4, which is 28 characters ending
				// in one "=". Base64.DEFAULT then adds a trailing newline.
				Logger.e("KeyHash:",
						Base64.encodeToString(md.digest(), Base64.DEFAULT));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Field validation.
	 * 
	 * @return true, if successful
	 */
	public boolean fieldValidation() {
		boolean flag = true;
		if (!Utils.validateString(mEmailEditText.getText().toString())) {
			flag = false;
			Utils.showMessageDialog(getActivity(),
					getResources().getString(R.string.enter_email));
		} else if (mEmailEditText.getText().toString().length() > 0) {
			boolean valid = Utils.isEmailValid(mEmailEditText.getText()
					.toString());
			if (!valid) {
				flag = false;
				Utils.showMessageDialog(getActivity(),
						getResources().getString(R.string.invalid_email));
			} else if (!Utils.validateString(mPasswordEditText.getText()
					.toString())) {
				flag = false;
				Utils.showMessageDialog(getActivity(),
						getResources().getString(R.string.enter_password));
			}
		} else if (!Utils.validateString(mPasswordEditText.getText()
				.toString())) {
			flag = false;
			Utils.showMessageDialog(getActivity(),
					getResources().getString(R.string.enter_password));
		}
		return flag;
	}

	/**
	 * On login.
	 * 
	 * @param email
	 *            the email
	 * @param password
	 *            the password
	 * @param flag
	 *            0 to show a progress dialog while logging in
	 */
	private void onLogin(String email, String password, int flag) {
		// Only flag 0 shows the dialog, and the one caller here passes 0. The dialog ignores
		// outside touches and Back, so it stays until the login callback dismisses it.
		if (flag == 0) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getResources().getString(
					R.string.loading));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
		}

		ParseUser.logInInBackground(email, password, new LogInCallback() {

			/*
			 * (non-Javadoc)
			 * @see com.parse.LogInCallback#done(com.parse.ParseObject,
			 * com.parse.ParseException)
			 */
			@Override
			public void done(ParseUser user, ParseException e) {
				// The dialog closes whatever the outcome. Success repeats fbLoginFunction's steps
				// but stores the returned user's id. Every failure, whether wrong credentials or a
				// network error, shows the same invalid_login toast because e is not inspected.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (user != null) {
					Log.e(TAG, "userID--" + user.getObjectId());
					((MainActivity) getActivity())
							.getPreferences()
							.edit()
							.putString(Utils.USER_ID, user.getObjectId())
							.commit();

					((TextView) ((MainActivity) getActivity())
							.getSlidingMenu().findViewById(R.id.menuLogin))
							.setText(getString(R.string.menu_logout));
					((TextView) ((MainActivity) getActivity())
							.getSlidingMenu().findViewById(
									R.id.menuDordaZa)).performClick();

					Toast.makeText(getActivity(),
							getString(R.string.success_login),
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getActivity(),
							getString(R.string.invalid_login),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

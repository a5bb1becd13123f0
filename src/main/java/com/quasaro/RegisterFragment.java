/*
 * Shows the registration form and creates a Parse account that uses the entered email as both
 * username and email. The register button, or the keyboard's Go action on the first password
 * field, runs fieldValidation and then onRegister. On success it subscribes the email to a
 * MailChimp list on a background thread and stores the new user's object id under Utils.USER_ID.
 * It then sets the menu's login entry to the logout text and clicks menuDordaZa, just as the login
 * screen does.
 */
package com.quasaro;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.dordaza.dordaza.R;
import com.quasaro.logger.Logger;
import com.quasaro.services.Utils;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SignUpCallback;

import rsg.mailchimp.api.MailChimpApiException;
import rsg.mailchimp.api.lists.ListMethods;

public class RegisterFragment extends Fragment implements OnClickListener {

	private View mRoot;

	private EditText mEmailEditText;

	private EditText mPasswordEditText;

	private EditText reEnterPasswordEditText;

	private String TAG = "RegisterFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent; the fragment manager attaches the returned root.
		mRoot = inflater.inflate(R.layout.fragment_register, null);

		((MainActivity) getActivity()).setActionbarTitle(
				getString(R.string.title_register), View.GONE);
		mRoot.findViewById(R.id.register).setOnClickListener(this);

		mEmailEditText = (EditText) mRoot.findViewById(R.id.emailEditText);
		mPasswordEditText = (EditText) mRoot
				.findViewById(R.id.passwordEditText);
		reEnterPasswordEditText = (EditText) mRoot
				.findViewById(R.id.reEnterPasswordEditText);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.font_normal));

		mEmailEditText.setTypeface(tf);
		mPasswordEditText.setTypeface(tf);
		reEnterPasswordEditText.setTypeface(tf);

		mPasswordEditText
				.setOnEditorActionListener(new OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Go on the first password field submits even while the re-enter field is
						// still empty; validation then shows re_enter_pass and focuses that field.
						if (actionId == EditorInfo.IME_ACTION_GO) {
							mRoot.findViewById(R.id.register).performClick();
						}
						return false;
					}
				});

		return mRoot;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register:
			if (fieldValidation())
				onRegister(mEmailEditText.getText().toString(),
						mPasswordEditText.getText().toString());
			break;
		}
	}

	/* Email subscription */
	public void addToListchimp(){

		// chimpList runs on a new plain thread because the subscription is a remote request.
		// Nothing waits for the thread or shows its result in the UI.
		Runnable run = new Runnable() {
			@Override
			public void run() {
				chimpList();
			}
		};

		new Thread(run).start();

	}

	public void chimpList(){

		ListMethods listMethods = new ListMethods("YOUR_MAILCHIMP_API_KEY-us6");

		// result starts as the success text and changes only in the catch, so the finally logs
		// exactly one outcome under the tag "test".
		String result = "Signup successful!";

		try {

			String listId = "YOUR_MAILCHIMP_LIST_ID";
			listMethods.listSubscribe(listId, mEmailEditText.getText().toString());
		} catch (MailChimpApiException e) {

			Log.e("MailChimp", "Exception subscribing person: " + e.getMessage());
			result = "Signup failed: " + e.getMessage();

		} finally {

			Log.i("test",result);
		}
	}
	/**
	 * Check if password and re-enter password matches.
	 * 
	 * @return true, if successful
	 */
	public boolean CheckIfPasswordMatch() {
		// Checks in order and stops at the first failure, showing one dialog and focusing the
		// field to fix. If both fields are filled but Utils.checkIfPasswordMatches rejects them,
		// for example "abc1" against "abc2", it shows pass_no_match, clears the re-enter field and
		// returns false.
		boolean flag = true;
		if (!Utils.validateString(mPasswordEditText.getText().toString())) {
			flag = false;
			Utils.showMessageDialog(getActivity(),
					getResources().getString(R.string.enter_password));
			mPasswordEditText.requestFocus();
		} else if (!Utils.validateString(reEnterPasswordEditText.getText()
				.toString())) {

			flag = false;
			Utils.showMessageDialog(getActivity(),
					getResources().getString(R.string.re_enter_pass));
			reEnterPasswordEditText.requestFocus();
		} else if (!Utils.checkIfPasswordMatches(mPasswordEditText.getText()
				.toString(), reEnterPasswordEditText.getText()
				.toString())) {

			flag = false;
			Utils.showMessageDialog(getActivity(),
					getResources().getString(R.string.pass_no_match));
			reEnterPasswordEditText.setText("");
			reEnterPasswordEditText.requestFocus();
		}
		return flag;
	}

	/**
	 * Field validation.
	 * 
	 * @return true, if successful
	 */
	public boolean fieldValidation() {
		// Uses the same email checks as the login screen, but the password step is
		// CheckIfPasswordMatch, which can also move focus and clear the re-enter field. Each call
		// shows at most one dialog.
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
			} else if (!CheckIfPasswordMatch())
				flag = false;
		} else if (!CheckIfPasswordMatch())
			flag = false;

		return flag;
	}

	/**
	 * On register.
	 * 
	 * @param email
	 *            the email
	 * @param password
	 *            the password
	 */
	private void onRegister(String email, String password) {
		// A local final, so the anonymous callback can dismiss it. The dialog ignores outside
		// touches and Back until sign-up finishes.
		final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		// The email is also the username, so a duplicate email can fail as USERNAME_TAKEN or
		// EMAIL_TAKEN; both map to email_exists below.
		final ParseUser parseUser = new ParseUser();
		parseUser.setEmail(email);
		parseUser.setPassword(password);
		parseUser.setUsername(email);

		parseUser.signUpInBackground(new SignUpCallback() {

			/*
			 * (non-Javadoc)
			 * @see com.parse.SignUpCallback#done(com.parse.ParseException)
			 */
			@Override
			public void done(ParseException e) {
				// Dismissed before the getActivity check, so the dialog closes even if the screen
				// has already been left.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// The screen was left while signing up; the new account logs in from the login
				// screen.
				if (getActivity() == null)
					return;
				if (e == null) {
					// Logs the new object id, then starts the subscription thread, which runs
					// independently of the toast and preference write that follow.
					Logger.e(TAG, parseUser.getObjectId());
					//adding email to MailChimp
					addToListchimp();
					Toast.makeText(getActivity(),
							getString(R.string.success_register),
							Toast.LENGTH_SHORT).show();
					((MainActivity) getActivity())
							.getPreferences()
							.edit()
							.putString(Utils.USER_ID, parseUser.getObjectId())
							.commit();

					((TextView) ((MainActivity) getActivity())
							.getSlidingMenu().findViewById(R.id.menuLogin))
							.setText(getString(R.string.menu_logout));
					((TextView) ((MainActivity) getActivity())
							.getSlidingMenu().findViewById(
									R.id.menuDordaZa)).performClick();
				} else {
					// A taken email is reported as such; any other failure asks to try again.
					e.printStackTrace();
					Toast.makeText(getActivity(),
							getString(e.getCode() == ParseException.USERNAME_TAKEN
									|| e.getCode() == ParseException.EMAIL_TAKEN
									? R.string.email_exists : R.string.try_again),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

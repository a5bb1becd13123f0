/*
 * Runs a contact screen that stores user feedback as a Parse object, then mails it over SMTP, and
 * offers Twitter follow and Facebook like actions. Sending validates the two fields and saves a
 * Feedback object linked to the user id from preferences. On success it copies the fields into
 * userEmail and userMessage, which SendMailTask reads in the background. Twitter login runs OAuth
 * through twitter4j in steps: fetch a request token, let the user authorize in WebViewActivity or
 * through the callback URI, then exchange for an access token saved in the activity's preferences.
 * The static twitter and requestToken fields carry that state from the request to the exchange.
 */
package com.quasaro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.share.widget.LikeView;
import com.dordaza.dordaza.R;
import com.quasaro.logger.Logger;
import com.quasaro.services.Utils;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.SaveCallback;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

public class ContactFragment extends Fragment implements View.OnClickListener {

	private View mRoot;
	private TextView mContactInfoTextView;
	private EditText mEmailEditText, mMessageEditText;
	private String userEmail;
	private String userMessage;
	/**
	 * Built by sendEmailToGmail and read by SendMailTask, so it must be set before the task runs.
	 */
	Session session = null;
	/**
	 * Shown while the mail is sent and dismissed in SendMailTask.onPostExecute.
	 */
	ProgressDialog pdialog = null;
	Context context = null;
	boolean exeption = false;
	
	private LikeView likeView;
	/**
	 * Loaded from string resources by initTwitterConfigs; initView returns early if the key or
	 * secret is empty.
	 */
	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;
	/**
	 * Holds the name of the query parameter or intent extra that carries the verifier, not the
	 * verifier itself.
	 */
	private String oAuthVerifier = null;
	public final static int WEBVIEW_REQUEST_CODE = 100;
	
	/**
	 * Static, so the client and request token outlive this fragment instance between starting a
	 * login and finishing it in onActivityResult or initView.
	 */
	private static Twitter twitter;
	private static RequestToken requestToken;
	private String TAG = "ContactFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_contact, null);
		((MainActivity) getActivity()).setActionbarTitle(
				getString(R.string.title_contact), View.GONE);
		mRoot.findViewById(R.id.send).setOnClickListener(this);
		mEmailEditText = (EditText) mRoot.findViewById(R.id.emailEditText);
		mMessageEditText = (EditText) mRoot.findViewById(R.id.messageEditText);

		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.font_normal));
		mEmailEditText.setTypeface(tf);
		mMessageEditText.setTypeface(tf);
		mContactInfoTextView = (TextView) mRoot.findViewById(R.id.contactInfo);
		Linkify.addLinks(mContactInfoTextView, Linkify.ALL);

		// Must run before initView, which reads the key, secret and callback URL loaded here.
		initTwitterConfigs();

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		// Lets the synchronous twitter4j calls in initView and the click handlers run on the main
		// thread.
		StrictMode.setThreadPolicy(policy);
		context = getActivity();
		initView();
		return mRoot;
	}

	private void initView() {
		
		// Without a key and secret the follow and like views never get a click listener, so taps
		// on them do nothing.
		if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
			Toast.makeText(getActivity(), "Twitter key and secret not configured", Toast.LENGTH_SHORT).show();
			return;
		}

		boolean isTwitterLoggedIn = ((MainActivity) getActivity()).getPreferences().getBoolean(
				"is_twitter_loggedin", false);
		if (isTwitterLoggedIn)
		{
			// if user already logged in, log the username
			String username = ((MainActivity) getActivity()).getPreferences().getString("twitter_user_name", "");
			Logger.e("", "twitter username:: " + username);
		}
		else
		{
			// Handle the twitter callback url and save the oauth token
			Uri uri = getActivity().getIntent().getData();
			// The activity was opened through the callback URL, so its verifier parameter
			// completes the exchange begun in shareOnTwitterClick. If the static client or request
			// token is absent, the resulting exception is caught and only logged.
			if (uri != null && uri.toString().startsWith(callbackUrl))
			{
				String verifier = uri.getQueryParameter(oAuthVerifier);
				try
				{
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					long userID = accessToken.getUserId();
					final User user = twitter.showUser(userID);
					String username = user.getName();
					
					saveTwitterInfo(accessToken);
					Logger.e("", "twitter username:: " + username);
					
				} catch (Exception e1) {
					Logger.e("Failed to login Twitter!!", e1.getMessage());
				}
			}
		}

		mRoot.findViewById(R.id.twitterFollow).setOnClickListener(this);
		mRoot.findViewById(R.id.fbLike).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fbLike:
			// Forwards the tap to the LikeView button in the layout.
			mRoot.findViewById(R.id.fbLikebtn).performClick();
			break;
		case R.id.twitterFollow:
			String url = "https://twitter.com/example_account";
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setData(Uri.parse(url));
			startActivity(i);
			break;
		case R.id.send:
			if (fieldValidation()) {
				// The user id is read from preferences with "0" as its default, and sendFeedback
				// checks it with Utils.validateString.
				sendFeedback(
						((MainActivity) getActivity()).getPreferences()
								.getString(Utils.USER_ID, "0"), mEmailEditText
								.getText().toString(), mMessageEditText
								.getText().toString());

			}
			break;
		}

	}

	/**
	 * Runs three checks in order: Utils.validateString on the email, Utils.isEmailValid on a
	 * non-empty email, then Utils.validateString on the message. It shows only the first failing
	 * check's dialog and returns true only if all three pass. For example, an empty email with a
	 * message shows just the enter_email dialog.
	 */
	public boolean fieldValidation() {

		boolean flag = true;

		if (!Utils.validateString(mEmailEditText.getText().toString())) {
			flag = false;
			Utils.showMessageDialog(getActivity(), getResources().getString(
					R.string.enter_email));
		} else if (mEmailEditText.getText().toString().length() > 0
				&& !Utils
						.isEmailValid(mEmailEditText.getText().toString())) {
			flag = false;
			Utils.showMessageDialog(getActivity(), getResources().getString(
					R.string.invalid_email));
		}
		else if (!Utils.validateString(mMessageEditText.getText().toString())) {
			flag = false;
			Utils.showMessageDialog(getActivity(), getResources().getString(
					R.string.enter_msg));
		}
		return flag;
	}

	/**
	 * Saves the feedback in the background while a non-cancelable dialog blocks the screen until
	 * the save callback runs.
	 */
	private void sendFeedback(String user, String email, String message) {
		if (Utils.validateString(user)) {
			if (fieldValidation()) {
				final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage(getResources().getString(
						R.string.loading));
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
				if (mProgressDialog != null && !mProgressDialog.isShowing())
					mProgressDialog.show();
				// The user field is a pointer to the _User row with that id, built without
				// fetching it.
				final ParseObject feedbackObject = new ParseObject("Feedback");
				feedbackObject.put("email", email);
				feedbackObject.put("message", message);
				feedbackObject.put("user",
						ParseObject.createWithoutData("_User", user));
				feedbackObject.saveInBackground(new SaveCallback() {
					@Override
					public void done(ParseException e) {
						if (mProgressDialog != null
								&& mProgressDialog.isShowing())
							mProgressDialog.dismiss();
						// The screen was left while saving: the feedback is stored, and no screen
						// is left to show the mail's progress.
						if (getActivity() == null)
							return;
						if (e == null) {
							Logger.e(TAG,
									"send feedback " + feedbackObject.getObjectId());
							// Copied into fields because SendMailTask takes no arguments and reads
							// them from the fragment.
							userEmail = mEmailEditText.getText().toString();
							userMessage = mMessageEditText.getText().toString();
							sendEmailToGmail();
							// Cleared after the task has started, which is safe because the task
							// reads userEmail and userMessage, not the edit texts.
							mEmailEditText.setText("");
							mMessageEditText.setText("");
						} else {
							Logger.e(TAG, "Error: " + e.getMessage());
							Toast.makeText(getActivity(),
											getString(R.string.try_again),
											Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		} else {
			// A user id that fails Utils.validateString skips validation and saving and only shows
			// this dialog.
			Utils.showMessageDialog(getActivity(),
					getString(R.string.validate_feedback));
		}
	}
	
	
	/**
	 * Completes the login started in shareOnTwitterClick. The result intent carries the verifier
	 * under the extra named by oAuthVerifier, and it is exchanged together with the saved request
	 * token. Any other result code or request code is ignored.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    if (resultCode == Activity.RESULT_OK) {
	    	if (requestCode == WEBVIEW_REQUEST_CODE)
	    	{
				String verifier = data.getExtras().getString(oAuthVerifier);
				try {
					AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
					long userID = accessToken.getUserId();
					Logger.e("", "userID:: " + userID);
					saveTwitterInfo(accessToken);
				} catch (Exception e) {
					Logger.e("Twitter Login Failed", e.getMessage());
				}
	    	}
	    }
	  }
	
	/**
	 * With no saved login, builds a new twitter4j client, fetches a request token for callbackUrl
	 * and opens its authentication URL in WebViewActivity for a result. With a saved login, it
	 * follows the account using the existing static client.
	 */
	public void shareOnTwitterClick() {
		boolean isTwitterLoggedIn = ((MainActivity) getActivity()).getPreferences().getBoolean("is_twitter_loggedin", false);
		
		// Log in to Twitter first, otherwise follow the account
		if (!isTwitterLoggedIn)
		{
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(consumerSecret);
			
			Configuration configuration = builder.build();
			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();
			
			try {
				requestToken = twitter.getOAuthRequestToken(callbackUrl);
				
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra(WebViewActivity.EXTRA_URL, requestToken.getAuthenticationURL());
				startActivityForResult(intent, WEBVIEW_REQUEST_CODE);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}
		else
		{
			try {

				twitter.createFriendship("example_account");
				Toast.makeText(getActivity(), "Follow", Toast.LENGTH_LONG).show();

			} catch (TwitterException e) {
				Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}
		}
		
	}
	
	/**
	 * Looks up the user's name first, so nothing is stored if showUser fails. It then commits the
	 * token, secret, name and id one edit at a time, writes is_twitter_loggedin last so the flag
	 * is set only after the others, and finally follows the account.
	 */
	private void saveTwitterInfo(AccessToken accessToken) {

		long userID = accessToken.getUserId();

		try {
			final User user = twitter.showUser(userID);
			String username = user.getName();


			/* Storing oAuth tokens to shared preferences */
			((MainActivity) getActivity()).getPreferences().edit().putString("oauth_token", accessToken.getToken()).commit();
			((MainActivity) getActivity()).getPreferences().edit().putString("oauth_token_secret", accessToken.getTokenSecret()).commit();
			((MainActivity) getActivity()).getPreferences().edit().putString("twitter_user_name", username).commit();
			((MainActivity) getActivity()).getPreferences().edit().putLong("twitter_id", accessToken.getUserId()).commit();

			((MainActivity) getActivity()).getPreferences().edit().putBoolean("is_twitter_loggedin", true).commit();
			
			try {
				twitter.createFriendship("example_account");
				Toast.makeText(getActivity(), "Follow", Toast.LENGTH_LONG).show();

			} catch (TwitterException e) {
				Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}

		} catch (TwitterException e1) {
			e1.printStackTrace();
		}
	
	}
	
	
	/**
	 * Reads the four Twitter settings from string resources into fields used by the login steps.
	 */
	private void initTwitterConfigs() {
		consumerKey = getActivity().getResources().getString(R.string.twitter_consumer_key);
		consumerSecret = getActivity().getResources().getString(R.string.twitter_consumer_secret);
		callbackUrl = getActivity().getResources().getString(R.string.twitter_callback);
		oAuthVerifier = getActivity().getResources().getString(R.string.twitter_oauth_verifier);
	}

	/*********************************************************************************************
	 * GMAIL
	 ************************************************************************************************/

	public void sendEmailToGmail() {
		// SMTP over SSL on port 465 with authentication turned on; the Authenticator supplies the
		// credentials when the transport connects.
		Properties props = new Properties();
		props.put("mail.smtp.host", "smtp.gmail.com");
		props.put("mail.smtp.socketFactory.port", "465");
		props.put("mail.smtp.socketFactory.class",
				"javax.net.ssl.SSLSocketFactory");
		props.put("mail.smtp.auth", "true");
		props.put("mail.smtp.port", "465");
		// Session.getDefaultInstance keeps the first session made in the process, so later calls
		// reuse its properties and authenticator.
		session = Session.getDefaultInstance(props, new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication("feedback@mail.example",
						"YOUR_SMTP_PASSWORD");
			}
		});
		// An indeterminate dialog shown on context, which onCreateView set to the activity;
		// onPostExecute dismisses it.
		pdialog = ProgressDialog.show(context, "",
				getResources().getString(R.string.send_mail), true);
		SendMailTask task = new SendMailTask();
		task.execute();
	}

	/**
	 * Builds and sends the mail off the main thread from session, userEmail and userMessage.
	 * Failures are only printed, and onPostExecute still dismisses the dialog.
	 */
	class SendMailTask extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... params) {
			try {
				Message message = new MimeMessage(session);
				// The sender is the address the user typed, and the body is plain UTF-8 text
				// holding that address and the message.
				message.setFrom(new InternetAddress(userEmail));
				message.setRecipients(Message.RecipientType.TO,
						InternetAddress.parse("feedback@mail.example"));
				message.setSubject("Android feedback");
				message.setContent("Meddelandet Skickades från "
						+ userEmail + "     Meddelandet: " + userMessage,
						"text/plain; charset=utf-8");
				Transport.send(message);
			} catch (MessagingException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			pdialog.dismiss();
		}

	}
}

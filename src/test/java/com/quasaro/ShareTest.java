/*
 * Tests sharing a saved session, each signed in as a fresh user. The Twitter test walks through
 * the sign-in WebViewActivity by hand: it reads the redirect the sign-in URL answers with and
 * feeds it to the web view's client. It then passes the finished activity's result back to the
 * main activity and polls the requests AppDriver records for the posted status. Facebook sharing
 * is checked through the share button's content URL, and a private session must hide both buttons.
 */
package com.quasaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;

import com.dordaza.dordaza.R;
import com.facebook.share.widget.ShareButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	private final AppDriver app = new AppDriver();

	@Before
	public void signIn() {
		app.register(AppDriver.uniqueEmail("jon"), "secret1");
	}

	private void waitForStatus(final String status) {
		app.waitFor("the status " + status, new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Builds the JSON text field to look for, with quotes backslash-escaped as they
				// appear in a JSON body, so the quoted session name in the status still matches.
				String text = "\"text\":\"" + status.replace("\"", "\\\"") + "\"";
				return AppDriver.recorded("statuses").contains(text);
			}
		});
	}

	@Test
	public void sharesOnTwitterAfterSigningInThroughTheWebView() throws Exception {
		app.saveSession("Standup", true);
		String status = app.text(R.id.resultText) + ". \"Standup\" @ExampleAccount";

		app.click(R.id.shareTwitter);
		IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
		assertEquals(WebViewActivity.class.getName(), started.intent.getComponent().getClassName());
		WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, started.intent)
				.setup().get();
		WebView webView = (WebView) web.findViewById(R.id.webView);
		String signIn = shadowOf(webView).getLastLoadedUrl();
		assertEquals(started.intent.getStringExtra(WebViewActivity.EXTRA_URL), signIn);

		// the sign-in page sends the browser on to the callback URL
		HttpURLConnection page = (HttpURLConnection) new URL(signIn).openConnection();
		// Redirects are not followed, so the Location header of the first response is the callback
		// URL.
		page.setInstanceFollowRedirects(false);
		String callback = page.getHeaderField("Location");
		assertTrue(callback, callback.startsWith(app.activity.getString(R.string.twitter_callback)));
		// The client must claim the callback, finish its activity and set RESULT_OK.
		assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, callback));
		assertTrue(web.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(web).getResultCode());

		shadowOf(app.activity).receiveResult(started.intent, Activity.RESULT_OK,
				shadowOf(web).getResultIntent());
		app.waitForToast(R.string.posted_twitter);
		waitForStatus(status);
		assertTrue(app.activity.getPreferences().getBoolean("is_twitter_loggedin", false));
		assertTrue(app.activity.getPreferences().getString("twitter_user_name", "").startsWith("User"));

		// linked: the next share posts at once
		ShadowToast.reset();
		app.menu(R.id.menuDordaZa);
		app.saveSession("Retro", true);
		app.click(R.id.shareTwitter);
		app.waitForToast(R.string.posted_twitter);
		waitForStatus(app.text(R.id.resultText) + ". \"Retro\" @ExampleAccount");
	}

	@Test
	public void sharesOnFacebookThroughTheShareButton() {
		app.saveSession("Planning", true);
		app.click(R.id.shareFacebook);
		ShareButton button = app.view(R.id.shareFacebookorg);
		assertEquals("http://se.share-site.example/",
				button.getShareContent().getContentUrl().toString());
	}

	@Test
	public void aPrivateSessionHidesTheShareButtons() {
		app.saveSession("Private talk", false);
		assertEquals(View.GONE, app.view(R.id.shareFacebook).getVisibility());
		assertEquals(View.GONE, app.view(R.id.shareTwitter).getVisibility());
	}
}

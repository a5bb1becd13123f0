package com.quasaro;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordaza.dordaza.R;

/**
 * Shows the Twitter sign-in page at EXTRA_URL. When the page goes on to the callback URL, the
 * activity finishes with the OAuth verifier in an extra named by twitter_oauth_verifier.
 */
public class WebViewActivity extends Activity {

	public static final String EXTRA_URL = "extra_url";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_webview);
		final String callbackUrl = getString(R.string.twitter_callback);
		final String oAuthVerifier = getString(R.string.twitter_oauth_verifier);

		WebView webView = (WebView) findViewById(R.id.webView);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.startsWith(callbackUrl)) {
					Intent result = new Intent();
					result.putExtra(oAuthVerifier, Uri.parse(url).getQueryParameter(oAuthVerifier));
					setResult(RESULT_OK, result);
					finish();
					return true;
				}
				return false;
			}
		});
		webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
	}
}

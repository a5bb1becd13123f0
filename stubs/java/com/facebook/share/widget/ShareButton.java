/*
 * Stand-in for the Facebook SDK's ShareButton (a social service, not rebuilt here): it keeps the
 * content it is handed; a click shares nothing, since no Facebook account can sign in here.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

import com.facebook.share.model.ShareLinkContent;

public class ShareButton extends Button {

	private ShareLinkContent mShareContent;

	public ShareButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setShareContent(ShareLinkContent shareContent) {
		mShareContent = shareContent;
	}

	public ShareLinkContent getShareContent() {
		return mShareContent;
	}
}

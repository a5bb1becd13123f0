/*
 * Stand-in for the Facebook SDK's LikeView (a social service, not rebuilt here): a plain view
 * that takes clicks; nothing is liked, since no Facebook account can sign in here.
 */
package com.facebook.share.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class LikeView extends FrameLayout {

	public LikeView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}

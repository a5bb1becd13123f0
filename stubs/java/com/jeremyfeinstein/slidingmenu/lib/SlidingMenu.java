/*
 * Stand-in for the SlidingMenu library's SlidingMenu view, which no package registry serves.
 * It holds the content ("above") and the menu ("behind"); showMenu lays the menu over the
 * content on the side that setMode picks, showContent hides it again. No sliding animation.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {

	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private final FrameLayout mAbove;
	private final FrameLayout mBehind;

	public SlidingMenu(Context context) {
		super(context);
		mAbove = new FrameLayout(context);
		mBehind = new FrameLayout(context);
		addView(mAbove, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		int width = (int) (280 * context.getResources().getDisplayMetrics().density);
		addView(mBehind, new LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT,
				Gravity.LEFT));
		mBehind.setVisibility(View.GONE);
	}

	public void setContent(View view) {
		mAbove.removeAllViews();
		mAbove.addView(view);
	}

	public void setMenu(View view) {
		mBehind.removeAllViews();
		mBehind.addView(view);
	}

	public void setMode(int mode) {
		LayoutParams params = (LayoutParams) mBehind.getLayoutParams();
		params.gravity = mode == RIGHT ? Gravity.RIGHT : Gravity.LEFT;
		mBehind.setLayoutParams(params);
	}

	public void showMenu() {
		mBehind.setVisibility(View.VISIBLE);
	}

	public void showContent() {
		mBehind.setVisibility(View.GONE);
	}

	public boolean isMenuShowing() {
		return mBehind.getVisibility() == View.VISIBLE;
	}
}

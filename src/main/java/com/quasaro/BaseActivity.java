/*
 * Gives each screen built on it the sliding side menu: it applies the title passed to its
 * constructor, puts menu_frame behind the content and fills that frame with a MenuFragment.
 */
package com.quasaro;

import android.os.Bundle;

import com.dordaza.dordaza.R;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

/**
 * Activity with the side menu: MenuFragment sits behind the content, in menu_frame.
 */
public class BaseActivity extends SlidingFragmentActivity {

	private int mTitleRes;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		setBehindContentView(R.layout.menu_frame);
		// On recreation the fragment manager restores the menu fragment itself, so a new one is
		// only added on a fresh start.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.menu_frame, new MenuFragment()).commit();
		}
	}
}

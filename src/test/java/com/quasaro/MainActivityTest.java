/*
 * Launches the app through AppDriver and checks its first screen: the timer fragment fills the
 * content and the session-name field in the custom action bar is shown. The home item then opens
 * the sliding menu, whose layout must hold seven children with the login entry reading "Log in".
 * Clicking the powered view must start an http view intent, read back from the shadow activity.
 */
package com.quasaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.dordaza.dordaza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startsOnTheTimerWithTheMenuBehindTheHomeButton() {
		AppDriver app = new AppDriver();
		assertTrue(app.content() instanceof MainFragment);
		assertEquals(View.VISIBLE, app.activity.getActionBar().getCustomView()
				.findViewById(R.id.newSessionEditText).getVisibility());

		assertTrue(!app.activity.getSlidingMenu().isMenuShowing());
		shadowOf(app.activity).clickMenuItem(android.R.id.home);
		assertTrue(app.activity.getSlidingMenu().isMenuShowing());
		ViewGroup menu = (ViewGroup) app.activity.getSlidingMenu().findViewById(R.id.menuLayout);
		assertEquals(7, menu.getChildCount());
		assertEquals("Log in", app.menuText(R.id.menuLogin));

		app.activity.findViewById(R.id.powered).performClick();
		Intent browser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http", browser.getData().getScheme());
	}
}

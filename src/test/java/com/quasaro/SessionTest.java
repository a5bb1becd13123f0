/*
 * Tests timing a meeting on the main screen, saving it to a group, viewing it and the manual mode,
 * each as a freshly registered user located at 57.64, 18.29. Taps and seconds of speech are driven
 * through AppDriver. Saved data is checked both on screen and by querying the Session and group
 * objects back through the Parse SDK. waitForGroups and waitForView poll until a screen has loaded
 * before anything is read from it.
 */
package com.quasaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import com.dordaza.dordaza.R;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quasaro.view.HoloCircularProgressBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/**
 * Timing a meeting, saving it and viewing it, signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {

	private final AppDriver app = new AppDriver();
	private String email;

	@Before
	public void signIn() {
		// A unique address per test keeps registrations apart; its part before the @ is later
		// expected at the end of the session view's title.
		email = AppDriver.uniqueEmail("eva");
		app.register(email, "secret1");
		app.setLocation(57.64, 18.29);
	}

	/** One woman and four men; male 3 s, female 2 s, male 5 s, then pause. */
	private void timeAMeeting() {
		// Four plus taps give four men and one gives a woman; each speaker tap moves the clock to
		// that speaker, so men collect 3 + 5 = 8 s over two turns and the woman 2 s over one.
		for (int i = 0; i < 4; i++)
			app.tap(R.id.plusMaleIcon);
		app.tap(R.id.plusFemaleIcon);
		app.tap(R.id.maleIcon);
		app.speak(3);
		app.tap(R.id.femaleIcon);
		app.speak(2);
		app.tap(R.id.maleIcon);
		app.speak(5);
		app.tap(R.id.pause);
	}

	@Test
	public void timesSpeakersAndTheirTurns() {
		timeAMeeting();
		assertEquals("0:08", app.text(R.id.maleTimer));
		assertEquals("0:02", app.text(R.id.femaleTimer));
		assertEquals("0:10", app.text(R.id.totalTimer));
		assertEquals("4", app.text(R.id.maleCount));
		assertEquals("1", app.text(R.id.femaleCount));
		assertEquals("5", app.text(R.id.totalCount));
		assertEquals("2", app.text(R.id.maleSlots));
		assertEquals("1", app.text(R.id.femaleSlots));
		assertEquals("3", app.text(R.id.totalSlots));

		// paused: the clock no longer counts
		app.speak(4);
		assertEquals("0:08", app.text(R.id.maleTimer));
		// settle() runs before the rings are read; both show the women's share: 1 of 5 people and
		// 2 of 10 s are each 0.2.
		app.settle();
		HoloCircularProgressBar timeRing = app.view(R.id.holoCircularProgressBarTimer);
		HoloCircularProgressBar countRing = app.view(R.id.holoCircularProgressBarCount);
		assertEquals(0.2f, timeRing.getProgress(), 0.001f);
		assertEquals(0.2f, countRing.getProgress(), 0.001f);

		app.click(R.id.reset);
		// Reset asks for confirmation first; after the positive button the timer reads 00:00, a
		// different format from the 0:08 shown while timing, and the asserts depend on both forms.
		assertEquals(app.activity.getString(R.string.reset_values), app.dialogMessage());
		app.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertEquals("0", app.text(R.id.maleCount));
		assertEquals("00:00", app.text(R.id.maleTimer));
		assertEquals("0", app.text(R.id.totalSlots));
	}

	@Test
	public void minusKeepsOneSpeakerOfAGenderThatHasSpoken() {
		app.tap(R.id.plusMaleIcon);
		app.tap(R.id.plusMaleIcon);
		app.tap(R.id.minusMaleIcon);
		assertEquals("1", app.text(R.id.maleCount));
		app.tap(R.id.minusMaleIcon);
		assertEquals("0", app.text(R.id.maleCount));

		// Tapping the female icon with no women present counts one woman, and the second tap
		// leaves it at one; minus is then refused with the user_error toast because she has
		// spoken.
		app.tap(R.id.femaleIcon);
		app.tap(R.id.femaleIcon);
		assertEquals("1", app.text(R.id.femaleCount));
		app.tap(R.id.minusFemaleIcon);
		assertEquals("1", app.text(R.id.femaleCount));
		assertEquals(app.activity.getString(R.string.user_error), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void savesTheSessionInANewGroupThenAgainInThatGroup() throws ParseException {
		EditText name = (EditText) app.activity.findViewById(R.id.newSessionEditText);

		app.click(R.id.done);
		assertEquals(app.activity.getString(R.string.invalid_session_name), app.dialogMessage());
		name.setText("panel talk");
		app.click(R.id.done);
		assertEquals(app.activity.getString(R.string.invalid_participants), app.dialogMessage());

		timeAMeeting();
		app.type(R.id.noteEditText, "budget");
		app.tap(R.id.done);
		assertTrue(app.content() instanceof SaveSessionFragment);
		waitForGroups(0);
		app.click(R.id.saveGroup);
		assertEquals(app.activity.getString(R.string.enter_group_name), app.dialogMessage());
		app.type(R.id.goupNameEditText, "Board");
		app.click(R.id.saveGroup);
		waitForView();

		// The name was typed as "panel talk" but is looked up as "Panel talk", so the query
		// depends on the saved name starting with a capital.
		ParseObject session = ParseQuery.getQuery("Session").whereEqualTo("name", "Panel talk")
				.find().get(0);
		assertEquals("budget", session.getString("notes"));
		assertEquals(4, session.getInt("menCount"));
		assertEquals(1, session.getInt("womenCount"));
		assertEquals(8000, session.getLong("menTime"));
		assertEquals(2000, session.getLong("womenTime"));
		assertEquals(2, session.getInt("menSpeakCount"));
		assertEquals(1, session.getInt("womenSpeakCount"));
		// The group created here starts with the session's 70 points and a count of 1, and its
		// sessions relation holds just this session.
		assertEquals(70, session.getInt("points"));
		assertTrue(session.getBoolean("public"));
		assertEquals("2", session.getString("two_three"));
		ParseGeoPoint coord = session.getParseGeoPoint("coord");
		assertEquals(57.64, coord.getLatitude(), 1e-6);
		assertEquals(18.29, coord.getLongitude(), 1e-6);
		ParseObject group = session.getParseObject("group").fetch();
		assertEquals("Board", group.getString("name"));
		assertEquals(1, group.getInt("sessionCount"));
		assertEquals(70, group.getInt("points"));
		assertEquals(session.getObjectId(),
				group.getRelation("sessions").getQuery().find().get(0).getObjectId());

		// the view screen shows what was timed
		assertEquals("4", app.text(R.id.maleCount));
		assertEquals("0:08", app.text(R.id.maleTimer));
		assertEquals("0:02", app.text(R.id.femaleTimer));
		assertEquals("1", app.text(R.id.femaleSlots));
		assertEquals("70", app.text(R.id.ratio1Text));
		assertEquals("Women were 20% of the group and spoke 20% of the time",
				app.text(R.id.resultText));
		// Ratings of 1, 3 and 2 stars for count, time and turns; the third-gender row is hidden
		// since nobody of a third gender took part.
		assertEquals(1f, app.<RatingBar>view(R.id.ratingCount).getRating(), 0f);
		assertEquals(3f, app.<RatingBar>view(R.id.ratingTimer).getRating(), 0f);
		assertEquals(2f, app.<RatingBar>view(R.id.ratingSlots).getRating(), 0f);
		assertEquals(View.GONE, app.view(R.id.thirdGenderLayout).getVisibility());
		String title = app.actionBarText(R.id.title);
		assertTrue(title, title.startsWith("Panel talk\nToday"));
		assertTrue(title, title.endsWith(email.substring(0, email.indexOf('@'))));
		app.settle();
		assertEquals(0.2f, app.<HoloCircularProgressBar>view(R.id.holoCircularProgressBarCount)
				.getProgress(), 0.001f);

		// a second, even session, saved from the mode toggle into the same group
		app.menu(R.id.menuDordaZa);
		name = (EditText) app.activity.findViewById(R.id.newSessionEditText);
		name.setText("second");
		app.tap(R.id.plusMaleIcon);
		app.tap(R.id.plusFemaleIcon);
		app.tap(R.id.maleIcon);
		app.speak(1);
		app.tap(R.id.femaleIcon);
		app.speak(1);
		app.tap(R.id.pause);
		// Toggling the mode with a timed session asks to save it; the positive answer opens the
		// save screen rather than switching mode.
		app.activity.findViewById(R.id.autoToggleImage).performClick();
		assertEquals(app.activity.getString(R.string.save_session_alert), app.dialogMessage());
		app.clickDialogButton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(app.content() instanceof SaveSessionFragment);
		ListView groups = waitForGroups(1);
		groups.performItemClick(groups.getAdapter().getView(0, null, groups), 0, 0);
		waitForView();

		// fetch() reloads the group from the server; after the second session its count is 2 and
		// its points move from 70 to 85.
		group.fetch();
		assertEquals(2, group.getInt("sessionCount"));
		assertEquals(85, group.getInt("points"));
		assertEquals(2, group.getRelation("sessions").getQuery().find().size());
	}

	@Test
	public void theModeToggleSwitchesToManualModeAndBack() {
		View toggle = app.activity.findViewById(R.id.autoToggleImage);
		toggle.performClick();
		assertEquals(View.VISIBLE, app.view(R.id.startSession).getVisibility());
		app.tap(R.id.plusMaleIcon);
		// Starting adds one man and one woman to the single man already there, giving 2, 1 and 3.
		app.click(R.id.startSession);
		assertEquals("2", app.text(R.id.maleCount));
		assertEquals("1", app.text(R.id.femaleCount));
		assertEquals("3", app.text(R.id.totalCount));
		assertEquals("Pause", app.text(R.id.pause));
		assertTrue(app.view(R.id.pause).isEnabled());
		app.click(R.id.pause);
		assertEquals(app.activity.getString(R.string.resume), app.text(R.id.pause));

		((EditText) app.activity.findViewById(R.id.newSessionEditText)).setText("board");
		toggle.performClick();
		assertEquals(app.activity.getString(R.string.save_session_alert), app.dialogMessage());
		// Declining the save still switches back and hides the start button while the counts stay,
		// which is why a later start gives 3 men and 5 in all.
		app.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(View.GONE, app.view(R.id.startSession).getVisibility());
		app.tap(R.id.maleIcon);
		app.speak(2);
		app.tap(R.id.pause);
		assertEquals("0:02", app.text(R.id.maleTimer));

		// manual again: starting once more adds a man and a woman; a speaker stopped by the icon
		// and then by the stop button is counted once
		toggle.performClick();
		app.clickDialogButton(DialogInterface.BUTTON_NEGATIVE);
		app.tap(R.id.startSession);
		assertEquals("3", app.text(R.id.maleCount));
		assertEquals("5", app.text(R.id.totalCount));
		app.tap(R.id.maleIcon);
		app.speak(1);
		app.tap(R.id.maleIcon);
		app.tap(R.id.startSession);
		app.tap(R.id.maleIcon);
		app.speak(1);
		app.tap(R.id.maleIcon);
		assertEquals("0:04", app.text(R.id.maleTimer));
	}

	@Test
	public void turningThePhoneWhileSavingOrLoadingASession() throws InterruptedException {
		((EditText) app.activity.findViewById(R.id.newSessionEditText)).setText("standup");
		timeAMeeting();
		app.tap(R.id.done);
		app.type(R.id.goupNameEditText, "Team");
		app.click(R.id.saveGroup);
		// rotate() rebuilds the activity while the save to Team may still be under way, and a
		// second session is then saved on the rebuilt one.
		app.rotate();
		app.saveSession("retro", true);

		app.menu(R.id.menuResults);
		final ListView list = app.view(R.id.listView);
		app.waitFor("the list", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && list.getAdapter().getCount() > 0;
			}
		});
		// back at once, before the session view has its data
		final FragmentManager fragments = app.activity.getSupportFragmentManager();
		final boolean[] back = { false };
		fragments.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
			public void onBackStackChanged() {
				// Acts on the first back-stack change that shows the session view, pops it before
				// its data arrives, and removes itself so later changes are left alone; the array
				// lets the waiting callable see the flag.
				if (app.content() instanceof ViewSessionFragment) {
					fragments.removeOnBackStackChangedListener(this);
					fragments.popBackStack();
					back[0] = true;
				}
			}
		});
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		app.waitFor("the list again", new Callable<Boolean>() {
			public Boolean call() {
				return back[0] && app.content() instanceof ResultsFragment;
			}
		});
		// lateAnswers() lets the pending session load finish after its view is gone; the content
		// must still be the results list.
		app.lateAnswers();
		assertTrue(app.content() instanceof ResultsFragment);
	}

	private ListView waitForGroups(final int count) {
		final ListView groups = app.view(R.id.existingGroupListView);
		app.waitFor("the group list", new Callable<Boolean>() {
			public Boolean call() {
				// For 0 the adapter count cannot tell a finished empty list from one not yet
				// filled, so the loading flag is checked instead.
				return count == 0 ? !AppDriver.loading()
						: groups.getAdapter() != null && groups.getAdapter().getCount() == count;
			}
		});
		return groups;
	}

	private void waitForView() {
		app.waitFor("the session view", new Callable<Boolean>() {
			public Boolean call() {
				return app.content() instanceof ViewSessionFragment
						&& app.actionBarText(R.id.title).contains("Today");
			}
		});
	}
}

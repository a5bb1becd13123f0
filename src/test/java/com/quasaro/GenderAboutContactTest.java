/*
 * Robolectric tests of the gender-type setting, the About pager and the Contact screen, driven
 * through AppDriver as a user would. The gender test times a three-way session with the clock
 * moved by hand. It then checks the ring, the saved session's view and the stored Parse record.
 * The About tests check that picture, text and buttons follow the pager. The contact tests cover
 * validation, the stored Feedback object, the delivered mail and the social buttons.
 */
package com.quasaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.dordaza.dordaza.R;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.quasaro.services.Utils;
import com.quasaro.view.HoloCircularProgressBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.jvnet.mock_javamail.Mailbox;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;
import java.util.concurrent.Callable;

import javax.mail.Message;

@RunWith(RobolectricTestRunner.class)
public class GenderAboutContactTest {

	private final AppDriver app = new AppDriver();
	/**
	 * Taken when the test object is built, so restoreLocale can undo the Swedish locale one test
	 * sets before the next test runs.
	 */
	private final Locale locale = Locale.getDefault();

	@After
	public void restoreLocale() {
		Locale.setDefault(locale);
	}

	@Test
	public void threeGenderTypesTimeAndSaveTheThirdGender() throws ParseException {
		app.register(AppDriver.uniqueEmail("hal"), "secret1");
		app.menu(R.id.menuGenderTypes);
		app.<RadioButton>view(R.id.threeRadioBtn).performClick();
		// Choosing three types must set both GENDER_TYPE and Two_Three; each is read with a
		// default of 2, so a missing key fails the check.
		assertEquals(3, app.activity.getPreferences().getInt(Utils.GENDER_TYPE, 2));
		assertEquals(3, app.activity.getPreferences().getInt(Utils.Two_Three, 2));
		app.click(R.id.newsessionTextView);
		assertTrue(app.content() instanceof MainFragment);
		assertEquals(View.VISIBLE, app.view(R.id.thirdGenderLayout).getVisibility());
		assertEquals(View.VISIBLE, app.view(R.id.thirdGenderIcon).getVisibility());

		((EditText) app.activity.findViewById(R.id.newSessionEditText)).setText("trio");
		// Plus is tapped only for a man and a woman, yet the third-gender count must read 1 after
		// that speaker is timed.
		app.tap(R.id.plusMaleIcon);
		app.tap(R.id.plusFemaleIcon);
		app.tap(R.id.maleIcon);
		// Speaking time is 4 s for the man, 1 s for the woman and 1 s for the third gender, 6 s in
		// all; tap only runs tasks already due, so the clock moves only through speak.
		app.speak(4);
		app.tap(R.id.femaleIcon);
		app.speak(1);
		app.tap(R.id.thirdGenderIcon);
		app.speak(1);
		app.tap(R.id.pause);
		assertEquals("0:01", app.text(R.id.thirdDordaZa));
		assertEquals("1", app.text(R.id.thirdGenderCount));
		// settle lets the ring's animation end before its value is read, which is only allowed now
		// that pause has stopped the clock; the expected value is (1 s + 1 s) / 6 s = 0.333.
		app.settle();
		// the time ring's arc: women's and the third gender's share together
		assertEquals(2 / 6f, app.<HoloCircularProgressBar>view(R.id.holoCircularProgressBarTimer)
				.getProgress(), 0.001f);
		app.tap(R.id.done);
		app.waitFor("the group list", new Callable<Boolean>() {
			public Boolean call() {
				return app.content() instanceof SaveSessionFragment;
			}
		});
		app.type(R.id.goupNameEditText, "Trio");
		app.click(R.id.saveGroup);
		app.waitFor("the session view", new Callable<Boolean>() {
			public Boolean call() {
				return app.content() instanceof ViewSessionFragment
						&& app.text(R.id.thirdGenderCount).equals("1");
			}
		});
		assertEquals(View.VISIBLE, app.view(R.id.thirdGenderLayout).getVisibility());
		// Each speaker is 1 of 3 people, 33%, and the woman and the third gender each spoke 1 s of
		// 6 s, 17%; the view shows 50, and the stored points must match it.
		assertEquals("50", app.text(R.id.ratio1Text));
		assertEquals("Women were 33% of the group and spoke 17% of the time, others were 33% of"
				+ " the group and spoke 17% of the time", app.text(R.id.resultText));
		ParseObject session = ParseQuery.getQuery("Session").whereEqualTo("user_id",
				app.activity.getPreferences().getString(Utils.USER_ID, "")).getFirst();
		assertEquals("3", session.getString(Utils.Two_Three));
		// Third-gender time is stored in milliseconds, so 1 s is 1000.
		assertEquals(1000, session.getLong("thirdGenderTime"));
		assertEquals(50, session.getInt("points"));

		// Switching back to two types must hide the third-gender layout and icon on the main
		// screen.
		app.menu(R.id.menuGenderTypes);
		assertTrue(app.<RadioButton>view(R.id.threeRadioBtn).isChecked());
		app.<RadioButton>view(R.id.twoRadioBtn).performClick();
		assertEquals(2, app.activity.getPreferences().getInt(Utils.GENDER_TYPE, 3));
		app.menu(R.id.menuDordaZa);
		assertEquals(View.GONE, app.view(R.id.thirdGenderLayout).getVisibility());
		assertEquals(View.GONE, app.view(R.id.thirdGenderIcon).getVisibility());
	}

	/** Lets the pager's scroll end, drawing the screen as a phone does on each frame. */
	private void scrollEnds() {
		app.settle();
		// Drawing the whole decor view into a bitmap of its size lets the pager's scroll step run
		// as it would on a real frame.
		View screen = app.activity.getWindow().getDecorView();
		Canvas canvas = new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(),
				Bitmap.Config.ARGB_8888));
		screen.draw(canvas);
		screen.draw(canvas);
	}

	/** The drawable of the page the pager shows. */
	private int shownPicture(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			// A page counts as shown when its left edge equals the pager's scroll offset; when no
			// page lines up, 0 is returned, which fails any picture check.
			if (page.getLeft() == pager.getScrollX())
				return shadowOf(((ImageView) page.findViewById(R.id.aboutImageView)).getDrawable())
						.getCreatedFromResId();
		}
		return 0;
	}

	@Test
	public void aboutPagesPicturesAndTextsTogether() {
		String[] texts = app.activity.getResources().getStringArray(R.array.about_array);
		app.menu(R.id.menuAbout);
		ViewPager pager = app.view(R.id.aboutPager);
		assertEquals(texts.length, pager.getAdapter().getCount());
		assertEquals(texts[0], app.text(R.id.aboutText));
		// These checks assume the tutorial pictures have consecutive resource ids in page order,
		// so tutorial_0 plus the page number gives each page's picture.
		assertEquals(R.drawable.tutorial_0, shownPicture(pager));
		// Previous is hidden on the first page; the loop then expects it visible on every later
		// page, and next hidden on the last.
		assertEquals(View.GONE, app.view(R.id.previousButton).getVisibility());

		for (int page = 1; page < texts.length; page++) {
			app.click(R.id.nextButton);
			scrollEnds();
			assertEquals(page, pager.getCurrentItem());
			assertEquals(texts[page], app.text(R.id.aboutText));
			assertEquals(R.drawable.tutorial_0 + page, shownPicture(pager));
			assertEquals(View.VISIBLE, app.view(R.id.previousButton).getVisibility());
		}
		assertEquals(View.GONE, app.view(R.id.nextButton).getVisibility());

		app.click(R.id.previousButton);
		scrollEnds();
		assertEquals(texts.length - 2, pager.getCurrentItem());
		assertEquals(texts[texts.length - 2], app.text(R.id.aboutText));
		assertEquals(View.VISIBLE, app.view(R.id.nextButton).getVisibility());

		// swiping moves the text with the page, and the buttons go on from there
		pager.setCurrentItem(0);
		scrollEnds();
		assertEquals(texts[0], app.text(R.id.aboutText));
		pager.setCurrentItem(1);
		scrollEnds();
		assertEquals(texts[1], app.text(R.id.aboutText));
		// The buttons must count from wherever the pager was moved: next from page 1 goes to 2,
		// and previous from page 1 goes to 0.
		app.click(R.id.nextButton);
		scrollEnds();
		assertEquals(texts[2], app.text(R.id.aboutText));
		pager.setCurrentItem(1);
		scrollEnds();
		app.click(R.id.previousButton);
		scrollEnds();
		assertEquals(0, pager.getCurrentItem());
		assertEquals(texts[0], app.text(R.id.aboutText));
	}

	@Test
	public void aboutShowsSwedishPicturesUnderASwedishLocale() {
		// Set before the menu opens About, so the screen is built with the Swedish pictures;
		// restoreLocale resets it afterwards.
		Locale.setDefault(new Locale("sv", "SE"));
		app.menu(R.id.menuAbout);
		assertEquals(R.drawable.tutorial_swedish_0,
				shownPicture(app.<ViewPager>view(R.id.aboutPager)));
	}

	@Test
	public void contactSavesAndMailsTheFeedback() throws Exception {
		final String email = AppDriver.uniqueEmail("ida");
		app.register(email, "secret1");
		app.menu(R.id.menuContacts);

		// The checks run in order: empty email, bad email, empty message; no Feedback may be
		// stored while any of them fails, hence the count of 0.
		app.click(R.id.send);
		assertEquals(app.activity.getString(R.string.enter_email), app.dialogMessage());
		app.type(R.id.emailEditText, "ida.mail.example");
		app.click(R.id.send);
		assertEquals(app.activity.getString(R.string.invalid_email), app.dialogMessage());
		app.type(R.id.emailEditText, email);
		app.click(R.id.send);
		assertEquals(app.activity.getString(R.string.enter_msg), app.dialogMessage());
		assertEquals(0, ParseQuery.getQuery("Feedback").whereEqualTo("email", email).count());

		app.type(R.id.messageEditText, "More colours, please");
		app.click(R.id.send);
		// The feedback mail lands in an in-memory mock JavaMail mailbox; once sending is done, the
		// form's email field must be empty too.
		final Mailbox inbox = Mailbox.get("feedback@mail.example");
		app.waitFor("the feedback mail", new Callable<Boolean>() {
			public Boolean call() {
				return inbox.size() == 1 && app.text(R.id.emailEditText).isEmpty();
			}
		});
		Message mail = inbox.get(0);
		assertEquals(email, mail.getFrom()[0].toString());
		// The body must equal this fixed template, with the sender and the message filled in.
		assertEquals("Meddelandet Skickades från " + email
				+ "     Meddelandet: More colours, please", mail.getContent());
		assertEquals("", app.text(R.id.messageEditText));
		ParseObject feedback = ParseQuery.getQuery("Feedback").whereEqualTo("email", email)
				.getFirst();
		assertEquals("More colours, please", feedback.getString("message"));
		// The stored Feedback must point at the signed-in user's object.
		assertEquals(app.activity.getPreferences().getString(Utils.USER_ID, ""),
				feedback.getParseObject("user").getObjectId());

		// the phone is turned while the next one is saved
		app.type(R.id.emailEditText, email);
		app.type(R.id.messageEditText, "And a dark theme");
		app.click(R.id.send);
		// Rotating during the second save must not lose it: after the late answers there must be
		// two Feedback objects for the address.
		app.rotate();
		app.lateAnswers();
		assertEquals(2, ParseQuery.getQuery("Feedback").whereEqualTo("email", email).count());
	}

	@Test
	public void contactFollowsOnTwitterAndLikesOnFacebook() {
		app.menu(R.id.menuContacts);
		app.click(R.id.twitterFollow);
		// The Twitter button must start a VIEW intent for twitter.com rather than open an in-app
		// screen.
		Intent browser = shadowOf(app.activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("twitter.com", browser.getData().getHost());

		final boolean[] liked = { false };
		// A click on fbLike must be passed on to fbLikebtn; this listener records that it fired.
		app.view(R.id.fbLikebtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				liked[0] = true;
			}
		});
		app.click(R.id.fbLike);
		assertTrue(liked[0]);
	}
}

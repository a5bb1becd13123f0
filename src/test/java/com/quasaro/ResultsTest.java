/*
 * Tests the results and Almedalsveckan screens against sessions that each test saves through the
 * Parse SDK before it starts. A fresh user is registered, three sessions are stored under that
 * user's id and one under another id, and every name ends with a per-instance token. That suffix
 * lets names() ignore sessions from other runs that share the backend. The helpers drive the
 * screen through AppDriver and poll with waitFor until the list settles, so assertions read a list
 * that has finished loading.
 */
package com.quasaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dordaza.dordaza.R;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.quasaro.services.Utils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The results screens over sessions of two users, all named with this run's token.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultsTest {

	private final AppDriver app = new AppDriver();
	private final String token = "Run" + Long.toString(System.nanoTime(), 36);

	/**
	 * Saves one public Session synchronously. Seconds become milliseconds (60 becomes 60000), a
	 * null points leaves the field out, and the Two_Three field is "3" only when a third-gender
	 * participant is present.
	 */
	private void seed(String name, String userId, int men, int women, int third, int menSeconds,
			int womenSeconds, int thirdSeconds, int menTurns, int womenTurns, int thirdTurns,
			Integer points, double latitude, double longitude) throws ParseException {
		ParseObject session = new ParseObject("Session");
		session.put("name", name + " " + token);
		session.put("user_id", userId);
		session.put("menCount", men);
		session.put("womenCount", women);
		session.put("thirdGenderCount", third);
		session.put("menTime", menSeconds * 1000);
		session.put("womenTime", womenSeconds * 1000);
		session.put("thirdGenderTime", thirdSeconds * 1000);
		session.put("menSpeakCount", menTurns);
		session.put("womenSpeakCount", womenTurns);
		session.put("thirdGenderSpeakCount", thirdTurns);
		if (points != null)
			session.put("points", points);
		session.put("public", true);
		session.put(Utils.Two_Three, third > 0 ? "3" : "2");
		session.put("coord", new ParseGeoPoint(latitude, longitude));
		session.save();
	}

	@Before
	public void sessionsOfTwoUsers() throws ParseException {
		// A new user per test; its id is read back from preferences so the first three sessions
		// count as mine and the fourth, stored for "someoneElse", does not.
		app.register(AppDriver.uniqueEmail("fay"), "secret1");
		String me = app.activity.getPreferences().getString(Utils.USER_ID, null);
		// Totals over all four: 7 men, 7 women and 1 other (15 people), with 120 s, 110 s and 10 s
		// of speech (240 s). The summaries asserted below are these ratios rounded, e.g. women
		// 7/15 = 46.7% gives 47% and 110/240 = 45.8% gives 46%.
		seed("Zeta meeting", me, 3, 1, 0, 60, 20, 0, 3, 1, 0, 40, 57.60, 18.30);
		seed("Alpha review", me, 1, 3, 0, 20, 50, 0, 1, 3, 0, 90, 59.30, 18.00);
		seed("Almedalsveckan2016 gamma", me, 1, 1, 1, 10, 10, 10, 1, 1, 1, 75, 58.00, 18.00);
		seed("Beta Almedalsveckan2016", "someoneElse", 2, 2, 0, 30, 30, 0, 2, 2, 0, 60, 57.65,
				18.29);

		// Set next to Beta (57.65, 18.29) and Zeta (57.60, 18.30), with gamma and Alpha further
		// north, which gives the order the location filter is expected to produce.
		app.setLocation(57.64, 18.29);
	}

	/** The names of this run's sessions in the list, once it shows the expected number. */
	private List<String> rows(final int expected) {
		// Polls until no load is pending and the token-filtered count equals expected, so a stale
		// list of another size cannot pass; the names come back in adapter order for
		// order-sensitive asserts.
		final ListView list = app.view(R.id.listView);
		app.waitFor(expected + " rows", new Callable<Boolean>() {
			public Boolean call() {
				return !AppDriver.loading() && list.getAdapter() != null
						&& names(list).size() == expected;
			}
		});
		return names(list);
	}

	private List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			String name = ((ParseObject) adapter.getItem(i)).getString("name");
			if (name.endsWith(" " + token))
				names.add(name.replace(" " + token, ""));
		}
		return names;
	}

	/** The list of all sessions, once it holds this run's. */
	private ListView waitForAll() {
		final ListView list = app.view(R.id.listView);
		app.waitFor("all sessions", new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter() != null && names(list).contains("Zeta meeting");
			}
		});
		return list;
	}

	private void search(String text) {
		app.type(R.id.searchResultEditText, text);
	}

	private void popup(int icon, int button) {
		app.click(icon);
		// Takes whatever popup the icon click opened, via the shadow application; idle() then runs
		// the work the button queued before the caller polls the list.
		PopupWindow popup = shadowOf(app.activity.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(button).performClick();
		app.idle();
	}

	private float stars(int id) {
		return app.<RatingBar>view(id).getRating();
	}

	private void openRow(int position) {
		ListView list = app.view(R.id.listView);
		// Builds a fresh row view for the position and clicks it. The wait needs the title to
		// contain Today, which appears once the session's data is shown, since every seeded
		// session is saved the same day.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		app.waitFor("the session view", new Callable<Boolean>() {
			public Boolean call() {
				return app.content() instanceof ViewSessionFragment
						&& app.actionBarText(R.id.title).contains("Today");
			}
		});
	}

	@Test
	public void listsSearchesAndSumsUpAllSessions() throws ParseException {
		app.menu(R.id.menuResults);
		ListView list = waitForAll();
		int all = list.getAdapter().getCount();
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(app.activity.getString(R.string.today),
				((TextView) row.findViewById(R.id.dateTimeSession)).getText().toString());

		// The lower-cased token still matches all four, so the search ignores case; the
		// upper-cased Alpha search below relies on the same.
		search(token.toLowerCase());
		assertEquals(4, rows(4).size());
		assertEquals(" 4 sessions found. Women were 47% of the group and spoke 46% of the time,"
				+ " others were 7% of the group and spoke 4% of the time", app.text(R.id.resultTV));
		assertEquals(3f, stars(R.id.ratingCount), 0f);
		assertEquals(2f, stars(R.id.ratingTimer), 0f);
		assertEquals(3f, stars(R.id.ratingSlots), 0f);
		assertEquals("7", app.text(R.id.maleCount));
		assertEquals("1:50", app.text(R.id.femaleTimer));
		assertEquals("1", app.text(R.id.thirdGenderSlots));

		assertEquals(View.GONE, app.view(R.id.resultLN).getVisibility());
		app.click(R.id.downBT);
		assertEquals(View.VISIBLE, app.view(R.id.resultLN).getVisibility());
		app.click(R.id.downBT);
		assertEquals(View.GONE, app.view(R.id.resultLN).getVisibility());

		search("zeta meeting " + token);
		rows(1);
		assertEquals(" 1 session found. Women were 25% of the group and spoke 25% of the time",
				app.text(R.id.resultTV));
		assertEquals(3f, stars(R.id.ratingTimer), 0f);
		assertEquals(3f, stars(R.id.ratingSlots), 0f);
		search("no such session " + token);
		rows(0);
		assertEquals(View.VISIBLE, app.view(R.id.emptyListSearch).getVisibility());

		search("");
		assertEquals(4, rows(4).size());
		assertEquals(all, list.getAdapter().getCount());
		search(("alpha review " + token).toUpperCase());
		rows(1);
		// Alpha alone names men: 1 of 4 people is 25%, and 20 of 70 s rounds from 28.6% to 29%.
		assertEquals(" 1 session found. Men were 25% of the group and spoke 29% of the time",
				app.text(R.id.resultTV));
		openRow(0);
		assertEquals("90", app.text(R.id.ratio1Text));

		// a session stored without points
		seed("Omega", "someoneElse", 1, 1, 0, 10, 10, 0, 1, 1, 0, null, 57.60, 18.30);
		app.menu(R.id.menuResults);
		list = waitForAll();
		search("omega " + token);
		rows(1);
		View omega = list.getAdapter().getView(0, null, list);
		assertEquals("/100", ((TextView) omega.findViewById(R.id.sessionRatioText2)).getText().toString());
	}

	@Test
	public void sortsAndFiltersThroughThePopups() {
		app.menu(R.id.menuResults);
		search(token);
		rows(4);
		// Plain alphabetical order: "Almedalsveckan2016 gamma" comes before "Alpha review" since m
		// sorts before p.
		popup(R.id.sortingIcon, R.id.nameSortButton);
		assertEquals(Arrays.asList("Almedalsveckan2016 gamma", "Alpha review",
				"Beta Almedalsveckan2016", "Zeta meeting"), rows(4));
		popup(R.id.filterIcon, R.id.scoreFilterButton);
		assertEquals(Arrays.asList("Alpha review", "Almedalsveckan2016 gamma",
				"Beta Almedalsveckan2016", "Zeta meeting"), rows(4));
		// Time order puts the last saved first, the reverse of the seeding order Zeta, Alpha,
		// gamma, Beta.
		popup(R.id.sortingIcon, R.id.timeSortButton);
		assertEquals(Arrays.asList("Beta Almedalsveckan2016", "Almedalsveckan2016 gamma",
				"Alpha review", "Zeta meeting"), rows(4));
		popup(R.id.filterIcon, R.id.locationFilterButton);
		assertEquals(Arrays.asList("Beta Almedalsveckan2016", "Zeta meeting",
				"Almedalsveckan2016 gamma", "Alpha review"), rows(4));
	}

	@Test
	public void showsOnlyMySessionsAndOpensTheTappedOne() {
		app.menu(R.id.menuResults);
		waitForAll();
		// Only the user's three sessions remain and the summary covers them: women 5 of 11 is 45%,
		// others 1 of 11 is 9%, women's 80 of 180 s is 44% and the other's 10 of 180 s is 6%.
		popup(R.id.sortingIcon, R.id.mineSortCB);
		assertEquals(Arrays.asList("Almedalsveckan2016 gamma", "Alpha review", "Zeta meeting"),
				rows(3));
		assertEquals("Of the 3 newest sessions. Women were 45% of the group and spoke 44% of the"
				+ " time, others were 9% of the group and spoke 6% of the time",
				app.text(R.id.resultTV));
		openRow(2);
		assertEquals("40", app.text(R.id.ratio1Text));

		app.activity.onBackPressed();
		rows(3);
		search("GAMMA");
		rows(1);
		openRow(0);
		assertEquals("75", app.text(R.id.ratio1Text));
	}

	@Test
	public void almedalsveckanResultsForAllAndMine() {
		app.menu(R.id.menuAlmedalen);
		assertEquals(Arrays.asList("Beta Almedalsveckan2016", "Almedalsveckan2016 gamma"), rows(2));
		search("beta almedalsveckan2016 " + token);
		rows(1);
		assertEquals(3f, stars(R.id.ratingTimer), 0f);
		assertEquals(3f, stars(R.id.ratingSlots), 0f);
		search("");
		rows(2);

		popup(R.id.sortingIcon, R.id.mineSortCB);
		assertEquals(Arrays.asList("Almedalsveckan2016 gamma"), rows(1));
		openRow(0);
		assertEquals("75", app.text(R.id.ratio1Text));
		assertEquals(View.VISIBLE, app.view(R.id.thirdGenderLayout).getVisibility());

		// somebody with no such session
		app.menu(R.id.menuLogin);
		app.register(AppDriver.uniqueEmail("gus"), "secret1");
		app.menu(R.id.menuAlmedalen);
		rows(2);
		popup(R.id.sortingIcon, R.id.mineSortCB);
		// A second user owns none of the sessions, so mine gives a noResult toast and the sorting
		// popup shows the all box checked again.
		app.waitForToast(R.string.noResult);
		app.click(R.id.sortingIcon);
		View sorting = shadowOf(app.activity.getApplication()).getLatestPopupWindow().getContentView();
		assertTrue(((android.widget.CheckBox) sorting.findViewById(R.id.allSortCB)).isChecked());
	}

	@Test
	public void aRowsShareButtonOpensTheShareDialog() {
		app.menu(R.id.menuResults);
		search(token);
		rows(4);
		ListView list = app.view(R.id.listView);
		for (int button : new int[] { R.id.facebookShareIB, R.id.twitterShareIB }) {
			// A new row view and the latest dialog are fetched on each pass, so each share button
			// is tried on its own dialog, which must close after the click.
			list.getAdapter().getView(0, null, list).findViewById(R.id.shareOnSocial).performClick();
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			dialog.findViewById(button).performClick();
			assertFalse(dialog.isShowing());
		}
	}
}

package com.quasaro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dordaza.dordaza.R;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.time.Duration;
import java.util.Scanner;
import java.util.concurrent.Callable;

/**
 * Uses the app as a person would: launches MainActivity, opens the side menu, types and clicks,
 * and waits for the backend's answers on the main looper.
 */
public class AppDriver {

	private final ActivityController<MainActivity> controller;
	public MainActivity activity;

	public AppDriver() {
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		idle();
		// Each animation frame moves the clock on by this delay: keep it short, so that frames
		// hardly move a running speaker's clock.
		ShadowChoreographer.setFrameDelay(Duration.ofMillis(1));
	}

	/** What the backend's stand-ins recorded: "mails" or "statuses", as JSON. */
	public static String recorded(String what) throws Exception {
		URL url = new URL("http://localhost:1337/stand-in/" + what);
		try (Scanner scanner = new Scanner(url.openStream(), "UTF-8").useDelimiter("\\A")) {
			return scanner.hasNext() ? scanner.next() : "";
		}
	}

	public static String uniqueEmail(String name) {
		return name + System.nanoTime() + "@mail.example";
	}

	/** Gives the device a GPS fix. */
	public void setLocation(double latitude, double longitude) {
		LocationManager locations = (LocationManager) activity
				.getSystemService(Context.LOCATION_SERVICE);
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(latitude);
		here.setLongitude(longitude);
		here.setTime(System.currentTimeMillis());
		shadowOf(locations).simulateLocation(here);
	}

	/** Turns the device: the activity and its screen are made anew, while the backend works on. */
	public void rotate() {
		activity = controller.recreate().get();
		idle();
	}

	/** Lets the backend's late answers in: those to a screen that a turn has replaced. */
	public void lateAnswers() throws InterruptedException {
		Thread.sleep(1000);
		idle();
	}

	public void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs main-looper tasks until the condition holds; backend answers arrive there. */
	public void waitFor(String what, Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 40000;
		try {
			while (System.currentTimeMillis() < end) {
				idle();
				if (condition.call())
					return;
				Thread.sleep(20);
			}
		} catch (Exception e) {
			throw new AssertionError(what, e);
		}
		fail("timed out waiting for " + what);
	}

	public void waitForToast(final int stringRes) {
		final String text = activity.getString(stringRes);
		waitFor("toast " + text, new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Whether a progress dialog shows, as while the backend is asked. */
	public static boolean loading() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		return dialog instanceof ProgressDialog && dialog.isShowing();
	}

	public Fragment content() {
		return activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** A view of the screen that content_frame shows. */
	@SuppressWarnings("unchecked")
	public <T extends View> T view(int id) {
		return (T) content().getView().findViewById(id);
	}

	/** Runs the main-looper tasks that are due now, a bounded number: a running clock reposts. */
	public void runDueTasks() {
		ShadowLooper looper = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 50 && !looper.isIdle()
				&& looper.getNextScheduledTaskTime().toMillis() <= SystemClock.uptimeMillis(); i++)
			looper.runOneTask();
	}

	/** Taps a view while a clock may run. */
	public void tap(int id) {
		view(id).performClick();
		runDueTasks();
	}

	/** Lets the device clock run on, as while somebody speaks. */
	public void speak(int seconds) {
		ShadowSystemClock.advanceBy(Duration.ofSeconds(seconds));
		runDueTasks();
	}

	/** Lets animations end; only when no clock runs. */
	public void settle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	public void clickDialogButton(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		idle();
	}

	public void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	public void click(int id) {
		view(id).performClick();
		idle();
	}

	/** Opens the side menu from the action bar's home button and taps an entry. */
	public void menu(int entry) {
		shadowOf(activity).clickMenuItem(android.R.id.home);
		activity.getSlidingMenu().findViewById(entry).performClick();
		idle();
	}

	public String menuText(int entry) {
		return ((TextView) activity.getSlidingMenu().findViewById(entry)).getText().toString();
	}

	public String dialogMessage() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? null : String.valueOf(shadowOf(dialog).getMessage());
	}

	public String actionBarText(int id) {
		return ((TextView) activity.getActionBar().getCustomView().findViewById(id)).getText()
				.toString();
	}

	public void register(String email, String password) {
		menu(R.id.menuLogin);
		click(R.id.register);
		type(R.id.emailEditText, email);
		type(R.id.passwordEditText, password);
		type(R.id.reEnterPasswordEditText, password);
		click(R.id.register);
		waitForToast(R.string.success_register);
	}

	/** Times a short meeting and saves it in a new group; ends on the session's view. */
	public void saveSession(String name, boolean isPublic) {
		((EditText) activity.findViewById(R.id.newSessionEditText)).setText(name);
		tap(R.id.plusMaleIcon);
		tap(R.id.plusFemaleIcon);
		tap(R.id.maleIcon);
		speak(3);
		tap(R.id.femaleIcon);
		speak(1);
		tap(R.id.pause);
		tap(R.id.done);
		if (!isPublic)
			view(R.id.privateRadioBtn).performClick();
		type(R.id.goupNameEditText, "Group of " + name);
		click(R.id.saveGroup);
		waitFor("the session view", new Callable<Boolean>() {
			public Boolean call() {
				return content() instanceof ViewSessionFragment
						&& ((TextView) view(R.id.maleTimer)).getText().toString().equals("0:03");
			}
		});
	}
}

/*
 * Robolectric tests of accounts, run through the app's own screens against the backend. They cover
 * registration and its checks, logging out and in, Facebook login with no linked account, and
 * password recovery. Each test gets a fresh AppDriver, which launches MainActivity and reaches
 * screens through the side menu. Backend answers arrive later on the main looper, so results are
 * checked with waitFor and waitForToast rather than straight after a click.
 */
package com.quasaro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ProgressDialog;

import com.dordaza.dordaza.R;
import com.parse.ParseUser;
import com.quasaro.services.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

import rsg.mailchimp.api.lists.ListMethods;

@RunWith(RobolectricTestRunner.class)
public class AccountsTest {

	private final AppDriver app = new AppDriver();

	/**
	 * The stored user id, null when absent, serves as the app's own record of who is logged in.
	 */
	private String userId() {
		return app.activity.getPreferences().getString(Utils.USER_ID, null);
	}

	@Test
	public void registeringCreatesTheUserAndSubscribesTheEmail() {
		final String email = AppDriver.uniqueEmail("ann");
		app.register(email, "secret1");

		// Registering must store the new Parse user's object id, relabel the menu entry and return
		// to MainFragment.
		assertEquals(ParseUser.getCurrentUser().getObjectId(), userId());
		assertEquals(email, ParseUser.getCurrentUser().getEmail());
		assertEquals("Log out", app.menuText(R.id.menuLogin));
		assertTrue(app.content() instanceof MainFragment);
		// Subscription is polled, since it is only checked after the registration toast has
		// appeared.
		app.waitFor("the mailing list", new Callable<Boolean>() {
			public Boolean call() {
				return new ListMethods("").listMembers("YOUR_MAILCHIMP_LIST_ID").contains(email);
			}
		});
	}

	@Test
	public void registeringRefusesMissingOrBadEmailAndDifferentPasswords() throws InterruptedException {
		app.menu(R.id.menuLogin);
		app.click(R.id.register);
		app.type(R.id.passwordEditText, "secret1");
		app.type(R.id.reEnterPasswordEditText, "secret1");
		// The first register click opened the form; this one submits it with the email still
		// empty.
		app.click(R.id.register);
		assertEquals(app.activity.getString(R.string.enter_email), app.dialogMessage());

		app.type(R.id.emailEditText, "ann.mail.example");
		app.click(R.id.register);
		assertEquals(app.activity.getString(R.string.invalid_email), app.dialogMessage());

		app.type(R.id.emailEditText, AppDriver.uniqueEmail("ann"));
		app.type(R.id.reEnterPasswordEditText, "secret2");
		app.click(R.id.register);
		// With a valid address only the password mismatch is left, and the form must clear the
		// re-entered field.
		assertEquals(app.activity.getString(R.string.pass_no_match), app.dialogMessage());
		assertEquals("", app.<android.widget.EditText>view(R.id.reEnterPasswordEditText)
				.getText().toString());
		assertNull(ParseUser.getCurrentUser());
		assertNull(userId());

		// the phone is turned while signing up
		app.type(R.id.reEnterPasswordEditText, "secret1");
		app.click(R.id.register);
		// The activity is recreated while the signup request is in flight; once its late answer
		// arrives, the user must still be signed in.
		app.rotate();
		app.lateAnswers();
		assertNotNull(ParseUser.getCurrentUser());
	}

	@Test
	public void loggingOutAndInAgain() {
		String email = AppDriver.uniqueEmail("bob");
		app.register(email, "secret1");
		String registeredId = userId();

		// While logged in, this entry logs out at once, with a toast, and nothing else needs
		// tapping.
		app.menu(R.id.menuLogin);
		app.waitForToast(R.string.success_logout);
		assertNull(ParseUser.getCurrentUser());
		assertNull(userId());
		assertEquals("Log in", app.menuText(R.id.menuLogin));
		// Once logged out, tapping the male icon must lead to the login screen.
		app.click(R.id.maleIcon);
		assertTrue(app.content() instanceof LoginFragment);

		app.type(R.id.emailEditText, email);
		app.type(R.id.passwordEditText, "wrong");
		app.click(R.id.login);
		// A wrong password must give the invalid-login toast and leave no stored id.
		app.waitForToast(R.string.invalid_login);
		assertNull(userId());

		app.type(R.id.passwordEditText, "secret1");
		app.click(R.id.login);
		app.waitForToast(R.string.success_login);
		assertEquals(registeredId, userId());
		assertEquals("Log out", app.menuText(R.id.menuLogin));
		assertTrue(app.content() instanceof MainFragment);
	}

	@Test
	public void loggingInRefusesEmptyFields() {
		app.menu(R.id.menuLogin);
		app.click(R.id.login);
		assertEquals(app.activity.getString(R.string.enter_email), app.dialogMessage());

		app.type(R.id.emailEditText, AppDriver.uniqueEmail("cid"));
		app.click(R.id.login);
		assertEquals(app.activity.getString(R.string.enter_password), app.dialogMessage());
	}

	@Test
	public void facebookLogInReportsNoAccountAndStays() {
		app.menu(R.id.menuLogin);
		app.click(R.id.fbLogin);
		// A progress dialog must appear at once; the test then waits until it is gone.
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		app.waitFor("the Facebook answer", new Callable<Boolean>() {
			public Boolean call() {
				return !AppDriver.loading();
			}
		});
		assertTrue(app.content() instanceof LoginFragment);
		assertNull(userId());
		// Having no linked account must show no toast at all and leave the login screen in place.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recoveringThePasswordMailsTheResetLink() throws Exception {
		final String email = AppDriver.uniqueEmail("dan");
		app.register(email, "secret1");
		// The first tap logs out; the second opens the login screen, where forgotPassword leads to
		// recovery.
		app.menu(R.id.menuLogin);
		app.menu(R.id.menuLogin);
		app.click(R.id.forgotPassword);
		assertTrue(app.content() instanceof RecoverPasswordFragment);

		app.click(R.id.send);
		assertEquals(app.activity.getString(R.string.enter_email), app.dialogMessage());
		app.type(R.id.emailEditText, "dan@");
		app.click(R.id.send);
		assertEquals(app.activity.getString(R.string.invalid_email), app.dialogMessage());
		// Failed validation must not reach the backend, so no mail for the address may be recorded
		// yet.
		assertFalse(AppDriver.recorded("mails").contains(email));

		app.type(R.id.emailEditText, email);
		app.click(R.id.send);
		app.waitForToast(R.string.success_recover);
		app.waitFor("the reset mail", new Callable<Boolean>() {
			public Boolean call() throws Exception {
				// Matches the recipient field in the recorded mails' JSON.
				return AppDriver.recorded("mails").contains("\"to\":\"" + email + "\"");
			}
		});

		// An address with no account must end in the failure toast.
		app.type(R.id.emailEditText, AppDriver.uniqueEmail("nobody"));
		app.click(R.id.send);
		app.waitForToast(R.string.unsuccess_recover);
	}
}

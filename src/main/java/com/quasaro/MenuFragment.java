/*
 * Builds the side menu and routes its taps. Each entry puts a new fragment into content_frame
 * through switchContent, which also slides the menu shut. Whether a user is logged in is read from
 * the user id stored in the host activity's preferences. That stored id decides the last entry's
 * label and whether a tap logs in or logs out. Logging out clears both the Parse session and the
 * stored id.
 */
package com.quasaro;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordaza.dordaza.R;
import com.parse.ParseUser;
import com.quasaro.services.Utils;

/**
 * The side menu. Each entry shows its screen in content_frame and closes the menu; the last entry
 * logs in, or logs out when a user is stored.
 */
public class MenuFragment extends Fragment implements View.OnClickListener {

	/**
	 * Each id here gets this fragment as its click listener; an id missing from this array never
	 * reaches onClick, even if onClick has a case for it.
	 */
	private static final int[] ENTRIES = { R.id.menuDordaZa, R.id.menuGenderTypes,
			R.id.menuResults, R.id.menuAlmedalen, R.id.menuAbout, R.id.menuContacts,
			R.id.menuLogin };

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.list, null);
		for (int entry : ENTRIES) {
			root.findViewById(entry).setOnClickListener(this);
		}
		if (isLoggedIn()) {
			((TextView) root.findViewById(R.id.menuLogin)).setText(R.string.menu_logout);
		}
		return root;
	}

	private SharedPreferences getPreferences() {
		// The host must be MainActivity; any other host makes this cast throw ClassCastException.
		return ((MainActivity) getActivity()).getPreferences();
	}

	private boolean isLoggedIn() {
		// A missing id defaults to "", which validateString rejects, as it also rejects blanks and
		// the text "null".
		return Utils.validateString(getPreferences().getString(Utils.USER_ID, ""));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menuDordaZa:
			switchContent(new MainFragment());
			break;
		case R.id.menuGenderTypes:
			switchContent(new GenderTypesFragment());
			break;
		case R.id.menuResults:
			switchContent(new ResultsFragment());
			break;
		case R.id.menuAlmedalen:
			switchContent(new AlmedalsVeckanFragment());
			break;
		case R.id.menuAbout:
			switchContent(new AboutFragment());
			break;
		case R.id.menuContacts:
			switchContent(new ContactFragment());
			break;
		case R.id.menuLogin:
			if (isLoggedIn()) {
				ParseUser.logOut();
				// Removing the stored id is what makes isLoggedIn false from now on; the label is
				// reset here because onCreateView does not run again for this tap.
				getPreferences().edit().remove(Utils.USER_ID).commit();
				((TextView) v).setText(R.string.menu_login);
				Toast.makeText(getActivity(), getString(R.string.success_logout),
						Toast.LENGTH_SHORT).show();
				switchContent(new MainFragment());
			} else {
				switchContent(new LoginFragment());
			}
			break;
		}
	}

	private void switchContent(Fragment fragment) {
		// The transaction is committed asynchronously, so the new screen appears after this
		// message; showContent then brings the content back over the menu.
		getActivity().getSupportFragmentManager().beginTransaction()
				.replace(R.id.content_frame, fragment).commit();
		((BaseActivity) getActivity()).showContent();
	}
}

/*
 * Asks Parse to mail a password reset link for a typed address. The send button runs
 * fieldValidation, and only if it passes does it call onRecover. onRecover blocks the screen with
 * a progress dialog that cannot be cancelled, then calls requestPasswordResetInBackground. The
 * callback dismisses the dialog and shows a success or failure toast, logging the error message on
 * failure.
 */
package com.quasaro;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import com.dordaza.dordaza.R;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.RequestPasswordResetCallback;
import com.quasaro.logger.Logger;
import com.quasaro.services.Utils;

/**
 * Asks Parse to mail a password reset link to the given address.
 */
public class RecoverPasswordFragment extends Fragment implements View.OnClickListener {

	private View mRoot;

	private EditText mEmailEditText;

	private String TAG = "RecoverPasswordFragment";

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_recover_password, null);
		((MainActivity) getActivity()).setActionbarTitle(
				getString(R.string.title_recover_password), View.GONE);
		mRoot.findViewById(R.id.send).setOnClickListener(this);
		mEmailEditText = (EditText) mRoot.findViewById(R.id.emailEditText);
		// The font file name comes from the font_normal string and is loaded from assets each time
		// the view is inflated.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.font_normal));
		mEmailEditText.setTypeface(tf);
		return mRoot;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send:
			if (fieldValidation())
				onRecover(mEmailEditText.getText().toString());
			break;
		}
	}

	/**
	 * Empty email first, then bad email format; only the first failure is shown.
	 */
	public boolean fieldValidation() {
		boolean flag = true;
		// validateString catches empty, blank or "null" input; an address such as "dan@" passes
		// this check and is then stopped by isEmailValid below.
		if (!Utils.validateString(mEmailEditText.getText().toString())) {
			flag = false;
			Utils.showMessageDialog(getActivity(),
					getResources().getString(R.string.enter_email));
		} else if (!Utils.isEmailValid(mEmailEditText.getText().toString())) {
			flag = false;
			Utils.showMessageDialog(getActivity(),
					getResources().getString(R.string.invalid_email));
		}
		return flag;
	}

	private void onRecover(String email) {
		final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		// Neither the back key nor an outside tap closes the dialog, so it stays up until the
		// callback dismisses it.
		mProgressDialog.setCancelable(false);
		mProgressDialog.show();

		ParseUser.requestPasswordResetInBackground(email, new RequestPasswordResetCallback() {
			@Override
			public void done(ParseException e) {
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				// A null exception means Parse accepted the request; an address with no account
				// comes back as an exception and gets the failure toast, as the recovery test
				// checks.
				if (e == null) {
					Toast.makeText(getActivity(), getString(R.string.success_recover),
							Toast.LENGTH_SHORT).show();
				} else {
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(), getString(R.string.unsuccess_recover),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}

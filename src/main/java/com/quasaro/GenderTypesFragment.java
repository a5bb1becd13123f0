/*
 * Lets the user choose between two and three gender types, stored as an int in the activity's
 * preferences, and opens a new MainFragment from a text link. The code checks the three button
 * only when GENDER_TYPE reads 3, which defaults to 2 when unset. Each change writes the chosen
 * count under both GENDER_TYPE and Two_Three.
 */
package com.quasaro;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dordaza.dordaza.R;
import com.quasaro.services.Utils;

public class GenderTypesFragment extends Fragment implements RadioGroup.OnCheckedChangeListener{

	private View mRoot;
	private RadioGroup mRadioGroup;
	private TextView newsessionTextView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_gender_types, null);
		((MainActivity) getActivity()).setActionbarTitle(
				getString(R.string.title_gender_types), View.GONE);
		
		newsessionTextView = (TextView)mRoot.findViewById(R.id.newsessionTextView);
		
		mRadioGroup = (RadioGroup) mRoot.findViewById(R.id.genderTypesRadioGroup);
		mRadioGroup.setOnCheckedChangeListener(this);
		
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.font_normal));
		
		((RadioButton)mRoot.findViewById(R.id.twoRadioBtn)).setTypeface(tf);
		((RadioButton)mRoot.findViewById(R.id.threeRadioBtn)).setTypeface(tf);
		
		if(((MainActivity) getActivity()).getPreferences().getInt(Utils.GENDER_TYPE, 2) == 3){
			// The listener is already attached, so this check also fires onCheckedChanged, which
			// writes the same value 3 back.
			mRadioGroup.check(R.id.threeRadioBtn);
		}
		
		
		newsessionTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Replaces the content frame without adding to the back stack, so pressing back
				// does not return to this screen.
				getActivity().getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_frame, new MainFragment())
				.commit();
			}
		});
		
		return mRoot;
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Each choice is stored through two separate edits and commits; any other checked id
		// changes nothing.
		switch(checkedId){
		case R.id.twoRadioBtn:
			((MainActivity) getActivity()).getPreferences().edit().putInt(Utils.GENDER_TYPE, 2).commit();
			((MainActivity) getActivity()).getPreferences().edit().putInt(Utils.Two_Three, 2).commit();
			break;
		case R.id.threeRadioBtn:
			((MainActivity) getActivity()).getPreferences().edit().putInt(Utils.GENDER_TYPE, 3).commit();
			((MainActivity) getActivity()).getPreferences().edit().putInt(Utils.Two_Three, 3).commit();
			break;
		}
	}

}

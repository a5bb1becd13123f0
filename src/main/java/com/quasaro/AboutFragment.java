/*
 * Shows an about screen: a pager of pages, with one text string under it taken from a string array
 * and kept in step with the pager's page. The next and previous buttons move both the text index
 * and the pager, and they hide themselves at the ends. Swiping moves only the pager, and the
 * pager's callbacks then update the text and the buttons' visibility. The position field is the
 * state that the click handler and the page callbacks share.
 */
package com.quasaro;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordaza.dordaza.R;
import com.quasaro.adapter.AboutPagerAdapter;

public class AboutFragment extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener {

	private View mRoot;
	private ViewPager mViewPager;
	private AboutPagerAdapter mAboutPagerAdapter;
	String[] mTextArray;
	TextView text;
	/**
	 * Index into mTextArray for the shown text. It follows the pager's page, whether a button or
	 * a swipe moved it.
	 */
	int position;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mRoot = inflater.inflate(R.layout.fragment_about, null);
		((MainActivity) getActivity()).setActionbarTitle(
				getString(R.string.title_about), View.GONE);
		mTextArray = getActivity().getResources().getStringArray(
				R.array.about_array);
		mViewPager = (ViewPager) mRoot.findViewById(R.id.aboutPager);
		mViewPager.setOnPageChangeListener(this);
		mAboutPagerAdapter = new AboutPagerAdapter(getActivity());
		mViewPager.setAdapter(mAboutPagerAdapter);
		mRoot.findViewById(R.id.nextButton).setOnClickListener(this);
		mRoot.findViewById(R.id.previousButton).setOnClickListener(this);
		text = (TextView) mRoot.findViewById(R.id.aboutText);
		// The first string is shown before any page callback fires, so the array needs at least
		// one entry.
		text.setText(mTextArray[0]);
		position = 0;
		return mRoot;
	}

	private void showAboutText(int position) {
		text.setText(mTextArray[position]);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nextButton:
			mRoot.findViewById(R.id.previousButton).setVisibility(View.VISIBLE);
			position++;
			showAboutText(position);
			// The index has already moved by now, so at the last page the text changes but the
			// pager stays put and only the next button is hidden.
			if (mViewPager.getCurrentItem() == mAboutPagerAdapter.getCount() - 1) {
				mRoot.findViewById(R.id.nextButton).setVisibility(View.GONE);
				return;
			}
			// Moving the pager fires onPageSelected, which sets position to the new page again and
			// shows that page's text.
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() + 1);
			break;
		case R.id.previousButton:
			mRoot.findViewById(R.id.nextButton).setVisibility(View.VISIBLE);
			position--;
			showAboutText(position);
			if (mViewPager.getCurrentItem() == 0) {
				mRoot.findViewById(R.id.previousButton).setVisibility(
						View.GONE);
				return;
			}
			mViewPager.setCurrentItem(mViewPager.getCurrentItem() - 1);
			break;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		// arg0 is the leftmost visible page during a scroll. The last page hides only next, the
		// first hides only previous, and any page between them shows both.
		if (arg0 == mAboutPagerAdapter.getCount() - 1) {
			mRoot.findViewById(R.id.nextButton).setVisibility(View.GONE);
		} else if (arg0 == 0) {
			mRoot.findViewById(R.id.previousButton).setVisibility(View.GONE);
		} else {
			mRoot.findViewById(R.id.previousButton).setVisibility(View.VISIBLE);
			mRoot.findViewById(R.id.nextButton).setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onPageSelected(int arg0) {
		// Swiping from page 1 to page 2, for example, sets position to 2 and shows mTextArray[2],
		// so a later button press counts from the swiped page.
		position = arg0;
		showAboutText(position);
	}

}

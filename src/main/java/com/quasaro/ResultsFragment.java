/*
 * Lists recorded speaking sessions or groups fetched from Parse and scores how speaking time and
 * turns split between men, women and third-gender speakers. onResume, the sort and filter popups
 * and the scope checkboxes each lead to one of the background queries setList, setListMine,
 * getMyGroupList or getGroupSessionList, which refill a shared list and put a fresh adapter on
 * mListView. setList and setListMine reset and re-sum the shared total fields, then
 * calculateResult turns them into star ratings, summary text and counters. Typing filters the
 * loaded lists in memory through searchFromText and calculateResultSearch. Tapping a session row
 * opens ViewSessionFragment; tapping a group row lists that group's sessions.
 */
package com.quasaro;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dordaza.dordaza.R;
import com.quasaro.adapter.GroupListAdapter;
import com.quasaro.adapter.SessionListAdapter;
import com.quasaro.logger.Logger;
import com.quasaro.model.SessionInfo;
import com.quasaro.services.GPSTracker;
import com.quasaro.services.Utils;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as the row-click listener for mListView and as the click listener for the icons, popup
 * buttons and checkboxes, so every button id is dispatched in the single onClick switch.
 */
public class ResultsFragment extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Vertical offset in pixels that places both popups below their icons. It starts at 100 and is
	 * replaced by the filter icon's measured height on each global layout pass.
	 */
	private int mViewHeight = 100;
	private View mRoot;

	private String TAG = "ResultsFragment";

	/**
	 * Kept as fields so that onClick can dismiss whichever popup is open when one of its buttons
	 * is pressed. Each open builds a new window and overwrites the field.
	 */
	private PopupWindow mFiltePopupWindow, mSortingPopupWindow;
	/**
	 * Lives in the activity's layout, not in mRoot. onClick reads its tag as a String: "0" reloads
	 * session lists, "2" reloads the sessions of mGroupObject, and any other value reloads the
	 * user's groups. A String tag must therefore be set before any filter or sort button is
	 * pressed.
	 */
	private TextView mChangeResultTextView;

	/**
	 * Shared by two loaders. setListMine fills it with the user's Session objects, while
	 * getMyGroupList fills it with Group objects, so its contents depend on whichever query
	 * finished last.
	 */
	private List<ParseObject> mMineGroupList = new ArrayList<ParseObject>();
	/**
	 * Unfiltered result of setList. searchFromText builds mSearchAllSessionList from it, and when
	 * the search text is cleared it is shown again.
	 */
	private List<ParseObject> mAllSessionList = new ArrayList<ParseObject>();
	private List<ParseObject> mMineSessionList = new ArrayList<ParseObject>();

	/**
	 * Filtered copies rebuilt on every keystroke. While mSearchString is non-empty, onItemClick
	 * indexes into these lists, so a row position matches the list the adapter is showing.
	 */
	private List<ParseObject> mSearchMineGroupList = new ArrayList<ParseObject>();
	private List<ParseObject> mSearchAllSessionList = new ArrayList<ParseObject>();
	private List<ParseObject> mSearchMineSessionList = new ArrayList<ParseObject>();
	private List<ParseObject> mAlmedalList = new ArrayList<ParseObject>();

	private ListView mListView;

	private GroupListAdapter mGroupListAdapter;
	private SessionListAdapter mSessionListAdapter;

	/**
	 * The group chosen in onItemClick. getGroupSessionList checks this field, not its parameter,
	 * and does nothing while it is null.
	 */
	private ParseObject mGroupObject = null;
	ImageButton downButton;
	LinearLayout resultLinear;
	TextView resultText;
	LinearLayout resultTextLinear;
	private String mSearchString = "";
	private EditText mSearchEditText;
	private TextView mEmptyListSearch;

	/**
	 * These refer to the checkboxes inside the sorting popup and are assigned only when
	 * openSortingPopup runs.
	 */
	CheckBox allCheckB, mineCheckB;
	/**
	 * Totals collected from the shown sessions for calculateResult. Times are long milliseconds.
	 */
	long totalTimeMen = 0;
	long totalTimeWomen = 0;
	int femaleCount = 0;
	int maleCount = 0;
	int femaleSlotsCount = 0;
	int maleSlotsCount = 0;

	/**
	 * Number of sessions summed into the totals. calculateResult uses it for the count in the
	 * summary sentence and to choose between the singular and plural wording.
	 */
	int countSessions = 0;

	long totalTimeThird = 0;
	int thirdCount = 0;
	int thirdSlotsCount = 0;

	final ArrayList<Integer> seletedItems = new ArrayList();
	final ArrayList<ParseObject> choosenList = new ArrayList();

	/**
	 * True while the detailed panel resultLinear is collapsed. downButton flips it along with the
	 * arrow icon.
	 */
	boolean downTrue = true;
	/**
	 * Scope flags. aChecked means all sessions and mChecked means the user's own. The checkbox
	 * cases and the error path of setListMine set them opposite to each other. Every if-chain
	 * tests aChecked first, so it wins if both are true.
	 */
	boolean mChecked = false;
	boolean aChecked = true;
	boolean userInput = false;
	/**
	 * Length of the text before the latest edit. It lets the deletion of the last character still
	 * run searchFromText, which then restores the full list.
	 */
	int lengthWord = 0;
	/**
	 * True while the search box holds text. When it is false, calculateResult swaps in the
	 * of_newest and newest_mesearments wording.
	 */
	boolean searchDone = false;
	/**
	 * Offset for the next page of sessions. setList resets it to 0 before each query and adds 1000
	 * when a full page of 1000 arrives.
	 */
	int skip = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	
		// Inflated without a parent, so layout params on the root element of the XML are not
		// resolved against the container.
		mRoot = inflater.inflate(R.layout.fragment_results, null);
		((MainActivity) getActivity()).setActionbarTitleSpecial(getString(R.string.ResultR), View.GONE);

		resultLinear = (LinearLayout) mRoot.findViewById(R.id.resultLN);

		resultTextLinear = (LinearLayout) mRoot.findViewById(R.id.resultTextLN);
		resultText = (TextView) mRoot.findViewById(R.id.resultTV);
		mEmptyListSearch = (TextView) mRoot.findViewById(R.id.emptyListSearch);
		downButton = (ImageButton) mRoot.findViewById(R.id.downBT);
		// On expand, the arrow changes to up, resultLinear is shown and resultText's existing
		// params are set to WRAP_CONTENT height. On collapse, only the arrow and the visibility
		// change back; the height stays as it was.
		downButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewGroup.LayoutParams lp = resultText.getLayoutParams();
				if (downTrue) {
					downButton.setBackgroundResource(R.drawable.up);
					resultLinear.setVisibility(View.VISIBLE);
					lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					downTrue = false;
				} else {
					downButton.setBackgroundResource(R.drawable.down);
					resultLinear.setVisibility(View.GONE);
					downTrue = true;

				}

			}
		});
		mListView = (ListView) mRoot.findViewById(R.id.listView);

		// Created here with their backing lists but not attached. mListView gets an adapter only
		// when a query callback or a search runs.
		mGroupListAdapter = new GroupListAdapter(getActivity(), mMineGroupList);

		mSessionListAdapter = new SessionListAdapter(getActivity(), mAllSessionList);

		mListView.setOnItemClickListener(this);

		// Found through the activity because the view sits outside this fragment's layout. Its tag
		// also steers how onClick re-queries.
		mChangeResultTextView = (TextView) ((MainActivity) getActivity()).findViewById(R.id.topResult);
		mChangeResultTextView.setOnClickListener(this);
		mRoot.findViewById(R.id.filterIcon).setOnClickListener(this);
		mRoot.findViewById(R.id.sortingIcon).setOnClickListener(this);

		mSearchEditText = (EditText) mRoot.findViewById(R.id.searchResultEditText);
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_normal));
		mSearchEditText.setTypeface(tf);
		// Returns false so the editor's default handling still runs after the keyboard is hidden.
		mSearchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {

				// Only the search action hides the keyboard. Filtering has already happened as the
				// text changed.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearchEditText.getWindowToken(), 0);
				}
				return false;
			}
		});

		// Example: typing "a" into an empty box gives a before-length of 0 and a new length of 1,
		// so lengthWord becomes 1 and the search runs. Deleting that "a" records lengthWord 1
		// before the change and length 0 after, so the search still runs and restores the full
		// list. Setting an empty box to "" leaves both at 0, so nothing runs.
		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() == 0)
					searchDone = false;
				else
					searchDone = true;

				if (s.length() > 0)
					lengthWord = 1;
				if (lengthWord > 0) {
					searchFromText();

				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				lengthWord = s.length();
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// getHeight is 0 before layout, so the filter icon's height is read in a global layout
		// listener. The listener is never removed, so it re-reads the height after each layout
		// pass.
		ViewTreeObserver viewTreeObserver = mRoot.findViewById(R.id.filterIcon).getViewTreeObserver();

		// Adding a listener to an observer that is no longer alive throws IllegalStateException,
		// hence the check.
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {

					mViewHeight = mRoot.findViewById(R.id.filterIcon).getHeight();
				}

			});
		}
		return mRoot;
	}

	/**
	 * Filters the already loaded lists in memory with a case-insensitive substring match on
	 * "name", without querying the server. The source list is chosen by the scope flags; if
	 * neither flag is set, nothing changes. Each call attaches a new SessionListAdapter and
	 * recomputes totals through calculateResultSearch, which also shows or hides the empty-search
	 * message.
	 */
	private void searchFromText() {
		if (mSearchEditText.getText().toString().length() > 0) {
			mSearchString = mSearchEditText.getText().toString();
			// Example: with a search of "Mee", a session named "Team meeting" matches, because
			// both sides are lower-cased to "team meeting" and "mee".
			if (aChecked) {

				mSearchAllSessionList.clear();
				for (int i = 0; i < mAllSessionList.size(); i++) {
					try {
						if ((mAllSessionList.get(i).get("name")
								.toString().toLowerCase()).contains((mSearchEditText.getText()
										.toString()).toLowerCase()))
							mSearchAllSessionList.add(mAllSessionList.get(i));
					} catch (Exception e) {
						// sessions without a name are skipped
					}
				}
				mSessionListAdapter = new SessionListAdapter(getActivity(), mSearchAllSessionList);
				mListView.setAdapter(mSessionListAdapter);
				calculateResultSearch(mSearchAllSessionList);

			} else if (mChecked) {

				mSearchMineSessionList.clear();
				for (int i = 0; i < mMineGroupList.size(); i++) {
					if ((mMineGroupList.get(i).get("name")
							.toString().toLowerCase()).contains((mSearchEditText.getText().toString())
									.toLowerCase()))
						mSearchMineSessionList.add(mMineGroupList.get(i));
				
				}
				mSessionListAdapter = new SessionListAdapter(getActivity(), mSearchMineSessionList);
				mListView.setAdapter(mSessionListAdapter);
				calculateResultSearch(mSearchMineSessionList);
			}
		} else {
			// With an empty box, mSearchString is reset so onItemClick reads the unfiltered lists
			// again. The unfiltered list is put back on screen and its totals are recomputed.
			mSearchString = "";
			if (aChecked) {

				mSearchAllSessionList.clear();
				mSessionListAdapter = new SessionListAdapter(getActivity(), mAllSessionList);
				mListView.setAdapter(mSessionListAdapter);
				calculateResultSearch(mAllSessionList);

			} else if (mChecked) {
				mSearchMineSessionList.clear();
				mSessionListAdapter = new SessionListAdapter(getActivity(), mMineGroupList);
				mListView.setAdapter(mSessionListAdapter);
				calculateResultSearch(mMineGroupList);

			}

		}
	}

	/**
	 * Places the filter popup at screen coordinates just under the icon. Example: an icon whose
	 * top-left is at (20, 300) with a measured height of 48 gives a popup at (20, 348).
	 */
	private void openFilterPopup() {

		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Calculate location for popup window
		int[] mFilterPopupLocation = new int[2];
		mRoot.findViewById(R.id.filterIcon).getLocationOnScreen(mFilterPopupLocation);
		Logger.e(TAG, "location F - " + mFilterPopupLocation[0] + "&" + mFilterPopupLocation[1]);

		View mView = mInflater.inflate(R.layout.dialog_filter, null, false);

		/**
		 * Create and show the popup window
		 */
		mFiltePopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		// PopupWindow uses a background drawable together with setOutsideTouchable to dismiss on
		// touches outside the popup, so an empty drawable is supplied.
		mFiltePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mFiltePopupWindow.setOutsideTouchable(true);
		mFiltePopupWindow.showAtLocation((View) mRoot.findViewById(R.id.filterIcon), Gravity.NO_GRAVITY,
				mFilterPopupLocation[0], mFilterPopupLocation[1] + mViewHeight);

		// All four buttons route to onClick, which dismisses this popup before re-querying.
		mView.findViewById(R.id.dateFilterButton).setOnClickListener(this);
		mView.findViewById(R.id.locationFilterButton).setOnClickListener(this);
		mView.findViewById(R.id.scoreFilterButton).setOnClickListener(this);
		mView.findViewById(R.id.groupFilterButton).setOnClickListener(this);
	}

	/**
	 * Works like openFilterPopup but is shifted 100 pixels right of the sorting icon. It also
	 * exposes the all/mine checkboxes of this popup instance.
	 */
	private void openSortingPopup() {

		LayoutInflater mInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Calculate location for popup window
		int[] mSortingPopupLocation = new int[2];
		mRoot.findViewById(R.id.sortingIcon).getLocationOnScreen(mSortingPopupLocation);
		View mView = mInflater.inflate(R.layout.dialog_sorting, null, false);
		/**
		 * Create and show the popup window
		 */

		mSortingPopupWindow = new PopupWindow(mView, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, false);
		mSortingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mSortingPopupWindow.setOutsideTouchable(true);
		mSortingPopupWindow.showAtLocation((View) mRoot.findViewById(R.id.sortingIcon), Gravity.NO_GRAVITY,
				mSortingPopupLocation[0] + 100, mSortingPopupLocation[1] + mViewHeight);

		mView.findViewById(R.id.timeSortButton).setOnClickListener(this);
		mView.findViewById(R.id.sessionSortButton).setOnClickListener(this);
		mView.findViewById(R.id.nameSortButton).setOnClickListener(this);
		mView.findViewById(R.id.scoreSortButton).setOnClickListener(this);

		// Each opening replaces these fields with the new popup's views. The sortingIcon case in
		// onClick then sets their checked state to match the scope flags.
		allCheckB = (CheckBox) mView.findViewById(R.id.allSortCB);
		mineCheckB = (CheckBox) mView.findViewById(R.id.mineSortCB);
		mView.findViewById(R.id.allSortCB).setOnClickListener(this);
		mView.findViewById(R.id.mineSortCB).setOnClickListener(this);

		mView.findViewById(R.id.allSortCB).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.mineSortCB).setVisibility(View.VISIBLE);
	}

	/**
	 * Loads Group objects owned by the stored user whose name contains the current search text,
	 * ordered by the chosen SORT. A non-cancelable progress dialog blocks input until the callback
	 * runs. On success mMineGroupList is replaced and shown through a GroupListAdapter. On failure
	 * a toast appears and the list is left as it was. Totals are not recomputed here.
	 */
	private void getMyGroupList(final SORT sort) {
		final ProgressDialog mProgressDialog;
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Group");
		query.whereContains("name", mSearchString);
		switch (sort) {
		case TIME:
			query.orderByDescending("updatedAt");
			break;
		case NAME:
			query.orderByAscending("name");
			break;
		case GROUP:
			query.orderByAscending("name");
			break;
		case SESSION_COUNT:
			query.orderByDescending("sessionCount");
			break;
		case SCORE:
			query.orderByDescending("points");
			break;
		case LOCATION:
			// Nearest-first ordering around latitude and longitude. These hold whatever the
			// location button last stored, or 0,0 if no fix has been taken.
			query.whereNear("location", new ParseGeoPoint(latitude, longitude));
			break;

		default:
			break;
		}
		// The owner filter falls back to "0" when no USER_ID is stored in the preferences.
		query.whereEqualTo("user_id",
				((MainActivity) getActivity()).getPreferences().getString(Utils.USER_ID, "0"));
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> groupList, ParseException e) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (e == null) {
					// Cleared before the refill so a successful empty result empties the list. A
					// failed query skips this and keeps the old rows.
					mMineGroupList.clear();
					if (groupList.size() > 0) {
						mMineGroupList.addAll(groupList);
					}

					mGroupListAdapter = new GroupListAdapter(getActivity(), mMineGroupList);
					mListView.setAdapter(mGroupListAdapter);

					Logger.e(TAG, "groupList " + groupList.size());
				} else {
					// something went wrong
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
				}

			}
		});
	}

	/**
	 * Reads the "sessions" relation of the group, filtered by name and ordered by SORT.
	 * SESSION_COUNT has no case here, so it falls to default and the query runs unordered. Results
	 * replace mMineSessionList and are shown, but the summary totals are not updated.
	 */
	private void getGroupSessionList(ParseObject groupObject, final SORT sort) {

		if (mGroupObject != null) {
			final ProgressDialog mProgressDialog;
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getResources().getString(R.string.loading));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			if (mProgressDialog != null && !mProgressDialog.isShowing())
				mProgressDialog.show();

			ParseRelation<ParseObject> relation = groupObject.getRelation("sessions");
			ParseQuery<ParseObject> query = relation.getQuery();
			query.whereContains("name", mSearchString);
			switch (sort) {
			case TIME:
				query.orderByDescending("updatedAt");
				break;
			case NAME:
				query.orderByAscending("name");
				break;
			case GROUP:
				query.orderByAscending("name");
				break;
			case SCORE:
				query.orderByDescending("points");
				break;
			case LOCATION:
				// Sessions store their position in "coord", whereas groups use "location".
				query.whereNear("coord", new ParseGeoPoint(latitude, longitude));

				break;

			default:
				break;
			}

			query.findInBackground(new FindCallback<ParseObject>() {

				@Override
				public void done(List<ParseObject> sessionList, ParseException e) {
					if (mProgressDialog != null && mProgressDialog.isShowing())
						mProgressDialog.dismiss();
					if (e == null) {
						mMineSessionList.clear();
						if (sessionList.size() > 0) {
							mMineSessionList.addAll(sessionList);

						}
						mSessionListAdapter = new SessionListAdapter(getActivity(), mMineSessionList);
						mListView.setAdapter(mSessionListAdapter);

						Logger.e(TAG, "sessionList " + sessionList.size());
					} else {
						// something went wrong
						Logger.e(TAG, "Error: " + e.getMessage());
						Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
					}

				}
			});
		}

	}

	/**
	 * Fetches one Session by object id, with its group pointer included in the same request, and
	 * copies its fields into a SessionInfo. That object is passed as a Serializable argument to
	 * ViewSessionFragment, which replaces content_frame. The transaction is added to the back
	 * stack as "RESULT", so pressing Back returns here, and onResume then reloads the list.
	 */
	private void getSessionInfo(String sessionId) {
		final ProgressDialog mProgressDialog;
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Session");
		query.include("group");
		query.getInBackground(sessionId, new GetCallback<ParseObject>() {
			@Override
			public void done(final ParseObject object, ParseException e) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (e == null) {
					SessionInfo mSessionInfo = new SessionInfo();
					mSessionInfo.session_id = object.getObjectId();
					mSessionInfo.session_name = object.getString("name");
					mSessionInfo.notes = object.getString("notes");
					// The privacy flag comes from the "public" boolean field.
					mSessionInfo.privacy = object.getBoolean("public");
					mSessionInfo.points = object.getInt("points");
					mSessionInfo.no_of_male_speaker = object.getInt("menCount");
					// Speaking times are read as long milliseconds.
					mSessionInfo.male_speaker_timer = object.getLong("menTime");
					mSessionInfo.male_slots = object.getInt("menSpeakCount");
					mSessionInfo.no_of_female_speaker = object.getInt("womenCount");
					mSessionInfo.female_speaker_timer = object.getLong("womenTime");
					mSessionInfo.female_slots = object.getInt("womenSpeakCount");

					mSessionInfo.no_of_third_gender_speaker = object.getInt("thirdGenderCount");
					mSessionInfo.third_gender_speaker_timer = object.getLong("thirdGenderTime");
					mSessionInfo.third_gender_slots = object.getInt("thirdGenderSpeakCount");

					mSessionInfo.group_id = object.getString("Group");
					mSessionInfo.geoPoint = object.getParseGeoPoint("coord");
					mSessionInfo.Two_Three = object.getString(Utils.Two_Three);
					ViewSessionFragment viewSessionFragment = new ViewSessionFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("session", mSessionInfo);
					viewSessionFragment.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
							.beginTransaction();
					fragmentTransaction.addToBackStack("RESULT");
					fragmentTransaction.replace(R.id.content_frame, viewSessionFragment);
					fragmentTransaction.commit();
				} else {
					// something went wrong
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Coordinates used by the LOCATION sort. They are overwritten only when GPSTracker returns a
	 * tracker, so a failed lookup reuses the previous fix.
	 */
	double latitude = 0;
	double longitude = 0;

	/**
	 * Every filter and sort case follows the same routing. With tag "0" it reloads all or mine
	 * sessions according to the scope flags. With tag "2" it reloads the selected group's
	 * sessions. Otherwise it reloads the user's groups.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.filterIcon:
			openFilterPopup();
			break;
		case R.id.sortingIcon:
			openSortingPopup();
			// A new popup's checkboxes start in their layout state, so they are set here to mirror
			// the current scope.
			if (mChecked) {
				allCheckB.setChecked(false);
				mineCheckB.setChecked(true);
			} else if (aChecked) {
				mineCheckB.setChecked(false);
				allCheckB.setChecked(true);
			}
			break;

		// The date filter uses TIME, which orders by updatedAt, newest first.
		case R.id.dateFilterButton:
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing())
				mFiltePopupWindow.dismiss();
			if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("0")) {
				if (aChecked) {
					setList(SORT.TIME);

				} else if (mChecked) {
					setListMine(SORT.TIME);

				}
			} else if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("2"))
				getGroupSessionList(mGroupObject, SORT.TIME);

			else
				getMyGroupList(SORT.TIME);
			break;
		case R.id.locationFilterButton:
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing())
				mFiltePopupWindow.dismiss();

			GPSTracker gpsTracker = Utils.getCurrentLocation(getActivity());
			if (gpsTracker != null) {

				latitude = gpsTracker.getLatitude();

				longitude = gpsTracker.getLongitude();

			}
			if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("0")) {
				if (aChecked) {
					setList(SORT.LOCATION);

				} else if (mChecked) {
					setListMine(SORT.LOCATION);

				}
			} else if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("2"))
				getGroupSessionList(mGroupObject, SORT.LOCATION);

			else
				getMyGroupList(SORT.LOCATION);
			break;
		case R.id.scoreFilterButton:
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing())
				mFiltePopupWindow.dismiss();
			if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("0")) {
				if (aChecked) {
					setList(SORT.SCORE);

				} else if (mChecked) {
					setListMine(SORT.SCORE);

				}
			} else if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("2"))
				getGroupSessionList(mGroupObject, SORT.SCORE);

			else
				getMyGroupList(SORT.SCORE);
			break;
		// The group filter and the name sort share this branch: both order by name, and whichever
		// popup is open is dismissed.
		case R.id.groupFilterButton:
		case R.id.nameSortButton:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing())
				mSortingPopupWindow.dismiss();
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing())
				mFiltePopupWindow.dismiss();
			if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("0")) {
				if (aChecked) {
					setList(SORT.NAME);

				} else if (mChecked) {
					setListMine(SORT.NAME);

				}
			} else if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("2"))
				getGroupSessionList(mGroupObject, SORT.NAME);

			else
				getMyGroupList(SORT.NAME);
			break;
		case R.id.timeSortButton:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing())
				mSortingPopupWindow.dismiss();
			if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("0")) {
				if (aChecked) {
					setList(SORT.TIME);

				} else if (mChecked) {
					setListMine(SORT.TIME);

				}
			} else if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("2"))
				getGroupSessionList(mGroupObject, SORT.TIME);

			else
				getMyGroupList(SORT.TIME);
			break;
		// Session lists are ordered by name; only the group list uses the sessionCount ordering.
		case R.id.sessionSortButton:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing())
				mSortingPopupWindow.dismiss();
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing())
				mFiltePopupWindow.dismiss();
			if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("0")) {
				if (aChecked) {
					setList(SORT.NAME);

				} else if (mChecked) {
					setListMine(SORT.NAME);

				}
			} else if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("2"))
				getGroupSessionList(mGroupObject, SORT.NAME);

			else
				getMyGroupList(SORT.SESSION_COUNT);
			break;
		case R.id.scoreSortButton:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing())
				mSortingPopupWindow.dismiss();
			if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("0")) {
				if (aChecked) {
					setList(SORT.SCORE);

				} else if (mChecked) {
					setListMine(SORT.SCORE);

				}
			} else if (((String) mChangeResultTextView.getTag()).equalsIgnoreCase("2"))
				getGroupSessionList(mGroupObject, SORT.SCORE);

			else
				getMyGroupList(SORT.SCORE);
			break;
		// Switching to mine flips the flags, unchecks the other box and reloads the user's
		// sessions by time. setListMine does not apply mSearchString, so the typed text does not
		// narrow this query.
		case R.id.mineSortCB:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing())
				mSortingPopupWindow.dismiss();

			mChecked = true;
			aChecked = false;
			allCheckB.setChecked(false);
			setListMine(SORT.TIME);
			break;
		// Switching back to all reloads by time. setList does apply mSearchString to the server
		// query.
		case R.id.allSortCB:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing())
				mSortingPopupWindow.dismiss();

			aChecked = true;
			mChecked = false;

			mineCheckB.setChecked(false);
			setList(SORT.TIME);
			break;
		default:
			break;
		}

	}

	/**
	 * Picks the list the adapter is showing, so the position refers to the same row: the search
	 * copy while Utils.validateString accepts mSearchString, otherwise the unfiltered list. When
	 * neither scope flag is set the rows are groups. The chosen group then becomes mGroupObject
	 * and the tag is set to "2", so later sort and filter buttons re-query that group's sessions.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (aChecked) {
			if (Utils.validateString(mSearchString)) {
				getSessionInfo(mSearchAllSessionList.get(position).getObjectId());
			} else
				getSessionInfo(mAllSessionList.get(position).getObjectId());
		} else if (mChecked) {
			if (Utils.validateString(mSearchString)) {
				getSessionInfo(mSearchMineSessionList.get(position).getObjectId());
			} else
				getSessionInfo(mMineGroupList.get(position).getObjectId());

		} else {
			if (Utils.validateString(mSearchString)) {
				mGroupObject = mSearchMineGroupList.get(position);
				getGroupSessionList(mGroupObject, SORT.TIME);
				mChangeResultTextView.setTag("2");
			} else {
				mGroupObject = mMineGroupList.get(position);
				getGroupSessionList(mGroupObject, SORT.TIME);
				mChangeResultTextView.setTag("2");
			}
		}
	}

	/**
	 * Maps a score of roughly 0 to 10 to 0 to 3 stars: up to 2.5 gives 0, up to 5.0 gives 1, up to
	 * 8.0 gives 2, and above 8.0 gives 3. Example: 6.4 gives 2 stars. A NaN fails every comparison
	 * and reaches the final return, giving 0.
	 */
	private int giveStar(float check) {
		if (check <= 2.5) {
			Logger.e("STAR", " 0 STAR ");

			return 0;
		} else if (check > 2.5 && check <= 5.0) {
			Logger.e("STAR", " 1 STAR ");

			return 1;
		} else if (check > 5.0 && check <= 8.0) {
			Logger.e("STAR", " 2 STAR ");

			return 2;
		} else if (check > 8.0) {
			Logger.e("STAR", " 3 STAR ");

			return 3;

		}
		Logger.e("STAR", " NO STAR ");

		return 0;
	}

	/**
	 * Loads every Session whose user_id starts with the stored id, since this is a prefix match
	 * rather than equality. The totals are reset before the asynchronous call so the callback's
	 * sums start at zero. On success the rows fill mMineGroupList, are summed and go to
	 * calculateResult. On failure the scope reverts to all, through both flags and checkboxes,
	 * without reloading.
	 */
	private void setListMine(final SORT sort) {
		final ProgressDialog mProgressDialog;
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();

		totalTimeMen = 0;
		totalTimeWomen = 0;
		femaleCount = 0;
		maleCount = 0;
		femaleSlotsCount = 0;
		maleSlotsCount = 0;

		countSessions = 0;

		totalTimeThird = 0;
		thirdCount = 0;
		thirdSlotsCount = 0;

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Session");
		query.whereStartsWith("user_id",
				((MainActivity) getActivity()).getPreferences().getString(Utils.USER_ID, "0"));

		switch (sort) {
		case TIME:
			query.orderByDescending("updatedAt");
			break;
		case NAME:
			query.orderByAscending("name");
			break;
		case GROUP:
			query.orderByAscending("name");
			break;
		case SESSION_COUNT:
			query.orderByDescending("sessionCount");
			break;
		case SCORE:
			query.orderByDescending("points");
			break;
		case LOCATION:
			query.whereNear("coord", new ParseGeoPoint(latitude, longitude));

			break;

		default:
			break;
		}
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> groupList, ParseException e) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (e == null) {
					mMineGroupList.clear();
					if (groupList.size() > 0) {
						mMineGroupList.addAll(groupList);

					}

					// The summary header is shown whenever the query succeeds, including when it
					// returns no rows.
					resultTextLinear.setVisibility(View.VISIBLE);
					mSessionListAdapter = new SessionListAdapter(getActivity(), mMineGroupList);
					mListView.setAdapter(mSessionListAdapter);
					for (ParseObject p : mMineGroupList) {
						// Time fields are read with getInt and added into the long totals.
						totalTimeMen += p.getInt("menTime");
						totalTimeWomen += p.getInt("womenTime");
						totalTimeThird += p.getInt("thirdGenderTime");

						femaleCount += p.getInt("womenCount");
						maleCount += p.getInt("menCount");
						thirdCount += p.getInt("thirdGenderCount");
						femaleSlotsCount += p.getInt("womenSpeakCount");
						maleSlotsCount += p.getInt("menSpeakCount");
						thirdSlotsCount += p.getInt("thirdGenderSpeakCount");

						countSessions++;
					}
					calculateResult();

				} else {
					Toast.makeText(getActivity(), getString(R.string.noResult), Toast.LENGTH_SHORT).show();

					mineCheckB.setChecked(false);
					allCheckB.setChecked(true);
					mChecked = false;
					aChecked = true;

				}

			}
		});

	}

	/**
	 * Recomputes the totals from an in-memory list using the same fields as the query callbacks. A
	 * non-empty list hides the empty message and calls calculateResult. An empty list shows the
	 * message and hides both summary panels, leaving the previous ratings untouched.
	 */
	private void calculateResultSearch(List<ParseObject> operationList) {
		totalTimeMen = 0;
		totalTimeWomen = 0;
		femaleCount = 0;
		maleCount = 0;
		femaleSlotsCount = 0;
		maleSlotsCount = 0;

		countSessions = 0;

		totalTimeThird = 0;
		thirdCount = 0;
		thirdSlotsCount = 0;

		if (operationList.size() > 0) {
			setEmptyMessage(false);

			for (ParseObject p : operationList) {
				totalTimeMen += p.getInt("menTime");
				totalTimeWomen += p.getInt("womenTime");
				totalTimeThird += p.getInt("thirdGenderTime");

				femaleCount += p.getInt("womenCount");
				maleCount += p.getInt("menCount");
				thirdCount += p.getInt("thirdGenderCount");
				femaleSlotsCount += p.getInt("womenSpeakCount");
				maleSlotsCount += p.getInt("menSpeakCount");
				thirdSlotsCount += p.getInt("thirdGenderSpeakCount");

				countSessions++;
			}
			calculateResult();
		} else
			setEmptyMessage(true);

	}

	/**
	 * Loads all sessions whose name contains mSearchString, up to 1000 rows, ordered by SORT. A
	 * successful result replaces mAllSessionList and gets a fresh adapter. Totals are summed only
	 * when rows exist. An empty result shows the emptyList view and hides both the search bar and
	 * the list.
	 */
	private void setList(final SORT sort) {
		final ProgressDialog mProgressDialog;
		mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing())
			mProgressDialog.show();
		totalTimeMen = 0;
		totalTimeWomen = 0;
		femaleCount = 0;
		maleCount = 0;
		femaleSlotsCount = 0;
		maleSlotsCount = 0;

		countSessions = 0;

		totalTimeThird = 0;
		thirdCount = 0;
		thirdSlotsCount = 0;
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Session");
		// A single request returns at most 1000 rows.
		query.setLimit(1000);
		query.whereContains("name", mSearchString);
		switch (sort) {
		case TIME:
			query.orderByDescending("updatedAt");
			break;
		case NAME:
			query.orderByAscending("name");
			break;
		case GROUP:
			query.orderByAscending("name");
			break;
		case SCORE:
			query.orderByDescending("points");
			break;
		case LOCATION:
			
			query.whereNear("coord", new ParseGeoPoint(latitude, longitude));

			break;

		default:
			break;
		}
		skip = 0;
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> sessionList, ParseException e) {
				if (mProgressDialog != null && mProgressDialog.isShowing())
					mProgressDialog.dismiss();
				if (e == null) {
					mAllSessionList.clear();
					if (sessionList.size() > 0) {

						mAllSessionList.addAll(sessionList);

						if (mAllSessionList.size() == 1000) {
							skip = skip + 1000;

							ParseQuery<ParseObject> query = ParseQuery.getQuery("Session");

							query.setSkip(skip);
							query.setLimit(1000);
							query.whereContains("name", mSearchString);

						}
					} else if (sessionList.size() == 0) {
						// With no sessions at all, the search bar is hidden too, because there is
						// nothing to filter.
						mRoot.findViewById(R.id.emptyList).setVisibility(View.VISIBLE);
						mRoot.findViewById(R.id.searchBarLayout).setVisibility(View.GONE);
						mRoot.findViewById(R.id.listView).setVisibility(View.GONE);
					}
					resultTextLinear.setVisibility(View.VISIBLE);

					mSessionListAdapter = new SessionListAdapter(getActivity(), mAllSessionList);
					mListView.setAdapter(mSessionListAdapter);
					if (mAllSessionList.size() != 0) {
						for (ParseObject p : mAllSessionList) {
							totalTimeMen += p.getInt("menTime");
							totalTimeWomen += p.getInt("womenTime");
							totalTimeThird += p.getInt("thirdGenderTime");

							femaleCount += p.getInt("womenCount");
							maleCount += p.getInt("menCount");
							thirdCount += p.getInt("thirdGenderCount");
							femaleSlotsCount += p.getInt("womenSpeakCount");
							maleSlotsCount += p.getInt("menSpeakCount");
							thirdSlotsCount += p.getInt("thirdGenderSpeakCount");

							countSessions++;
						}
						calculateResult();
					}

					Logger.e(TAG, "sessionList " + sessionList.size());
				} else {
					// something went wrong
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(), getString(R.string.try_again), Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	private void getTheRest1000() {
	}

	/**
	 * The non-empty branch shows only the header and leaves resultLinear in whatever state
	 * downButton last set.
	 */
	public void setEmptyMessage(boolean empty) {
		if (empty) {
			mEmptyListSearch.setVisibility(View.VISIBLE);

			resultTextLinear.setVisibility(View.GONE);
			resultLinear.setVisibility(View.GONE);
		} else {
			mEmptyListSearch.setVisibility(View.GONE);

			resultTextLinear.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Orderings understood by the query helpers. GROUP sorts by name, the same as NAME.
	 * SESSION_COUNT is handled only in getMyGroupList and setListMine.
	 */
	private enum SORT {
		TIME, NAME, SCORE, LOCATION, GROUP, SESSION_COUNT
	}

	/**
	 * Turns the shared totals into three scores. count measures the balance of speakers between
	 * men and women. timer and sloat compare each group's share of speaking time, or of speaking
	 * turns, with its share of speakers, where 10 means exactly proportional. Each score goes
	 * through giveStar to a RatingBar. The method then writes the summary sentence and the
	 * per-gender counters.
	 */
	public void calculateResult() {

		float count, timer, sloat;

		RatingBar ratingCount = (RatingBar) mRoot.findViewById(R.id.ratingCount);



		RatingBar ratingTimer = (RatingBar) mRoot.findViewById(R.id.ratingTimer);

		RatingBar ratingSlots = (RatingBar) mRoot.findViewById(R.id.ratingSlots);

		// The "Percentage" values are fractions from 0 to 1 despite the "%" in the logs. Example:
		// 3 women, 2 men and no third-gender speakers give 0.6 and 0.4.
		int totalCount = femaleCount + maleCount+thirdCount;
		float femalePercentage = (float) femaleCount / totalCount;
		float malePercentage =  (float) maleCount / totalCount;
		float thirdGenderPercentage = (float) thirdCount / totalCount;
		
		Logger.e("THREE_GENDER_PERCENTAGE", "femalePercentage :: "+femalePercentage+"%" + "malePracentage :: "+malePercentage+"%" + "thirdGenderPracentage ::"+thirdGenderPercentage+ "%");
	
	
		// Integer division truncates to whole seconds before the ratios are formed; for example,
		// 1999 ms counts as 1 second.
		long totalMaleSec = totalTimeMen / 1000;
		long totalFemaleSec = totalTimeWomen / 1000;
		long totalThirdGenderSec = totalTimeThird / 1000;

		long maleTimerTotalSeconds = totalTimeMen / 1000;
		long maleTimerMin = (maleTimerTotalSeconds / 60);
		long maleTimerSeconds = (maleTimerTotalSeconds % 60);

		long femaleTimerTotalSeconds = totalTimeWomen / 1000;
		long femaleTimerMin = (femaleTimerTotalSeconds / 60);
		long femaleTimerSeconds = (femaleTimerTotalSeconds % 60);

		long thirdTimerTotalSeconds = totalTimeThird / 1000;
		long thirdTimerMin = (thirdTimerTotalSeconds / 60);
		long thirdTimerSeconds = (thirdTimerTotalSeconds % 60);

	
		long totalSec = totalMaleSec + totalFemaleSec+totalThirdGenderSec;
		double thirdGenderRatio = (double) totalThirdGenderSec / totalSec;

		double maleRatio = (double) totalMaleSec / totalSec;
		double femaleRatio = (double) totalFemaleSec / totalSec;
		Logger.e("THREE_GENDER_SPEAK", "thirdGenderRatio :: "+thirdGenderRatio+"maleRatio :: "+maleRatio+"femaleRatio ::"+femaleRatio);
		
		int totalSlots = femaleSlotsCount + maleSlotsCount+thirdSlotsCount;
		double thirdGenderSlotsRatio = (double) thirdSlotsCount / totalSlots;
		double maleSlotsRatio = (double) maleSlotsCount / totalSlots;
		double femaleSlotsRatio = (double) femaleSlotsCount / totalSlots;
		
		Logger.e("THREE_GENDER_SLOTS", "thirdGenderSlotsRatio :: "+thirdGenderSlotsRatio+"maleSlotsRatio :: "+maleSlotsRatio+"femaleSlotsRatio :: "+femaleSlotsRatio);
	
		// Time share divided by speaker share, times 10. Example: women speaking 120 s and men 180
		// s gives ratios of 0.4 and 0.6. With speaker shares of 0.6 and 0.4 this gives 6.67 for
		// women and 15 for men.
		float tenScaleFemale = (float) ((femaleRatio / femalePercentage) * 10);
		float tenScaleMale = (float) ((maleRatio / malePercentage) * 10);
		float tenScaleThirdGender = (float) ((thirdGenderRatio / thirdGenderPercentage) * 10);
		
		// With no third-gender speakers their value is 0/0, so it is left out.
		float tenScaleMax = thirdCount > 0 ? Math.max(tenScaleFemale, Math.max(tenScaleMale, tenScaleThirdGender)) : Math.max(tenScaleFemale, tenScaleMale);
		float tenScaleMin = thirdCount > 0 ? Math.min(tenScaleFemale, Math.min(tenScaleMale, tenScaleThirdGender)) : Math.min(tenScaleFemale, tenScaleMale);
		
		
		
		Logger.e("THREE_GENDER_10_SCALE_SPEAK", "tenScaleFemale :: "+tenScaleFemale+"tenScaleMale :: "+tenScaleMale+"tenScaleThirdGender :: "+tenScaleThirdGender+"Maximum ::"+tenScaleMax+"Minumum ::"+tenScaleMin);

		
		
		float tenScaleThirdGenderSlots = (float) ((thirdGenderSlotsRatio / thirdGenderPercentage) * 10);

		float tenScaleFemaleSlots = (float) ((femaleSlotsRatio / femalePercentage) * 10);
		float tenScaleMaleSlots = (float) ((maleSlotsRatio / malePercentage) * 10);
		float tenScaleMaxSlot = thirdCount > 0 ? Math.max(tenScaleFemaleSlots, Math.max(tenScaleMaleSlots, tenScaleThirdGenderSlots)) : Math.max(tenScaleFemaleSlots, tenScaleMaleSlots);
		float tenScaleMinSlot = thirdCount > 0 ? Math.min(tenScaleFemaleSlots, Math.min(tenScaleMaleSlots, tenScaleThirdGenderSlots)) : Math.min(tenScaleFemaleSlots, tenScaleMaleSlots);
		
		
		Logger.e("THREE_GENDER_10_SCALE_SLOTS", "tenScaleFemaleSlots :: "+tenScaleFemaleSlots+"tenScaleMaleSlots :: "+tenScaleMaleSlots+"tenScaleThirdGenderSlots :: "+tenScaleThirdGenderSlots+"Maximum ::"+tenScaleMaxSlot+"Minimum ::"+tenScaleMinSlot);



		// The smaller of the female and male shares, over their sum, times 20, so an even split
		// scores 10. Example: 0.6 and 0.4 give 0.4 / 1.0 × 20 = 8, which is 2 stars. Third-gender
		// speakers do not enter this score.
		if (femalePercentage < malePercentage) {
			count = (femalePercentage / (femalePercentage + malePercentage)) * 2 * 10;
			Logger.e("TAG", "ANS::" + count);

		} else {
			count = (malePercentage / (femalePercentage + malePercentage)) * 2 * 10;
			Logger.e("TAG", "ANS::" + count);
		}

		// When the spread exceeds 10, the score becomes 20 minus the maximum; otherwise it is the
		// minimum. Example: max 15 and min 6.67 stay within the spread, so timer is 6.67 (2
		// stars). Max 18 and min 3 exceed it, so timer is 2 (0 stars).
		if ((tenScaleMin < tenScaleMax - 10)) {
			timer = 10 - (tenScaleMax - 10);
			Logger.e("TAG", "ANS::" + timer);

		} else {
			timer = tenScaleMin;
			Logger.e("TAG", "ANS::" + timer);

		}

		// Same rule as for timer, applied to the share of speaking turns.
		if ((tenScaleMinSlot < tenScaleMaxSlot - 10)) {
			sloat = 10 - (tenScaleMaxSlot - 10);
			Logger.e("TAG", "ANS::" + sloat);

		} else {
			sloat = tenScaleMinSlot;
			Logger.e("TAG", "ANS::" + sloat);

		}
		// This average is only logged.
		float avg = ((count + timer) / 2) * 10;
		Logger.e("TAG", "AVERAGE ::" + avg);

		int countStar = giveStar(count);
		ratingCount.setRating(countStar);
		int timerStar = giveStar(timer);
		ratingTimer.setRating(timerStar);
		int sloatStar = giveStar(sloat);
		ratingSlots.setRating(sloatStar);

		// firstWord stays empty unless the search box is empty. The sentence then begins with
		// firstWord, the session count and the chosen wording.
		String firstWord = "";
		String word;
		if (countSessions > 1)
			word = getResources().getString(R.string.sessions_found);
		else
			word = getResources().getString(R.string.session_found);
		if (!searchDone) {
			word = getResources().getString(R.string.newest_mesearments);
			firstWord = getResources().getString(R.string.of_newest);
		}
		// Without third-gender time, the sentence reports whichever of women or men has the
		// smaller time share. A tie reports men.
		if(thirdGenderRatio<=0)
	
		{
			if (femaleRatio < maleRatio) {
				resultText.setText(firstWord+" " + countSessions +" " + word + " " + getString(R.string.women_were)
						+ Math.round(100 * femalePercentage) + getString(R.string.of_group)
						+ Math.round(100 * femaleRatio) + getString(R.string.of_tim));
			} else {
				resultText.setText(firstWord+" " + countSessions +" " + word + " " + getString(R.string.men_were)
						+ Math.round(100 * malePercentage) + getString(R.string.of_group) + Math.round(100
						* maleRatio) + getString(R.string.of_tim));

			}
		
		}
		else
		{
		
			// With third-gender time present, the sentence depends on which group holds the
			// strictly largest time share. If men lead, it reports women and third gender. If
			// third gender leads, it reports men and women. If women lead, it reports men and
			// third gender. When no group is strictly largest, the text is cleared.
			if (femaleRatio < maleRatio
					&& thirdGenderRatio < maleRatio) {
				resultText.setText(firstWord+" " + countSessions +" " + word + " " + getString(R.string.women_were)
						+ Math.round(100 * femalePercentage) + getString(R.string.of_group)
						+ Math.round(100 * femaleRatio) + getString(R.string.of_time_l)+ Math.round(100 * thirdGenderPercentage) + getString(R.string.of_group)
						+ Math.round(100 * thirdGenderRatio) + getString(R.string.of_tim));
			} else if (maleRatio < thirdGenderRatio
					&& femaleRatio < thirdGenderRatio) {
				resultText.setText(firstWord+" " + countSessions+" " + word + " " + getString(R.string.men_were)
						+ Math.round(100 * malePercentage) + getString(R.string.of_group) + Math.round(100
						* maleRatio) + getString(R.string.of_tim)+ getString(R.string.and_w_were)
						+ Math.round(100 * femalePercentage) + getString(R.string.of_group)
						+ Math.round(100 * femaleRatio) + getString(R.string.of_tim));

			}
			else if (maleRatio < femaleRatio
					&& thirdGenderRatio < femaleRatio) {
				resultText.setText(firstWord+" " + countSessions +" " + word + " " + getString(R.string.men_were)
						+ Math.round(100 * malePercentage) + getString(R.string.of_group) + Math.round(100
						* maleRatio) + getString(R.string.of_time_l)+ Math.round(100 * thirdGenderPercentage) + getString(R.string.of_group)
						+ Math.round(100 * thirdGenderRatio) + getString(R.string.of_tim));

			}
			else {
				
				resultText.setText("");
				
			}
		
		
		}
		

		((TextView) mRoot.findViewById(R.id.maleCount)).setText("" + maleCount);
		((TextView) mRoot.findViewById(R.id.femaleCount)).setText("" + femaleCount);
		((TextView) mRoot.findViewById(R.id.thirdGenderCount)).setText("" + thirdCount);

		// Up to 99 minutes the time is shown as m:ss; for example, 185 s shows "3:05". From 100
		// minutes on only the minutes are shown, so 6000 s shows "100".
		if (maleTimerMin <= 99)
			((TextView) mRoot.findViewById(R.id.maleTimer)).setText("" + maleTimerMin + ":"
					+ String.format("%02d", maleTimerSeconds));
		else
			((TextView) mRoot.findViewById(R.id.maleTimer)).setText("" + maleTimerMin);
		if (femaleTimerMin <= 99)
			((TextView) mRoot.findViewById(R.id.femaleTimer)).setText("" + femaleTimerMin + ":"
					+ String.format("%02d", femaleTimerSeconds));
		else
			((TextView) mRoot.findViewById(R.id.femaleTimer)).setText("" + femaleTimerMin);

		if (thirdTimerMin <= 99)
			((TextView) mRoot.findViewById(R.id.thirdDordaZa)).setText("" + thirdTimerMin + ":"
					+ String.format("%02d", thirdTimerSeconds));
		else
			((TextView) mRoot.findViewById(R.id.thirdDordaZa)).setText("" + thirdTimerMin);

		((TextView) mRoot.findViewById(R.id.maleSlots)).setText("" + maleSlotsCount);
		((TextView) mRoot.findViewById(R.id.femaleSlots)).setText("" + femaleSlotsCount);
		((TextView) mRoot.findViewById(R.id.thirdGenderSlots)).setText("" + thirdSlotsCount);

	}

	/**
	 * Runs on first display and again when returning from ViewSessionFragment. Clearing the box
	 * fires the text watcher: if it held "ab", lengthWord becomes 2 and searchFromText restores
	 * the unfiltered list. mSearchString is reset before setList so the server query is not
	 * narrowed by the old text. The current scope is then reloaded, sorted by time.
	 */
	@Override
	public void onResume() {
		mSearchMineSessionList.clear();
		mSearchMineSessionList.clear();
		mSearchString = "";
		mSearchEditText.setText("");
		lengthWord = 0;
		if (aChecked) {
			setList(SORT.TIME);
		} else if (mChecked) {
			setListMine(SORT.TIME);
		}
		super.onResume();
	}
}

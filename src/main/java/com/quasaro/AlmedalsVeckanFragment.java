/*
 * Shows a list of sessions whose names contain a fixed event text and scores how evenly speaking
 * time and speaking turns split between genders across the shown sessions. Loaders run background
 * Parse queries: setList fetches all matching sessions and setListMine fetches the stored user's
 * own. Each fills a shared list, attaches a fresh SessionListAdapter and sums per-gender counts,
 * times and slots into the total fields, which calculateResult turns into star ratings and a
 * summary sentence. The flags aChecked and mChecked pick which list searches, sorts and taps use,
 * while the String tag on the activity's mChangeResultTextView switches between session, group and
 * group-session queries. Tapping a session fetches it in full and opens ViewSessionFragment on the
 * back stack, and onResume reloads the current mode.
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
 * Serves as both the list's item-click listener and the click listener for the icons, popup
 * buttons and checkboxes, so onItemClick and onClick route the user actions wired up here.
 */
public class AlmedalsVeckanFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	/**
	 * Expandable panel holding the per-gender counts, timers and slots; downButton toggles it and
	 * setEmptyMessage(true) hides it.
	 */
	LinearLayout resultLinear;
	ImageButton downButton;
	/**
	 * Row holding resultText; loaders show it after a successful query, and a search with no
	 * matches hides it.
	 */
	LinearLayout resultTextLinear;
	TextView resultText;
	private View mRoot;
	private TextView mChangeResultTextView;
	private ListView mListView;
	private PopupWindow mFiltePopupWindow;
	private PopupWindow mSortingPopupWindow;
	private EditText mSearchEditText;
	private TextView mEmptyListSearch;
	/**
	 * Height of the filter icon, refreshed by the global layout listener. Until the first layout
	 * it stays 100; both popups use it as the vertical offset that places them below their icons.
	 */
	private int mViewHeight = 100;
	private String TAG = "ResultsFragment";
	private GroupListAdapter mGroupListAdapter;
	private SessionListAdapter mSessionListAdapter;
	/**
	 * Filled with Group rows by getMyGroupList and also with Session rows by setListMine, so its
	 * contents depend on which loader ran last.
	 */
	private List<ParseObject> mMineGroupList = new ArrayList<ParseObject>();
	/**
	 * Every loaded session whose name contains the fixed text; searchFromText filters it into
	 * mSearchAllSessionList.
	 */
	private List<ParseObject> mAllSessionList = new ArrayList<ParseObject>();
	/**
	 * Sessions reached through the chosen group's sessions relation, filled by
	 * getGroupSessionList.
	 */
	private List<ParseObject> mMineSessionList = new ArrayList<ParseObject>();
	/**
	 * Read by onItemClick in group mode while a search string is set.
	 */
	private List<ParseObject> mSearchMineGroupList = new ArrayList<ParseObject>();
	private List<ParseObject> mSearchAllSessionList = new ArrayList<ParseObject>();
	private List<ParseObject> mSearchMineSessionList = new ArrayList<ParseObject>();
	/**
	 * The stored user's sessions whose name contains the fixed text; this is the base list for
	 * search and taps in mine mode.
	 */
	private List<ParseObject> mAlmedalList = new ArrayList<ParseObject>();
	/**
	 * Group chosen in onItemClick; getGroupSessionList only queries while this is non-null.
	 */
	private ParseObject mGroupObject = null;
	/**
	 * Last non-empty search text, or empty. It is added as a name filter to the group queries and
	 * checked by onItemClick to choose between the filtered and the base list.
	 */
	private String mSearchString = "";

	/**
	 * Running totals shared by setList, setListMine and calculateResultSearch. Each of these
	 * resets and then sums them before calling calculateResult, which treats the time totals as
	 * milliseconds.
	 */
	long totalTimeMen = 0;
	long totalTimeWomen = 0;
	int femaleCount = 0;
	int maleCount = 0;
	int femaleSlotsCount = 0;
	int maleSlotsCount = 0;
	int countSessions = 0;

	long totalTimeThird = 0;
	int thirdCount = 0;
	int thirdSlotsCount = 0;

	final ArrayList<Integer> seletedItems = new ArrayList<Integer>();
	final ArrayList<ParseObject> choosenList = new ArrayList<ParseObject>();
	/**
	 * True while resultLinear is collapsed; the downButton click flips it.
	 */
	boolean downTrue = true;

	/**
	 * Mode flags: aChecked shows all matching sessions and mChecked the stored user's own. The
	 * checkbox handlers and the empty-result fallback in setListMine always set them as an
	 * opposite pair.
	 */
	boolean mChecked=false,aChecked=true;
	/**
	 * Bound only when the sorting popup opens, so they stay null until it has been opened once.
	 */
	CheckBox mineCheckB,allCheckB;
	boolean userInput=false;
	/**
	 * Holds the text length before each edit (set in beforeTextChanged), or 1 once the new text is
	 * non-empty. The watcher therefore searches unless the text was empty and stays empty.
	 */
	int lengthWord=0;
	/**
	 * Sort choice handed to the query builders. Each value maps to an order or, for LOCATION, a
	 * near-point filter; a builder with no case for a value adds nothing.
	 */
	private enum SORT {
		TIME, NAME, SCORE, LOCATION, GROUP, SESSION_COUNT
	};

	/**
	 * Binds views and listeners only. No data loads here, because onResume runs after the view is
	 * created and starts the first query.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// With a null parent, the layout_ attributes on the inflated root are not applied at
		// inflation time.
		mRoot = inflater.inflate(R.layout.fragment_results, null);
		((MainActivity) getActivity()).setActionbarTitleSpecial(
				getString(R.string.lands_helg), View.GONE);
		

	
	
		resultLinear=(LinearLayout) mRoot.findViewById(R.id.resultLN);
		resultTextLinear=(LinearLayout) mRoot.findViewById(R.id.resultTextLN);
		resultText = (TextView) mRoot.findViewById(R.id.resultTV);
		mEmptyListSearch = (TextView) mRoot.findViewById(R.id.emptyListSearch);
		downButton=(ImageButton)mRoot.findViewById(R.id.downBT);
		// Toggles the summary panel and swaps the arrow icon; downTrue records which of the two
		// states the next click produces.
		downButton.setOnClickListener(new View.OnClickListener()
		  {

		    public void onClick(View v) 
		    {
		    	ViewGroup.LayoutParams lp=resultText.getLayoutParams();
		        if(downTrue)
		        {
		        	 downButton.setBackgroundResource(R.drawable.up);
				      resultLinear.setVisibility(View.VISIBLE);
				      lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					  
				      downTrue=false;
		        }
         else
         {
        	 downButton.setBackgroundResource(R.drawable.down);
		      resultLinear.setVisibility(View.GONE);
		      downTrue=true;
         }
		    }
		  });
	
		mListView = (ListView) mRoot.findViewById(R.id.listView);
		mGroupListAdapter = new GroupListAdapter(getActivity(), mMineGroupList);
		mSessionListAdapter = new SessionListAdapter(getActivity(),
				mAllSessionList);
		
		// Row taps go to onItemClick, which reads positions from whichever list backs the current
		// adapter.
		mListView.setOnItemClickListener(this);
		// This view belongs to the activity's layout, not mRoot. Its String tag selects the query
		// mode in onClick: "0" means sessions, "2" means a chosen group's sessions, and anything
		// else means the user's groups.
		mChangeResultTextView = (TextView) ((MainActivity) getActivity())
				.findViewById(R.id.topResult);
		mChangeResultTextView.setOnClickListener(this);

		mRoot.findViewById(R.id.filterIcon).setOnClickListener(this);
		mRoot.findViewById(R.id.sortingIcon).setOnClickListener(this);
		mSearchEditText = (EditText) mRoot
				.findViewById(R.id.searchResultEditText);

		// The font path comes from a string resource and is loaded from assets each time the view
		// is created.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(),
				getString(R.string.font_normal));
		mSearchEditText.setTypeface(tf);
		mSearchEditText
				.setOnEditorActionListener(new TextView.OnEditorActionListener() {

					@Override
					public boolean onEditorAction(TextView v, int actionId,
							KeyEvent event) {
						// Only the search action hides the keyboard. Returning false leaves the
						// editor's default handling of the action in place.
						if (actionId == EditorInfo.IME_ACTION_SEARCH) {
							// Hide soft keyboard
							InputMethodManager imm = (InputMethodManager) getActivity()
									.getSystemService(
											Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(
									mSearchEditText.getWindowToken(), 0);
						}
						return false;
					}
				});

		mSearchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				 // Example: typing "a" into an empty box gives lengthWord 0 before the edit and 1
				 // here, so the search runs. Deleting the last character leaves lengthWord 1 from
				 // beforeTextChanged, so searchFromText runs with empty text and restores the full
				 // list.
				 if (s.length() > 0) {
				    	lengthWord = 1;
			          
			        }
			        if(lengthWord>0) searchFromText();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				lengthWord = s.length();

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		// Runs on every layout pass, so mViewHeight follows the icon's current height before
		// either popup opens.
		ViewTreeObserver viewTreeObserver = mRoot.findViewById(
				R.id.filterIcon).getViewTreeObserver();
		if (viewTreeObserver.isAlive()) {
			viewTreeObserver
					.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

						@SuppressWarnings("deprecation")
						@Override
						public void onGlobalLayout() {
							mViewHeight = mRoot.findViewById(R.id.filterIcon)
									.getHeight();
						}
					});
		}
		

		return mRoot;
	}

	/**
	 * Filters in memory instead of re-querying. In all mode it matches mAllSessionList and in mine
	 * mode mAlmedalList, by case-insensitive substring of each session's name. It shows the
	 * matches in a new adapter and recomputes the totals for them. With empty text it resets
	 * mSearchString and shows the whole base list again.
	 */
	private void searchFromText() {
		if (mSearchEditText.getText().toString().length() > 0) {
			mSearchString = mSearchEditText.getText().toString();
			if (aChecked) {
				
				mSearchAllSessionList.clear();
				for (int i = 0; i < mAllSessionList.size(); i++) {
					
					// Any entry whose name lookup throws is skipped, and the filter carries on
					// with the next one.
					try
					{
						if (mAllSessionList.get(i).get("name").toString().toLowerCase()
								.contains(mSearchEditText.getText().toString().toLowerCase())) {
							mSearchAllSessionList.add(mAllSessionList.get(i));
						}
					}
					catch(Exception e){}
					
				}
				// A new adapter over the filtered list, so while a search is active onItemClick
				// must read positions from mSearchAllSessionList.
				mSessionListAdapter = new SessionListAdapter(getActivity(),
						mSearchAllSessionList);
				mListView.setAdapter(mSessionListAdapter);
				calculateResultSearch(mSearchAllSessionList);

			}
			else if(mChecked){
				
				mSearchMineSessionList.clear();
				for (int i = 0; i < mAlmedalList.size(); i++) {
					if (mAlmedalList.get(i).get("name").toString().toLowerCase()
							.contains(mSearchEditText.getText().toString().toLowerCase())) {
						mSearchMineSessionList.add(mAlmedalList.get(i));
					}
				}
			mSessionListAdapter = new SessionListAdapter(getActivity(),
						mSearchMineSessionList);
				mListView.setAdapter(mSessionListAdapter);
				calculateResultSearch(mSearchMineSessionList);
			}
		} else {
			mSearchString = "";
			if (aChecked) {
				
				mSearchAllSessionList.clear();
				mSessionListAdapter = new SessionListAdapter(getActivity(),
						mAllSessionList);
				mListView.setAdapter(mSessionListAdapter);
				calculateResultSearch(mAllSessionList);

			}
			else if(mChecked){
				
				mSearchMineSessionList.clear();
				mSessionListAdapter = new SessionListAdapter(getActivity(),
						mAlmedalList);
				mListView.setAdapter(mSessionListAdapter);
				calculateResultSearch(mAlmedalList);
			}
			
		}
	}

	/**
	 * Builds a new popup on each call, anchored at the filter icon's screen coordinates and pushed
	 * down by mViewHeight so it opens below the icon.
	 */
	private void openFilterPopup() {
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int[] mFilterPopupLocation = new int[2];
		mRoot.findViewById(R.id.filterIcon).getLocationOnScreen(
				mFilterPopupLocation);

		Logger.e(TAG, "location F - " + mFilterPopupLocation[0] + "&"
				+ mFilterPopupLocation[1]);
		View mView = mInflater.inflate(R.layout.dialog_filter, null, false);
	
		mFiltePopupWindow = new PopupWindow(mView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false);
		
		// On older platform versions a PopupWindow only closes on an outside touch if it has a
		// background, so one is set alongside setOutsideTouchable; the popup is created
		// non-focusable.
		mFiltePopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mFiltePopupWindow.setOutsideTouchable(true);
		mFiltePopupWindow.showAtLocation((View) mRoot.findViewById(R.id.filterIcon),
				Gravity.NO_GRAVITY, mFilterPopupLocation[0],
				mFilterPopupLocation[1] + mViewHeight);

		// The four buttons report to onClick, which closes this popup and re-runs the current
		// mode's query in the chosen order.
		mView.findViewById(R.id.dateFilterButton).setOnClickListener(this);
		mView.findViewById(R.id.locationFilterButton).setOnClickListener(this);
		mView.findViewById(R.id.scoreFilterButton).setOnClickListener(this);
		mView.findViewById(R.id.groupFilterButton).setOnClickListener(this);

	}

	/**
	 * Works like openFilterPopup but shifted 100 px right. It rebinds allCheckB and mineCheckB to
	 * the new popup's checkboxes, so onClick must set their checked state after this call.
	 */
	private void openSortingPopup() {
		LayoutInflater mInflater = (LayoutInflater) getActivity()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		int[] mSortingPopupLocation = new int[2];
		mRoot.findViewById(R.id.sortingIcon).getLocationOnScreen(
				mSortingPopupLocation);

		View mView = mInflater.inflate(R.layout.dialog_sorting, null, false);
	

		mSortingPopupWindow = new PopupWindow(mView,ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,false );
		mSortingPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mSortingPopupWindow.setOutsideTouchable(true);
		mSortingPopupWindow.showAtLocation((View) mRoot.findViewById(R.id.sortingIcon),
				Gravity.NO_GRAVITY, mSortingPopupLocation[0] + 100,
				mSortingPopupLocation[1] + mViewHeight);

		mView.findViewById(R.id.timeSortButton).setOnClickListener(this);
		mView.findViewById(R.id.sessionSortButton).setOnClickListener(this);
		mView.findViewById(R.id.nameSortButton).setOnClickListener(this);
		mView.findViewById(R.id.scoreSortButton).setOnClickListener(this);

		allCheckB=(CheckBox) mView.findViewById(R.id.allSortCB);
		mineCheckB=(CheckBox) mView.findViewById(R.id.mineSortCB);

		mView.findViewById(R.id.allSortCB).setOnClickListener(this);
		mView.findViewById(R.id.mineSortCB).setOnClickListener(this);
		mView.findViewById(R.id.allSortCB).setVisibility(View.VISIBLE);
		mView.findViewById(R.id.mineSortCB).setVisibility(View.VISIBLE);
	}

	/**
	 * Queries Group rows owned by the stored user id ("0" when none is stored) whose name contains
	 * mSearchString, orders them per sort, and replaces mMineGroupList and the adapter with the
	 * result.
	 */
	private void getMyGroupList(final SORT sort) {
		final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// Query data
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Group");
		query.whereContains("name", mSearchString);
		switch (sort) {
		case TIME:
			query.orderByDescending("updatedAt");
			break;
		case NAME:
			query.orderByAscending("name");
			break;
		case SESSION_COUNT:
			query.orderByDescending("sessionCount");
			break;
		case GROUP:
			query.orderByAscending("name");
			break;
		case SCORE:
			query.orderByDescending("points");
			break;
		// LOCATION uses the coordinates last stored by the location button, which are 0,0 before
		// it is pressed; whereNear also returns the nearest results first.
		case LOCATION:
			query.whereNear("location", new ParseGeoPoint(latitude, longitude));
			break;
		default:
			break;
		}

		query.whereEqualTo("user_id", ((MainActivity) getActivity())
				.getPreferences().getString(Utils.USER_ID, "0"));
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> groupList, ParseException e) {
				// The dialog is closed before the error check, so both the success and failure
				// branches run with it already dismissed.
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (e == null) {
					mMineGroupList.clear();
					if (groupList.size() > 0) {
						mMineGroupList.addAll(groupList);
					}
					mGroupListAdapter = new GroupListAdapter(getActivity(),
							mMineGroupList);
					mListView.setAdapter(mGroupListAdapter);
					Logger.e(TAG, "groupList " + groupList.size());
				} else {
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(),
							getString(R.string.try_again), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * Runs the same session query as setList but does not sum totals. It loads sessions whose name
	 * contains the fixed text into mAllSessionList, and on an empty result swaps the list and
	 * search bar for the emptyList view.
	 */
	private void getAllSessionList(SORT sort) {
		final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		// Query data
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Session");
		// Substring match on the name, so only sessions carrying the fixed text are returned.
		query.whereContains("name","Almedalsveckan2016");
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
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> sessionList, ParseException e) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (e == null) {
					mAllSessionList.clear();

					if(sessionList.size()>0)
					{
						mAllSessionList.addAll(sessionList);
					}
					else if(sessionList.size()==0){
							mRoot.findViewById(R.id.emptyList).setVisibility(
									View.VISIBLE);
							mRoot.findViewById(R.id.searchBarLayout)
									.setVisibility(View.GONE);
							mRoot.findViewById(R.id.listView).setVisibility(
									View.GONE);
					
					
						
					}
					resultTextLinear.setVisibility(View.VISIBLE);
					mSessionListAdapter = new SessionListAdapter(getActivity(), mAllSessionList);
					mListView.setAdapter(mSessionListAdapter);
					Logger.e(TAG, "sessionList " + sessionList.size());
				} else {
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(),
							getString(R.string.try_again), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}

	/**
	 * Loads the sessions linked from the group's sessions relation, filtered by mSearchString and
	 * ordered per sort, into mMineSessionList. It only runs when mGroupObject is set; callers in
	 * this class pass that same object as groupObject.
	 */
	private void getGroupSessionList(ParseObject groupObject, SORT sort) {
		if (mGroupObject != null) {
			final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getResources().getString(R.string.loading));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			// Query data
			ParseRelation<ParseObject> relation = groupObject
					.getRelation("sessions");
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
				query.whereNear("coord", new ParseGeoPoint(latitude,
						longitude));
				break;
			default:
				break;
			}
			query.findInBackground(new FindCallback<ParseObject>() {
				@Override
				public void done(List<ParseObject> sessionList, ParseException e) {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					if (e == null) {
						mMineSessionList.clear();
						if (sessionList.size() > 0) {
							mMineSessionList.addAll(sessionList);
						}
						
						mSessionListAdapter = new SessionListAdapter(
								getActivity(), mMineSessionList);
						mListView.setAdapter(mSessionListAdapter);
						Logger.e(TAG, "sessionList " + sessionList.size());
					} else {
						Logger.e(TAG, "Error: " + e.getMessage());
						Toast.makeText(getActivity(),
								getString(R.string.try_again),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}

	}

	/**
	 * Fetches one Session by object id with its group pointer included. It copies the session's
	 * fields into a SessionInfo and opens ViewSessionFragment with it as the serializable
	 * "session" argument.
	 */
	private void getSessionInfo(String sessionId) {
		final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}

		ParseQuery<ParseObject> query = ParseQuery.getQuery("Session");
		query.include("group");

		query.getInBackground(sessionId, new GetCallback<ParseObject>() {

			@Override
			public void done(ParseObject object, ParseException e) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				if (e == null) {
					SessionInfo mSessionInfo = new SessionInfo();
					mSessionInfo.session_id = object.getObjectId();
					mSessionInfo.session_name = object.getString("name");
					mSessionInfo.notes = object.getString("notes");
					mSessionInfo.privacy = object.getBoolean("public");
					mSessionInfo.points = object.getInt("points");
					mSessionInfo.no_of_male_speaker = object.getInt("menCount");
					// Times are read as long here, while the summing loops read the same fields
					// with getInt.
					mSessionInfo.male_speaker_timer = object.getLong("menTime");
					mSessionInfo.male_slots = object.getInt("menSpeakCount");
					mSessionInfo.no_of_female_speaker = object
							.getInt("womenCount");
					mSessionInfo.female_speaker_timer = object
							.getLong("womenTime");
					mSessionInfo.female_slots = object.getInt("womenSpeakCount");
					mSessionInfo.no_of_third_gender_speaker = object
							.getInt("thirdGenderCount");
					mSessionInfo.third_gender_speaker_timer = object
							.getLong("thirdGenderTime");
					mSessionInfo.third_gender_slots = object
							.getInt("thirdGenderSpeakCount");
					mSessionInfo.group_id = object.getString("Group");
					mSessionInfo.geoPoint = object.getParseGeoPoint("coord");
					mSessionInfo.Two_Three=object.getString(Utils.Two_Three);
					ViewSessionFragment viewSessionFragment = new ViewSessionFragment();
					Bundle bundle = new Bundle();
					bundle.putSerializable("session", mSessionInfo);
					viewSessionFragment.setArguments(bundle);
					FragmentTransaction fragmentTransaction = getActivity()
							.getSupportFragmentManager().beginTransaction();
					// Added to the back stack under "RESULT", so Back returns to this fragment and
					// its onResume reloads the list.
					fragmentTransaction.addToBackStack("RESULT");
					fragmentTransaction.replace(R.id.content_frame,
							viewSessionFragment);
					fragmentTransaction.commit();
				} else {
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(),
							getString(R.string.try_again), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Filter and sort buttons close their popup, then dispatch on the tag of
		// mChangeResultTextView. Tag "0" reloads sessions in the current all or mine mode, "2"
		// reloads the chosen group's sessions, and any other tag reloads the user's groups. The
		// tag must already hold a String, since the cast and equalsIgnoreCase run on it directly.
		switch (v.getId()) {
		case R.id.dateFilterButton:
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing()) {
				mFiltePopupWindow.dismiss();
			}
			if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("0")) {
				
				if(aChecked)
				setList(SORT.TIME);
				else if(mChecked){
					setListMine(SORT.TIME);
				}
			} else if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("2")) {
				getGroupSessionList(mGroupObject, SORT.TIME);
			} else {
				getMyGroupList(SORT.TIME);
			}

			break;
		case R.id.locationFilterButton:
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing()) {
				mFiltePopupWindow.dismiss();
			}
			// Coordinates update only when a tracker is returned; otherwise the previous values, 0
			// at first, stay in use.
			GPSTracker gpsTracker = Utils.getCurrentLocation(getActivity());
			if (gpsTracker != null) {
				latitude = gpsTracker.getLatitude();
				longitude = gpsTracker.getLongitude();
			}
			if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("0")) {
				
				if(aChecked)
					setList(SORT.LOCATION);
					else if(mChecked){
						setListMine(SORT.LOCATION);
					}
				
			} else if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("2")) {
				getGroupSessionList(mGroupObject, SORT.LOCATION);
			} else {
				getMyGroupList(SORT.LOCATION);
			}
			break;
		case R.id.scoreFilterButton:
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing()) {
				mFiltePopupWindow.dismiss();
			}
			if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("0")) {
				
				if(aChecked)
					setList(SORT.SCORE);
					else if(mChecked){
						setListMine(SORT.SCORE);
					}
				
			} else if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("2")) {
				getGroupSessionList(mGroupObject, SORT.SCORE);
			} else {
				getMyGroupList(SORT.SCORE);
			}
			break;
		// groupFilterButton and nameSortButton share the NAME order. Both popups are closed here
		// because either one may be showing.
		case R.id.groupFilterButton:
		case R.id.nameSortButton:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing()) {
				mSortingPopupWindow.dismiss();
			}
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing()) {
				mFiltePopupWindow.dismiss();
			}
			if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("0")) {
				if(aChecked)
				setList(SORT.NAME);
				else if(mChecked){
					setListMine(SORT.NAME);
				}
			} else if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("2")) {
				getGroupSessionList(mGroupObject, SORT.NAME);
			} else {
				getMyGroupList(SORT.NAME);
			}
			break;
		case R.id.timeSortButton:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing()) {
				mSortingPopupWindow.dismiss();
			}
			if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("0")) {
				if(aChecked)
				setList(SORT.TIME);
				else if(mChecked){
					setListMine(SORT.TIME);
				}
			} else if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("2")) {
				getGroupSessionList(mGroupObject, SORT.TIME);
			} else {
				getMyGroupList(SORT.TIME);
			}
			break;
		// In the session modes this sorts by name; only in group mode does it order by
		// sessionCount.
		case R.id.sessionSortButton:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing()) {
				mSortingPopupWindow.dismiss();
			}
			if (mFiltePopupWindow != null && mFiltePopupWindow.isShowing()) {
				mFiltePopupWindow.dismiss();
			}

			if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("0")) {
				
				if(aChecked)
					setList(SORT.NAME);
					else if(mChecked){
						setListMine(SORT.NAME);
					}
				
			} else if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("2")) {
				getGroupSessionList(mGroupObject, SORT.NAME);
			} else {
				getMyGroupList(SORT.SESSION_COUNT);
			}
			break;
		case R.id.scoreSortButton:
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing()) {
				mSortingPopupWindow.dismiss();
			}
			if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("0")) {
				
				if(aChecked)
					setList(SORT.SCORE);
					else if(mChecked){
						setListMine(SORT.SCORE);
					}
				
			} else if (((String) mChangeResultTextView.getTag())
					.equalsIgnoreCase("2")) {
				getGroupSessionList(mGroupObject, SORT.SCORE);
			} else {
				getMyGroupList(SORT.SCORE);
			}
			break;
	
		// Switches to mine mode and reloads by time. If the user has no matching sessions,
		// setListMine switches back to all mode.
		case R.id.mineSortCB:
		
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing()) {
				mSortingPopupWindow.dismiss();
			}
				mChecked=true;aChecked=false;
				allCheckB.setChecked(false);
				
			setListMine(SORT.TIME);
			
			
			break;
		case R.id.allSortCB:
			
			if (mSortingPopupWindow != null && mSortingPopupWindow.isShowing()) {
				mSortingPopupWindow.dismiss();
			}
			aChecked=true;mChecked=false;
			mineCheckB.setChecked(false);
			
			setList(SORT.TIME);
				
			break;
		case R.id.filterIcon:
			openFilterPopup();
			break;
		// The popup is inflated fresh each time, so its checkboxes start from their layout state
		// and are set from the mode flags here.
		case R.id.sortingIcon:
			openSortingPopup();
			
			if(mChecked){
			allCheckB.setChecked(false);
			mineCheckB.setChecked(true);
			}
			else if(aChecked){
				 mineCheckB.setChecked(false);
				 allCheckB.setChecked(true);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Picks the object at the tapped position from the list the adapter was built from: the
	 * filtered list while mSearchString is set, the base list otherwise. In the session modes it
	 * opens that session's details. In the remaining case it treats the row as a group, loads its
	 * sessions and sets the tag to "2", so later sort and filter clicks target that group.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
		if(aChecked){
		if (Utils.validateString(mSearchString)) {
			getSessionInfo(mSearchAllSessionList.get(position).getObjectId());
		} 
		else {
			getSessionInfo(mAllSessionList.get(position).getObjectId());
			
		}
		
		}else if(mChecked){
			
			if (Utils.validateString(mSearchString)) {
				getSessionInfo(mSearchMineSessionList.get(position).getObjectId());
			} else {
				getSessionInfo(mAlmedalList.get(position).getObjectId());
			}
			
		}
		else
		{
		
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
	 * Maps a ten-point score to 0 to 3 stars: up to 2.5 gives 0, up to 5 gives 1, up to 8 gives 2
	 * and above 8 gives 3. For example, 8.75 gives 3 and 6 gives 2. A NaN fails every comparison,
	 * reaches the last branch and returns 0.
	 */
	private int giveStar(float check) {
		int star = 0;
		if (check <= 2.5) {
			Logger.e("STAR", " 0 STAR ");

		} else if (check > 2.5 && check <= 5) {
			Logger.e("STAR", " 1 STAR ");
			star = 1;
		}

		else if (check > 5.0 && check <= 8) {
			Logger.e("STAR", " 2 STAR ");
			star = 2;
		}

		else if (check > 8) {
			Logger.e("STAR", " 3 STAR ");
			star = 3;
		}

		else {
			Logger.e("STAR", " NO STAR ");
		}
		return star;

	}

	/**
	 * Loads sessions whose user_id starts with the stored user id. It keeps those whose name
	 * contains "Almedalsveckan2016" in mAlmedalList; this check is case-sensitive, unlike
	 * searchFromText. It then shows them and sums them into the totals. If none match, it shows a
	 * toast, switches the flags and checkboxes back to "all" and loads all sessions.
	 */
	private void setListMine(final SORT sort){
		

		// The dialog cannot be cancelled by the user and is only closed in the query callback.
		final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		
		// Totals are zeroed before the query starts, so the sums in the callback begin from zero.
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
		// Prefix match on user_id against the stored id, with "0" used when no id is stored.
		query.whereStartsWith("user_id", ((MainActivity) getActivity()).getPreferences().getString(
						Utils.USER_ID, "0"));


		switch (sort) {
		case TIME:
			query.orderByDescending("updatedAt");
			break;
		case NAME:
			query.orderByAscending("name");
			break;
		case SESSION_COUNT:
			query.orderByDescending("sessionCount");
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
		query.findInBackground(new FindCallback<ParseObject>() {

			@Override
			public void done(List<ParseObject> groupList, ParseException e) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}

				if (e == null) {
					// The session rows pass through mMineGroupList, the same list group mode uses,
					// before the name filter copies matches into mAlmedalList.
					mMineGroupList.clear();
					if (groupList.size() > 0) {
						
						mMineGroupList.addAll(groupList);
					}

					
					boolean found=false;
					mAlmedalList.clear();
					for(ParseObject p:mMineGroupList)
					{
						
						
						if(p.getString("name").contains("Almedalsveckan2016"))
						{
							mAlmedalList.add(p);
							found=true;
						}
					}
					
					
					
					resultTextLinear.setVisibility(View.VISIBLE);
					mSessionListAdapter = new SessionListAdapter(getActivity(),
							mAlmedalList);
					mListView.setAdapter(mSessionListAdapter);

					// Totals are only summed and calculateResult only runs when at least one
					// session matched the name filter.
					if (found) {
						for (ParseObject p : mAlmedalList) {

							totalTimeMen = totalTimeMen + p.getInt("menTime");
							totalTimeWomen = totalTimeWomen
									+ p.getInt("womenTime");
							totalTimeThird = totalTimeThird
									+ p.getInt("thirdGenderTime");
							femaleCount = femaleCount + p.getInt("womenCount");
							maleCount = maleCount + p.getInt("menCount");
							thirdCount = thirdCount + p.getInt("thirdGenderCount");
							femaleSlotsCount = femaleSlotsCount
									+ p.getInt("womenSpeakCount");
							maleSlotsCount = maleSlotsCount
									+ p.getInt("menSpeakCount");
							thirdSlotsCount = thirdSlotsCount + p.getInt("thirdGenderSpeakCount");
							countSessions++;

						}
						calculateResult();
					
					} 
				

					else {
						Toast.makeText(getActivity(),
								getString(R.string.noResult), Toast.LENGTH_SHORT)
								.show();

						// Relies on the checkbox fields bound in openSortingPopup. Mine mode can
						// only be entered through that popup's checkbox, so they are bound by the
						// time this runs.
						mineCheckB.setChecked(false);
						allCheckB.setChecked(true);mChecked=false;aChecked=true;
						setList(SORT.TIME);
						
					}


				} else {
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(),
							getString(R.string.try_again), Toast.LENGTH_SHORT)
							.show();
				}
			}

		});

	}
	/**
	 * Recomputes the totals for exactly the list shown after a search. An empty list shows the
	 * no-match text and hides both result panels instead of calling calculateResult. Example: two
	 * sessions with 3 and 2 women give femaleCount 5 and countSessions 2.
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

				totalTimeMen = totalTimeMen + p.getInt("menTime");
				totalTimeWomen = totalTimeWomen + p.getInt("womenTime");
				totalTimeThird = totalTimeThird + p.getInt("thirdGenderTime");
				femaleCount = femaleCount + p.getInt("womenCount");
				maleCount = maleCount + p.getInt("menCount");
				thirdCount = thirdCount + p.getInt("thirdGenderCount");
				femaleSlotsCount = femaleSlotsCount + p.getInt("womenSpeakCount");
				maleSlotsCount = maleSlotsCount + p.getInt("menSpeakCount");
				thirdSlotsCount=thirdSlotsCount + p.getInt("thirdGenderSpeakCount");
				countSessions++;

			}
			calculateResult();
		} else {
			setEmptyMessage(true);
		}

	}
	
	/**
	 * Loads every session whose name contains the fixed text, in the chosen order, into
	 * mAllSessionList and shows it. It then sums the per-gender counts, times and slots into the
	 * totals before calling calculateResult. On an empty result it shows the emptyList view, hides
	 * the search bar and list, and does not call calculateResult.
	 */
	private void setList(SORT sort) {
		final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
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
		
		// Query data
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Session");
		query.whereContains("name", "Almedalsveckan2016");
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
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> sessionList, ParseException e) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (e == null) {
					
					mAllSessionList.clear();
					if(sessionList.size()>0)
					{
						mAllSessionList.addAll(sessionList);
					}
					else if(sessionList.size()==0){
						
						mRoot.findViewById(R.id.emptyList).setVisibility(
								View.VISIBLE);
						mRoot.findViewById(R.id.searchBarLayout)
								.setVisibility(View.GONE);
						mRoot.findViewById(R.id.listView).setVisibility(
								View.GONE);
						
					}
					// The summary row is shown and the adapter rebuilt whether or not the result
					// was empty.
					resultTextLinear.setVisibility(View.VISIBLE);
					mSessionListAdapter = new SessionListAdapter(getActivity(), mAllSessionList);
					mListView.setAdapter(mSessionListAdapter);
						// Summing only runs on a non-empty list, so this path never hands
						// calculateResult totals from zero sessions.
						if(mAllSessionList.size()!=0)
						{
					for (ParseObject p : mAllSessionList) {

						totalTimeMen = totalTimeMen + p.getInt("menTime");
						totalTimeWomen = totalTimeWomen
								+ p.getInt("womenTime");
						totalTimeThird = totalTimeThird
								+ p.getInt("thirdGenderTime");
						femaleCount = femaleCount + p.getInt("womenCount");
						maleCount = maleCount + p.getInt("menCount");
						thirdCount = thirdCount + p.getInt("thirdGenderCount");
						femaleSlotsCount = femaleSlotsCount
								+ p.getInt("womenSpeakCount");
						maleSlotsCount = maleSlotsCount
								+ p.getInt("menSpeakCount");
						thirdSlotsCount = thirdSlotsCount
								+ p.getInt("thirdGenderSpeakCount");
						

						countSessions++;

					}
					calculateResult();
					
				}
					
					
					Logger.e(TAG, "sessionList " + sessionList.size());
				} else {
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(),
							getString(R.string.try_again), Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

	}
	/**
	 * True shows the no-match text and hides the summary row and panel. False shows the summary
	 * row again but leaves resultLinear as downButton last set it.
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
	 * Turns the totals into three star ratings and the summary text. Each gender's share of
	 * speakers is the baseline. Dividing a share of speaking time, or of speaking slots, by that
	 * baseline and multiplying by 10 gives 10 when a gender speaks exactly in proportion to its
	 * headcount. The time and slot ratings follow the lowest of those values, and the count rating
	 * follows how close women and men are in number.
	 */
	public void calculateResult() {

		
		// find rating bar
		RatingBar ratingCount = (RatingBar) mRoot.findViewById(R.id.ratingCount);
		RatingBar ratingTimer = (RatingBar) mRoot.findViewById(R.id.ratingTimer);
		RatingBar ratingSlots = (RatingBar) mRoot.findViewById(R.id.ratingSlots);
		int totalCount = 0;
		float femalePercentage=0;
		float malePercentage=0;
		float thirdGenderPercentage=0;
		totalCount = femaleCount + maleCount + thirdCount;
		// Share of speakers by headcount. Example: 4 women, 6 men and no third-gender speakers
		// give 0.4, 0.6 and 0.
		femalePercentage =(float) femaleCount/totalCount;
		malePercentage = (float) maleCount/totalCount;
		thirdGenderPercentage = (float) thirdCount/totalCount;
		
		Logger.e("THREE_GENDER_PERCENTAGE","femalePercentage :: "+femalePercentage+"%"+"malePracentage :: "+malePercentage+"%"+"thirdGenderPracentage ::"+thirdGenderPercentage+"%");
		
	
		long totalMaleSec=0;
		long totalFemaleSec=0;
		long totalThirdGenderSec=0;
		
		long maleTimer_min=0;
		long femaleTimer_min=0;
		long thirdTimer_min=0;
		
	
		// Milliseconds become whole seconds by integer division, so fractions of a second are
		// dropped before the ratios are formed.
		totalMaleSec=totalTimeMen/1000;
		totalFemaleSec=totalTimeWomen/1000;
		totalThirdGenderSec=totalTimeThird/1000;
		// Example: 125000 ms gives 125 s, which splits into 2 minutes and 5 seconds.
		maleTimer_min = (totalTimeMen / 1000) / 60;
		int maleTimer_sec = (int) ((totalTimeMen / 1000) % 60);

		femaleTimer_min = (totalTimeWomen / 1000) / 60;
		int femaleTimer_sec = (int) ((totalTimeWomen / 1000) % 60);

		thirdTimer_min=(totalTimeThird / 1000) / 60;
		int thirdTimer_sec = (int) ((totalTimeThird / 1000) % 60);
		
		
	
		//For Percentage
		long totalSec=0;
		double thirdGenderRatio=0;
		double maleRatio=0;
		double femaleRatio=0;
		
		// Share of speaking time per gender. Example: 140 s, 240 s and 20 s out of 400 s give
		// femaleRatio 0.35, maleRatio 0.6 and thirdGenderRatio 0.05.
		totalSec=totalMaleSec+totalFemaleSec+totalThirdGenderSec;
		thirdGenderRatio=(double)totalThirdGenderSec/totalSec;
		maleRatio=(double)totalMaleSec/totalSec;
		femaleRatio=(double)totalFemaleSec/totalSec;
		
		Logger.e("THREE_GENDER_SPEAK", "thirdGenderRatio :: "+thirdGenderRatio+"maleRatio :: "+maleRatio+ "femaleRatio ::"+femaleRatio);
		
		//For SLOts 
		
		int totalSlots=0;
		double thirdGenderSlotsRatio=0;
		double maleSlotsRatio=0;
		double femaleSlotsRatio=0;
		
		// Share of speaking turns, built like the time ratios. For example, 5, 9 and 0 slots give
		// about 0.357, 0.643 and 0.
		totalSlots=femaleSlotsCount + maleSlotsCount+thirdSlotsCount;
		thirdGenderSlotsRatio=(double)thirdSlotsCount/totalSlots;
		maleSlotsRatio=(double)maleSlotsCount/totalSlots;
		femaleSlotsRatio=(double) femaleSlotsCount/totalSlots;
		
		Logger.e("THREE_GENDER_SLOTS", "thirdGenderSlotsRatio :: "+thirdGenderSlotsRatio+"maleSlotsRatio :: "+maleSlotsRatio+"femaleSlotsRatio :: "+femaleSlotsRatio);
		
		
		
		float tenScaleFemale=0;
		float tenScaleMale=0;
		float tenScaleThirdGender=0;
		
		
		
		// Time share over headcount share, times 10. Example: femaleRatio 0.35 over
		// femalePercentage 0.4 gives 8.75, and maleRatio 0.6 over 0.6 gives 10, so MAX is 10 and
		// MIN is 8.75.
		tenScaleFemale=(float) (femaleRatio/femalePercentage*10);
		tenScaleMale=(float) (maleRatio/malePercentage*10);
		tenScaleThirdGender=(float) (thirdGenderRatio/thirdGenderPercentage*10);
		float MAX =0; float MIN=0;
		// With no third-gender speakers their value is 0/0, so it is left out.
		MAX=thirdCount>0 ? Math.max(tenScaleFemale,Math.max(tenScaleMale, tenScaleThirdGender)) : Math.max(tenScaleFemale, tenScaleMale);
		MIN=thirdCount>0 ? Math.min(tenScaleFemale,Math.min(tenScaleMale, tenScaleThirdGender)) : Math.min(tenScaleFemale, tenScaleMale);
		Logger.e("THREE_GENDER_10_SCALE_SPEAK", "tenScaleFemale :: "+tenScaleFemale+"tenScaleMale :: "+tenScaleMale+"tenScaleThirdGender :: "+tenScaleThirdGender+"Maximum ::"+MAX+"Minumum ::"+MIN);

		
		float tenScaleThirdGenderSlots=0;
		float tenScaleFemaleSlots=0;
		float tenScaleMaleSlots=0;
		float MAXSlot =0; float MINSLOT=0;
		
		
		// Same scaling for slots. With the shares above, women give 0.357 / 0.4 * 10 ≈ 8.93 and
		// men 0.643 / 0.6 * 10 ≈ 10.71.
		tenScaleThirdGenderSlots=(float) (thirdGenderSlotsRatio/thirdGenderPercentage*10);
		tenScaleFemaleSlots=(float) (femaleSlotsRatio/femalePercentage*10);
		tenScaleMaleSlots=(float) (maleSlotsRatio/malePercentage*10);
		
		MAXSlot=thirdCount>0 ? Math.max(tenScaleFemaleSlots,Math.max(tenScaleMaleSlots, tenScaleThirdGenderSlots)) : Math.max(tenScaleFemaleSlots, tenScaleMaleSlots);
		MINSLOT=thirdCount>0 ? Math.min(tenScaleFemaleSlots,Math.min(tenScaleMaleSlots, tenScaleThirdGenderSlots)) : Math.min(tenScaleFemaleSlots, tenScaleMaleSlots);
		
		Logger.e("THREE_GENDER_10_SCALE_SLOTS", "tenScaleFemaleSlots :: "+tenScaleFemaleSlots+"tenScaleMaleSlots :: "+tenScaleMaleSlots+"tenScaleThirdGenderSlots :: "+tenScaleThirdGenderSlots+"Maximum ::"+MAXSlot+"Minimum ::"+MINSLOT);

	
		
		/*Count*/
				float ans_count=0;
				float ans_timer=0;
				float ans_sloats=0;
				float avg=0;
				// Takes the smaller of the female and male headcount shares, divides it by their
				// sum and doubles it onto a 20 scale, so equal numbers give 10. Example: 0.4 and
				// 0.6 give 0.4 / 1.0 * 20 = 8. Third-gender speakers do not enter this score.
				if(femalePercentage<malePercentage)
				{
					ans_count=((femalePercentage/(femalePercentage+malePercentage))*2*10);
					Logger.e("TAG", "ANS::"+ans_count);
				}
				else
				{
					ans_count=((malePercentage/(femalePercentage+malePercentage))*2*10);
					Logger.e("TAG", "ANS::"+ans_count);
				}
				
				//Timer
							
				if(MIN<(MAX-10))
				{
					// Reached when the gap between the highest and lowest scaled value is more
					// than 10, and the score becomes 20 minus MAX. Example: MAX 14 and MIN 3 give
					// 6. MAX 10 and MIN 8.75 take the other branch and give 8.75.
					ans_timer=(10-(MAX-10));
					Logger.e("TAG", "ANS::"+ans_timer);
				}
				else
				{
					ans_timer=MIN;
					Logger.e("TAG", "ANS::"+ans_timer);
				}
				
				//Sloat
				
				if(MINSLOT<(MAXSlot-10))
				{
					// Applies the timer rule to the slot values. Example: MAXSlot 10.71 and
					// MINSLOT 8.93 are less than 10 apart, so the other branch gives 8.93.
					ans_sloats=(10-(MAXSlot-10));
					Logger.e("TAG", "ANS::"+ans_sloats);
				}
				else
				{
					ans_sloats=MINSLOT;
					Logger.e("TAG", "ANS::"+ans_sloats);
				}
				
				//Average
				
					avg=((ans_count+ans_timer)/2)*10;
					Logger.e("TAG", "AVERAGE ::"+avg);

					//For Star mapping 
					int countStar=0;
					int timerStar=0;
					int sloatStar=0;
					
					// giveStar rounds each score down to whole stars. With the examples above, 8,
					// 8.75 and 8.93 give 2, 3 and 3 stars.
					countStar=giveStar(ans_count);
					ratingCount.setRating(countStar);
					
					timerStar=giveStar(ans_timer);
					ratingTimer.setRating(timerStar);
					
					sloatStar=giveStar(ans_sloats);
					ratingSlots.setRating(sloatStar);
				
		
		String word="";
		// The singular text is used only for exactly one session; countSessions is at least 1 on
		// every path in this class that calls this method.
		if (countSessions > 1)
			word = getResources().getString(R.string.sessions_found);
		else
			word = getResources().getString(R.string.session_found);
	
		
//		for only two genders 
		if(thirdGenderRatio<=0.0)
		{
		// With no third-gender speaking time, the text names the gender with the smaller time
		// share and gives its rounded headcount and time percentages. Example: femaleRatio 0.35
		// below maleRatio 0.6 reports women at 40 and 35.
		if (femaleRatio < maleRatio) {
			resultText.setText(countSessions + " " + word
					+ " "
					+ getString(R.string.women_were)
					+ Math.round(femalePercentage * 100)
					+ getString(R.string.of_group)
					+ Math.round(femaleRatio * 100)
					+ getString(R.string.of_tim));
		} else {
			resultText.setText(countSessions + " " + word
					+ " "
					+ getString(R.string.men_were)
					+ Math.round(malePercentage * 100)
					+ getString(R.string.of_group)
					+ Math.round(maleRatio * 100)
					+ getString(R.string.of_tim));
		}
		}
		else{
		
		// THREE GENDERS FORMAT
		
		if(femaleRatio<maleRatio && thirdGenderRatio<maleRatio)
		{
			// Men hold the largest time share, so the text reports women and then third gender.
			resultText.setText(countSessions + " " + word
					+ " "
					+ getString(R.string.women_were)
					+ Math.round(femalePercentage * 100)
					+ getString(R.string.of_group)
					+ Math.round(femaleRatio * 100)
					+ getString(R.string.of_time_l)
					+Math.round(thirdGenderPercentage*100)
					+ getString(R.string.of_group)
					+Math.round(thirdGenderRatio*100)
					+getString(R.string.of_tim));
		}
		else if(maleRatio<thirdGenderRatio && femaleRatio<thirdGenderRatio)
		{
			// Third gender holds the largest time share, so the text reports men and then women.
			resultText.setText(countSessions + " " + word
					+ " "
					+ getString(R.string.men_were)
					+ Math.round(malePercentage * 100)
					+ getString(R.string.of_group)
					+ Math.round(maleRatio * 100)
					+ getString(R.string.of_tim)+ getString(R.string.and_w_were)
					+Math.round(femalePercentage*100) 
					+ getString(R.string.of_group)+Math.round(femaleRatio*100)
					+getString(R.string.of_tim));
		}
		else if(maleRatio<femaleRatio && thirdGenderRatio<femaleRatio)
		{
			
			// Women hold the largest time share, so the text reports men and then third gender.
			resultText.setText(countSessions + " " + word
					+ " "
					+ getString(R.string.men_were)
					+ Math.round(malePercentage * 100)
					+ getString(R.string.of_group)
					+ Math.round(maleRatio * 100)
					+ getString(R.string.of_time_l)+Math.round(thirdGenderPercentage*100)
					+ getString(R.string.of_group)+Math.round(thirdGenderRatio*100)
					+ getString(R.string.of_tim));
		}
		else
		{
			// Reached when the largest time share is tied, for example equal male and female
			// shares above the third-gender share, so no sentence is shown.
			resultText.setText("");
		}
		}
		((TextView) mRoot.findViewById(R.id.maleCount)).setText(""
				+ maleCount);
		((TextView) mRoot.findViewById(R.id.femaleCount))
				.setText("" + femaleCount);
		((TextView) mRoot.findViewById(R.id.thirdGenderCount))
		.setText("" + thirdCount);
		// Up to 99 minutes the timer shows m:ss with two-digit seconds, so 125000 ms shows "2:05".
		// From 100 minutes on it shows only the minutes, so 6000000 ms shows "100".
		if (maleTimer_min <= 99) {
			((TextView) mRoot.findViewById(R.id.maleTimer)).setText("" + maleTimer_min
					+ ":" +String.format("%02d", maleTimer_sec));
		} else {
			((TextView) mRoot.findViewById(R.id.maleTimer)).setText("" + maleTimer_min);
		}

		if (femaleTimer_min <= 99) {
			((TextView) mRoot.findViewById(R.id.femaleTimer))
					.setText(""
							+ femaleTimer_min
							+ ":"
							+ String.format("%02d", femaleTimer_sec));
		} else {
			((TextView) mRoot.findViewById(R.id.femaleTimer))
					.setText("" + femaleTimer_min);
		}
		
		if (thirdTimer_min <= 99) {
			((TextView) mRoot.findViewById(R.id.thirdDordaZa))
					.setText(""
							+ thirdTimer_min
							+ ":"
							+ String.format("%02d", thirdTimer_sec));
		} else {
			((TextView) mRoot.findViewById(R.id.thirdDordaZa))
					.setText("" + thirdTimer_min);
		}
		
		((TextView) mRoot.findViewById(R.id.maleSlots)).setText(""
				+ maleSlotsCount);
		((TextView) mRoot.findViewById(R.id.femaleSlots)).setText(""
				+ femaleSlotsCount);
		((TextView) mRoot.findViewById(R.id.thirdGenderSlots)).setText(""
				+ thirdSlotsCount);
	}
	

	/**
	 * Search centre for LOCATION queries; the location filter button sets it, and it is 0 until
	 * then.
	 */
	double latitude = 0;
	double longitude = 0;

	/**
	 * Clears the search state and reloads the current mode sorted by time, so returning from
	 * ViewSessionFragment refreshes both the list and the totals.
	 */
	@Override
	public void onResume() {
		
		mSearchMineSessionList.clear();
		mSearchMineSessionList.clear();
		mSearchString = "";
		// Setting empty text fires the TextWatcher, which can run searchFromText over the
		// previously loaded lists before the reload below starts. lengthWord is reset afterwards
		// so the next keystroke is treated as starting from empty.
		mSearchEditText.setText("");
		lengthWord=0;
		if(aChecked)
		setList(SORT.TIME);
		else if(mChecked){
			setListMine(SORT.TIME);
		}
		super.onResume();
		
	}


}

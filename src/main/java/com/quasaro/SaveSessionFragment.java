/*
 * Files a finished session, passed in under the "session" argument, into one of the user's Parse
 * groups or into a new group the user names. onCreateView reads the location once and starts
 * getMyGroups, which fills the list. Tapping a group calls saveSession with from=1. The save
 * button goes through createGroup, which saves the group first and then calls saveSession with
 * from=0. saveSession stores a Session object scored by getRatio, then updateGroupInfo raises the
 * group's count, blends its points, links the session and opens ViewSessionFragment. The shared
 * mProgressDialog is opened at the start of that chain and dismissed at its end or when a step
 * fails.
 */
package com.quasaro;

import android.app.ProgressDialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.dordaza.dordaza.R;
import com.quasaro.adapter.GroupListAdapter;
import com.quasaro.logger.Logger;
import com.quasaro.model.SessionInfo;
import com.quasaro.services.GPSTracker;
import com.quasaro.services.Utils;
import com.quasaro.view.ExpandedListView;
import com.parse.FindCallback;
import com.parse.GetCallback;
import com.parse.ParseACL;
import com.parse.ParseException;
import com.parse.ParseGeoPoint;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseRelation;
import com.parse.ParseUser;
import com.parse.SaveCallback;

import java.util.ArrayList;
import java.util.List;

public class SaveSessionFragment extends Fragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private String TAG = "SaveSessionFragment";

	private View mRoot;

	private GroupListAdapter mGroupListAdapter;
	
	private EditText mGroupNameEditText;
	
	private ExpandedListView myGroupListView;
	
	private List<ParseObject> mGroupList = new ArrayList<ParseObject>();
	
	private SessionInfo mSessionInfo = null;
	
	/**
	 * These stay 0.0 when no GPSTracker is returned. They are read once in onCreateView and used
	 * for every save, including the geo point later put into mSessionInfo.
	 */
	double latitude = 0.0;
	double longitude = 0.0;

	
	/**
	 * Shared by createGroup, saveSession and updateGroupInfo so a dialog opened at one step can be
	 * dismissed by a later callback; getMyGroups uses its own local dialog instead.
	 */
	ProgressDialog mProgressDialog;

	public SaveSessionFragment() {

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with a null parent, so layout parameters from the container are not applied to
		// the root.
		mRoot = inflater.inflate(R.layout.fragment_save_session, null);
		((MainActivity)getActivity()).setActionbarTitle(getString(R.string.title_save_session), View.GONE);
		// Without a "session" argument mSessionInfo stays null, and any later save attempt ends in
		// saveSession with only a try-again toast.
		if (getArguments() != null)
			mSessionInfo = (SessionInfo) getArguments().get("session");
		
		mRoot.findViewById(R.id.saveGroup).setOnClickListener(this);
		mGroupNameEditText = (EditText) mRoot.findViewById(R.id.goupNameEditText);
		// All three callbacks are empty, so typing has no effect until the save button is pressed.
		mGroupNameEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {               
            }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
        });
		
		// set type faces
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_normal));
		mGroupNameEditText.setTypeface(tf);
		
		((RadioButton)mRoot.findViewById(R.id.privateRadioBtn)).setTypeface(tf);
		((RadioButton)mRoot.findViewById(R.id.publicRadioBtn)).setTypeface(tf);

		// The location is taken only here, when the view is created, not again at save time.
		GPSTracker gpsTracker = Utils.getCurrentLocation(getActivity());
		if (gpsTracker != null) {
			latitude = gpsTracker.getLatitude();
			longitude = gpsTracker.getLongitude();
		}
		
		getMyGroups();
		

		return mRoot;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes mGroupList directly, which matches the rows because the adapter is
		// built on that same list. from=1 tells saveSession to open its own progress dialog, since
		// no group save has opened one.
		saveSession(mGroupList.get(position), latitude, longitude, 1);
	}
	
	private void getMyGroups() {
		// This local dialog hides the field of the same name, so only the callback below can
		// dismiss it.
		final ProgressDialog mProgressDialog = new ProgressDialog(getActivity());
		mProgressDialog.setMessage(getResources().getString(R.string.loading));
		mProgressDialog.setCanceledOnTouchOutside(false);
		mProgressDialog.setCancelable(false);
		if (mProgressDialog != null && !mProgressDialog.isShowing()) {
			mProgressDialog.show();
		}
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Group");
		// Groups are matched on the user id stored in preferences, with "0" used when none is
		// stored.
		query.whereEqualTo("user_id", ((MainActivity)getActivity()).getPreferences().getString(Utils.USER_ID, "0"));
		query.findInBackground(new FindCallback<ParseObject>() {
			public void done(List<ParseObject> groupList, ParseException e) {
				if (mProgressDialog != null && mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
				}
				if (e == null) {
					// On an empty result no adapter is set and selectFromGroupText is not made
					// visible, so the user can only create a new group.
					if (groupList.size() > 0) {
						// Results are appended to mGroupList, which is not cleared here.
						mGroupList.addAll(groupList);
						mGroupListAdapter = new GroupListAdapter(getActivity(), mGroupList);
						myGroupListView = (ExpandedListView) mRoot.findViewById(R.id.existingGroupListView);
						myGroupListView.setTextFilterEnabled(true);
						myGroupListView.setAdapter(mGroupListAdapter);
						myGroupListView.setOnItemClickListener(SaveSessionFragment.this);
						mRoot.findViewById(R.id.selectFromGroupText).setVisibility(View.VISIBLE);
					}
					Logger.e(TAG, "groupList " + groupList.size());
				} else {
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(), getString(R.string.try_again),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * Rebuilds the adapter from the current mGroupList and rebinds the list and its click handler,
	 * as the non-empty branch of getMyGroups does, but without enabling the text filter.
	 */
	public void updateGroupList() {

		mGroupListAdapter = new GroupListAdapter(getActivity(), mGroupList);
		myGroupListView = (ExpandedListView) mRoot.findViewById(R.id.existingGroupListView);
		myGroupListView.setAdapter(mGroupListAdapter);
		myGroupListView.setOnItemClickListener(this);
		mRoot.findViewById(R.id.selectFromGroupText).setVisibility(View.VISIBLE);
	}


	@Override
	public void onClick(View v) {
		// Only the save button is handled; clicks from any other id do nothing.
		switch(v.getId()) {
			case R.id.saveGroup :
				createGroup(latitude, longitude);
				break;
		}
	}
	
	private void createGroup(final double latitude, final double longitude) {
		// When validation fails, fieldValidation has already shown a message, and no dialog is
		// opened and nothing is saved.
		if (fieldValidation()) {
			mProgressDialog = new ProgressDialog(getActivity());
			mProgressDialog.setMessage(getResources().getString(R.string.loading));
			mProgressDialog.setCanceledOnTouchOutside(false);
			mProgressDialog.setCancelable(false);
			if (mProgressDialog != null && !mProgressDialog.isShowing()) {
				mProgressDialog.show();
			}
			final ParseObject groupObject = new ParseObject("Group");
			groupObject.put("name", mGroupNameEditText.getText().toString());
			groupObject.put("user_id", ((MainActivity)getActivity()).getPreferences().getString(Utils.USER_ID, "0"));
			// A new ParseACL grants nothing, so after these two calls only the current Parse user
			// may read or write the group.
			ParseACL acl = new ParseACL();
			acl.setReadAccess(ParseUser.getCurrentUser(), true);
			acl.setWriteAccess(ParseUser.getCurrentUser(), true);
			groupObject.setACL(acl);
			groupObject.saveInBackground(new SaveCallback() {
				public void done(ParseException e) {
					// The screen was left while saving, and the session's save needs it.
					if (getActivity() == null)
						return;
					if (e == null) {
						Logger.e(TAG, "create group " + groupObject.getObjectId());
						// from=0 lets saveSession reuse the dialog already showing. The success
						// toast appears while the session save is still running.
						saveSession(groupObject, latitude, longitude, 0);
						Toast.makeText(getActivity(), getString(R.string.succes_group_create), Toast.LENGTH_SHORT).show();
					} else {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						Logger.e(TAG, "Error: " + e.getMessage());
					}
				}
			});
		}
	}
	
	/**
	 * Fetches the group again by id and then updates three things in one save: sessionCount, the
	 * blended points and the "sessions" relation.
	 */
	private void updateGroupInfo(final int from, String groupId, final ParseObject sessionObject) {
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Group");
		// Retrieve the object by id
		query.getInBackground(groupId, new GetCallback<ParseObject>() {
			public void done(final ParseObject groupObject, ParseException e) {
				if (e == null) {
					// Each update has its own try, so a failure in one still lets the other update
					// and the relation save go ahead.
					try {
						int sR = groupObject.getInt("sessionCount");
						groupObject.put("sessionCount", sR+1);
					} catch(Exception e1) {
						e1.printStackTrace();
					}
					try {
						int sR = sessionObject.getInt("points");
						int gR = groupObject.getInt("points");
						// Example: a session scoring 70 and a group at 55 give (125)/2.0 = 62.5,
						// rounded to 63. A group at 0, which getInt also returns for a missing
						// key, takes the session score 70 unchanged.
						double avg = Math.round((sR + gR)/2.0);
						if (gR == 0) {
							groupObject.put("points", sR);
						} else {
							groupObject.put("points", (int)avg);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
					// Together with the "group" pointer set in saveSession, this links the session
					// and group in both directions.
					ParseRelation<ParseObject> relation = groupObject.getRelation("sessions");
		    		relation.add(sessionObject);
					groupObject.saveInBackground(new SaveCallback() {
						public void done(ParseException e) {
							if (mProgressDialog != null && mProgressDialog.isShowing()) {
								mProgressDialog.dismiss();
							}
							// The screen was left while saving, so there is none to show the result.
							if (getActivity() == null)
								return;
							if (e == null) {
								Logger.e(TAG, "create session" + sessionObject.getObjectId());
								ViewSessionFragment viewSessionFragment = new ViewSessionFragment();
								Bundle bundle = new Bundle();
								// The server-assigned ids and stored values are copied into
								// mSessionInfo so ViewSessionFragment receives the saved state.
								mSessionInfo.session_id = sessionObject.getObjectId();
								mSessionInfo.privacy = sessionObject.getBoolean("public");
								mSessionInfo.group_id = groupObject.getObjectId();
								mSessionInfo.points = sessionObject.getInt("points");
								
								// Built from the fields read in onCreateView, which hold the same
								// values stored as "coord" on the session.
								ParseGeoPoint geoPoint = new ParseGeoPoint(latitude, longitude);
								mSessionInfo.geoPoint = geoPoint;
								mSessionInfo.privacy = sessionObject.getBoolean("public");
								mSessionInfo.Two_Three = sessionObject.getString(Utils.Two_Three);
								bundle.putSerializable("session", mSessionInfo);
								viewSessionFragment.setArguments(bundle);
								FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
								// The transaction is not added to the back stack, so pressing back
								// does not return to this screen.
								fragmentTransaction.replace(R.id.content_frame, viewSessionFragment);
								fragmentTransaction.commit();
							} else {
								Logger.e(TAG, "Error: " + e.getMessage());
								Toast.makeText(getActivity(), getString(R.string.try_again),
										Toast.LENGTH_SHORT).show();
							}
						}
					});
				} else {
					if (mProgressDialog != null && mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
					}
					Logger.e(TAG, "Error: " + e.getMessage());
					Toast.makeText(getActivity(), getString(R.string.try_again),
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
	
	private void saveSession(final ParseObject parseObj, final double latitude, final double longitude, final int from) {
		// Dismisses the shared dialog in case createGroup opened it; on the list-click path none
		// is showing yet.
		if (mSessionInfo == null) {
			Toast.makeText(getActivity(), getResources().getString(R.string.try_again), Toast.LENGTH_SHORT).show();
			if (mProgressDialog != null && mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		} else {
			// Only the list-click path opens a dialog here; on the createGroup path the dialog is
			// already showing.
			if (from == 1) {
				mProgressDialog = new ProgressDialog(getActivity());
				mProgressDialog.setMessage(getResources().getString(R.string.loading));
				mProgressDialog.setCanceledOnTouchOutside(false);
				mProgressDialog.setCancelable(false);
				if (mProgressDialog != null && !mProgressDialog.isShowing()) {
					mProgressDialog.show();
				}
			}
			final ParseObject sessionObject = new ParseObject("Session");
			sessionObject.put("user_id", ((MainActivity)getActivity()).getPreferences().getString(Utils.USER_ID, "0"));
			sessionObject.put("name", mSessionInfo.session_name);
			sessionObject.put("notes", mSessionInfo.notes);
			// male
			sessionObject.put("menCount", mSessionInfo.no_of_male_speaker);
			sessionObject.put("menTime", mSessionInfo.male_speaker_timer);
			sessionObject.put("menSpeakCount", mSessionInfo.male_slots);
			// female
			sessionObject.put("womenCount", mSessionInfo.no_of_female_speaker);
			sessionObject.put("womenTime", mSessionInfo.female_speaker_timer);
			sessionObject.put("womenSpeakCount", mSessionInfo.female_slots);
			// third gender
			sessionObject.put("thirdGenderCount", mSessionInfo.no_of_third_gender_speaker);
			sessionObject.put("thirdGenderTime", mSessionInfo.third_gender_speaker_timer);
			sessionObject.put("thirdGenderSpeakCount", mSessionInfo.third_gender_slots);
			int two_three = ((MainActivity)getActivity()).getPreferences().getInt(Utils.GENDER_TYPE, 2);
			Log.e("save session", "save session twothree: " + two_three);
			sessionObject.put(Utils.Two_Three, mSessionInfo.Two_Three);
			
			// The score is computed before the save, and the public flag comes from the radio
			// button at that moment.
			final int ratio = getRatio();
			boolean isPublic = ((RadioButton)mRoot.findViewById(R.id.publicRadioBtn)).isChecked();
			sessionObject.put("public", isPublic);
			sessionObject.put("points", ratio);
			ParseGeoPoint geoPoint = new ParseGeoPoint(latitude, longitude);
			sessionObject.put("coord", geoPoint);
			sessionObject.put("group", parseObj);
			sessionObject.saveInBackground(new SaveCallback() {
				public void done(ParseException e) {
					if (e == null) {
						
						// The chain continues only after the session has an object id, which the
						// group relation and ViewSessionFragment need.
						updateGroupInfo(from, parseObj.getObjectId(), sessionObject);
					} else {
						if (mProgressDialog != null && mProgressDialog.isShowing()) {
							mProgressDialog.dismiss();
						}
						Logger.e(TAG, "Error: " + e.getMessage());
						Toast.makeText(getActivity(), getString(R.string.try_again),
								Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
	}
	
	/**
	 * Picks a formula from the GENDER_TYPE preference, which defaults to 2. The value 3 selects
	 * the three-group branch; every other value uses the two-group branch.
	 */
	private int getRatio() {
		int ratio = 0;
		double female_time_ratio;
		double female_slot_ratio;
		float female_count_ratio;
		double male_time_ratio;
		double male_slot_ratio;
		float male_count_ratio;
		double transgender_time_ratio;
		double transgender_slot_ratio;
		float transgender_count_ratio;
		if(((MainActivity)getActivity()).getPreferences() != null	
		 			&& 	((MainActivity)getActivity()).getPreferences().getInt(Utils.GENDER_TYPE, 2) == 3) {
			int total_female = 0;
	 		int total_male = 0;
	 		int total_transgender = 0;
	 		int total_people = 0;
	 		
	 		total_female = mSessionInfo.no_of_female_speaker;
	 		total_male = mSessionInfo.no_of_male_speaker;
	 		total_transgender = mSessionInfo.no_of_third_gender_speaker;
			total_people = total_female + total_male + total_transgender;
	 		
	 		// Count shares of the whole group; for example 2 women, 2 men and 1 third-gender
	 		// speaker give 0.4, 0.4 and 0.2.
	 		female_count_ratio = (float)total_female/total_people;
	 		male_count_ratio = (float)total_male/total_people;
	 		transgender_count_ratio = (float)total_transgender/total_people;
	 		
	 		long female_time, male_time, transgender_time;
	 		
	 		// Integer division drops any remainder below 1000, so a timer of 1999 counts as 1.
	 		male_time = mSessionInfo.male_speaker_timer/1000;
	 		female_time = mSessionInfo.female_speaker_timer/1000;
	 		transgender_time = mSessionInfo.third_gender_speaker_timer/1000;
	 		
	 		long total_time = 0;
	 		total_time = male_time + female_time + transgender_time;
	 		
	 		transgender_time_ratio = (double)transgender_time/total_time;
	 		male_time_ratio = (double)male_time/total_time;
	 		female_time_ratio = (double)female_time/total_time;
	 		
	 		int female_slots, male_slots, transgender_slots;
	 		female_slots = mSessionInfo.male_slots;
	 		male_slots = mSessionInfo.female_slots;
			transgender_slots = mSessionInfo.third_gender_slots;
			int total_slots = 0;
			
			total_slots = female_slots + male_slots + transgender_slots;
		
			transgender_slot_ratio = (double)transgender_slots/total_slots;
			male_slot_ratio = (double)male_slots/total_slots;
			female_slot_ratio = (double)female_slots/total_slots;
			
			float ratio_female_time_scale = 0;
			float ratio_male_time_scale = 0;
			float ratio_transgender_time_scale = 0;
			
			float max_ratio = 0;
			float min_ratio = 0;
			
			// Each group scores (time share / count share) * 10, so a group that speaks exactly
			// its share of time scores 10. With times of 40, 40 and 20 and the shares above, all
			// three score 10.
			ratio_female_time_scale = (float) ((female_time_ratio/female_count_ratio)*10.0);
			ratio_male_time_scale = (float) ((male_time_ratio/male_count_ratio)*10.0);
			ratio_transgender_time_scale = (float) ((transgender_time_ratio/transgender_count_ratio)*10.0);
			
			max_ratio = Math.max(ratio_female_time_scale,
					Math.max(ratio_male_time_scale, ratio_transgender_time_scale));
			min_ratio = Math.min(ratio_female_time_scale,
					Math.min(ratio_male_time_scale, ratio_transgender_time_scale));
			
			float ratio_slot_time_scale = 0;
			float ratio_female_slot_time_scale = 0;
			float ratio_male_slot_time_scale = 0;
			
			float max_ratio_slot = 0;
			float min_ratio_slot = 0;
			
			ratio_slot_time_scale = (float) ((transgender_slot_ratio/transgender_count_ratio)*10.0);
			ratio_female_slot_time_scale = (float) ((female_slot_ratio/female_count_ratio)*10.0);
			ratio_male_slot_time_scale = (float) ((male_slot_ratio/male_count_ratio)*10.0);
			
			max_ratio_slot = Math.max(ratio_female_slot_time_scale, 
					Math.max(ratio_male_slot_time_scale, ratio_slot_time_scale));
			min_ratio_slot = Math.min(ratio_female_slot_time_scale,
					Math.min(ratio_male_slot_time_scale, ratio_slot_time_scale));
			
			float ratio_slot_count_scale = 0;
			
			// Example: shares of 0.4 and 0.4 give 2 * 0.4 / 0.8 * 10 = 10, the top value reached
			// when the female and male counts are equal.
			if (female_count_ratio < male_count_ratio) {
				ratio_slot_count_scale = (2.0f*(female_count_ratio/(female_count_ratio+male_count_ratio)))*10.0f;
			} else {
				ratio_slot_count_scale = (2.0f*(male_count_ratio/(female_count_ratio+male_count_ratio)))*10.0f;
			}
			float ratio_slot_time_number = 0;
			float ratio_slot_slot_count = 0;
			// When the time scores are more than 10 apart, this takes 20 minus the highest score,
			// otherwise the lowest score. Example: max 15 and min 4 give 5; max 15 and min 8 give
			// 8.
			if (min_ratio < (max_ratio - 10)) {
				ratio_slot_time_number = (10 - (max_ratio-10));
			} else {
				ratio_slot_time_number = min_ratio;
			}
			
			if (min_ratio_slot < (max_ratio_slot - 10)) {
				ratio_slot_slot_count = (10 - (max_ratio_slot-10));
			}
			// Averages the count term and the time term and scales by 10. The balanced example
			// above gives ((10 + 10) / 2) * 10 = 100.
			float all_factor_ratio = (float) (((ratio_slot_count_scale + ratio_slot_time_number)/2.0f)*10);
			 ratio = Math.round(all_factor_ratio);
			
		} else {
		
			int total_female = 0;
			int total_male = 0;
			int total_people = 0;
			
			total_female = mSessionInfo.no_of_female_speaker;
			total_male = mSessionInfo.no_of_male_speaker;
			total_people = total_female + total_male;
			
			female_count_ratio = (float)total_female/total_people;
			male_count_ratio = (float)total_male/total_people;
			
			long female_time, male_time;
			
			male_time = mSessionInfo.male_speaker_timer/1000;
			female_time = mSessionInfo.female_speaker_timer/1000;
			
			long total_time = 0;
			total_time = male_time + female_time;

	 		female_time_ratio = (double)female_time/total_time;
			male_time_ratio = (double)male_time/total_time;
			
			 
			
			int female_slots, male_slots;
			female_slots = mSessionInfo.female_slots;
			male_slots = mSessionInfo.male_slots;
			int total_slots = 0;
			
			total_slots = female_slots + male_slots;
			
			male_slot_ratio = (double)male_slots/total_slots;
			female_slot_ratio = (double)female_slots/total_slots;
			
			float inside_ratio_1 = 0;
			float inside_ratio_2 = 0;
			float inside_ratio_3 = 0;
			
			// Example: 2 women and 3 men give shares 0.4 and 0.6, so this term is 2 * 0.4 * 10 =
			// 8. Equal counts give 10.
			if (female_count_ratio < male_count_ratio) {
				inside_ratio_1 = 2.0f * female_count_ratio * 10.0f;
			}
			else {
				inside_ratio_1 = 2.0f * male_count_ratio * 10.0f;
			}
			
			// Uses the under-represented side: if women's time is below their count share, their
			// score is taken, else the men's. With both counts and times nonzero, the chosen value
			// is at most 10. Example: women at 30 seconds out of 100 with a share of 0.4 give
			// 0.75, so the term is 7.5.
			if (((female_time_ratio/female_count_ratio) < 1.0d)) {
				inside_ratio_2 = (float) ((female_time_ratio/female_count_ratio)*10.0);
			} else {
				inside_ratio_2 = (float) ((male_time_ratio/male_count_ratio)*10.0);
			}
			
			if (female_slot_ratio < male_slot_ratio) {
				inside_ratio_3 = (float) (2.0f * (female_slot_ratio)*10.0);
			} else {
				inside_ratio_3 = (float) (2.0f * (male_slot_ratio)*10.0);
			}
			
			 // Example: ((8 + 7.5) / 2) * 10 = 77.5, which rounds to 78.
			 ratio = Math.round(((inside_ratio_1 + inside_ratio_2)/2.0f)*10);
		}
		
		return ratio;
	}

	/**
	 * Checks the group name with Utils.validateString and shows the enter-group-name dialog when
	 * the check fails. createGroup saves only when this returns true.
	 */
	public boolean fieldValidation() {
		boolean result = true;
		if (!Utils.validateString(mGroupNameEditText.getText().toString())) {
			result = false;
			Utils.showMessageDialog(getActivity(), getResources().getString(R.string.enter_group_name));
		}
		return result;
	}
}

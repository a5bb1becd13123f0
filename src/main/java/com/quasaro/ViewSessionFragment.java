/*
 * Shows one finished session's results: speaker counts, talk time and slots per gender, in two- or
 * three-gender mode. It draws these as two animated ring charts, three star ratings and a summary
 * sentence, and offers sharing to Facebook and Twitter. onCreateView reads the SessionInfo
 * argument and starts a background Parse query; that query's callback fills the action-bar title
 * and text fields through setValues, while the rings and ratings are drawn straight from the
 * SessionInfo. Twitter sign-in is an OAuth round trip: shareOnTwitterClick gets a request token
 * and opens WebViewActivity, and the verifier comes back through onActivityResult or through the
 * activity's intent data in initView. Once a token sits in the activity's preferences, posts go
 * out through the updateTwitterStatus task, which rebuilds its client from those preferences.
 */
package com.quasaro;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.service.textservice.SpellCheckerService;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareButton;
import com.facebook.share.widget.ShareDialog;
import com.dordaza.dordaza.R;
import com.quasaro.logger.Logger;
import com.quasaro.model.SessionInfo;
import com.quasaro.services.Utils;
import com.quasaro.view.HoloCircularProgressBar;
import com.parse.FindCallback;
import com.parse.ParseException;
import com.parse.ParseObject;
import com.parse.ParseQuery;
import com.parse.ParseUser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import twitter4j.StatusUpdate;
import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.Configuration;
import twitter4j.conf.ConfigurationBuilder;

/**
 * The fragment also receives clicks for both share views; onClick routes them by view id.
 */
public class ViewSessionFragment extends Fragment implements View.OnClickListener{
	private View mRoot;
	private HoloCircularProgressBar mHoloCircularProgressBarCount;
	private HoloCircularProgressBar mHoloCircularProgressBarTimer;
	/**
	 * The default instance lets the screen build when no arguments were passed; onCreateView
	 * replaces it with the "session" argument when one exists.
	 */
	private SessionInfo mSessionInfo=new SessionInfo();
	/**
	 * userEmail, userId and createdAt are written only by the Parse callback in getSessionUserId
	 * and read by setValues, which that callback calls afterwards.
	 */
	private String userEmail;
	private String userId;
	private Date createdAt;
	private SpellCheckerService.Session session; 
	private ShareButton shareButton;
	private String TAG = "ViewSessionFragment";
	
	/**
	 * Request code given to startActivityForResult in shareOnTwitterClick; onActivityResult acts
	 * only on results that carry this code.
	 */
	public static  final int WEBVIEW_REQUEST_CODE = 100;
	
	/**
	 * Static, so the client and request token created in shareOnTwitterClick stay set across
	 * fragment instances in the same process, where initView or onActivityResult exchange the
	 * returned verifier with them.
	 */
	private static Twitter twitter;
	private static RequestToken requestToken;
	
	private String consumerKey = null;
	private String consumerSecret = null;
	private String callbackUrl = null;
	/**
	 * Holds the name of the verifier query parameter or intent extra, read from resources, not a
	 * verifier value.
	 */
	private String oAuthVerifier = null;
	CallbackManager callbackManager;
	ShareDialog shareDialog;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRoot=inflater.inflate(R.layout.fragment_view_session, null);
		shareButton = (ShareButton)mRoot.findViewById(R.id.shareFacebookorg);
		// Arguments are optional; without them the empty default SessionInfo is shown.
		if(getArguments()!=null)
		{
			mSessionInfo=(SessionInfo) getArguments().get("session");
		}
		// Must follow the argument read, since the query filters on its session_id; results arrive
		// later in the callback, so title and text fields fill in after the view is returned.
		getSessionUserId();
		mHoloCircularProgressBarCount = (HoloCircularProgressBar) mRoot.findViewById(R.id.holoCircularProgressBarCount);
		mHoloCircularProgressBarCount.setMarkerEnabled(false);
		mHoloCircularProgressBarCount.setWheelSize(14);
		mHoloCircularProgressBarCount.setThumbEnabled(false);
		mHoloCircularProgressBarCount.setProgressColor(Color.rgb(113, 209, 200));
		mHoloCircularProgressBarCount.setProgressBackgroundColor(Color.rgb(221, 179, 0));
		// Both rings start at half and are then animated by setProgressValues to the session's
		// shares.
		mHoloCircularProgressBarCount.setProgress(0.5f);
		mHoloCircularProgressBarTimer = (HoloCircularProgressBar) mRoot.findViewById(R.id.holoCircularProgressBarTimer);
		mHoloCircularProgressBarTimer.setMarkerEnabled(false);
		mHoloCircularProgressBarTimer.setThumbEnabled(false);
		mHoloCircularProgressBarTimer.setWheelSize(16);
		mHoloCircularProgressBarTimer.setProgressColor(Color.rgb(113, 209, 200));
		mHoloCircularProgressBarTimer.setProgressBackgroundColor(Color.rgb(221, 179, 0));
		mHoloCircularProgressBarTimer.setProgress(0.5f);
		
		
		Log.e("(mSessionInfo.two_three", "mSessionInfo.two_three : "+ mSessionInfo.Two_Three);
		// Two_Three equal to "3" selects three-gender mode; the same test is repeated in
		// setProgressValues and setRatings, so all three must change together.
		if (Utils.validateString(mSessionInfo.Two_Three) && mSessionInfo.Two_Three.equalsIgnoreCase("3")) {
			
			mRoot.findViewById(R.id.thirdGenderLayout).setVisibility(View.VISIBLE);
		}
		else {
			mRoot.findViewById(R.id.thirdGenderLayout).setVisibility(View.GONE);
		}
		
		
		setProgressValues();
		setRatings();
		
		// The Twitter strings must be loaded before initView, which tests the key and secret and
		// compares the callback URL.
		initTwitterConfigs();
		
		// Lifting the main-thread policy lets initView and shareOnTwitterClick make their Twitter
		// network calls directly on the UI thread; it must be set before initView runs.
		StrictMode.ThreadPolicy policy

	                = new StrictMode.ThreadPolicy.Builder().permitAll().build();

		StrictMode.setThreadPolicy(policy);
		
		initView();
		return mRoot;
		
	}

	// Unused stub, always returns null
	private ShareButton findViewById(int sharefacebookorg) {
		return null;
	}

	/**
	 * Builds the action-bar title and fills the count, timer and slot text views. The date text is
	 * chosen in order: the localized "today" or "yesterday" word when the dd-MM-yyyy strings
	 * match, day and short month name when the year matches the current one, otherwise day, short
	 * month and year. The date shown is the Session row's update time held in createdAt.
	 */
	@SuppressWarnings("deprecation")
	private void setValues() {
		String formatedUser=null;
		String formatedDate = null;
		Calendar c1 = Calendar.getInstance();
		c1.add(Calendar.DAY_OF_YEAR, -1);
		SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");
		String yesterdaysDate = formatter2.format(c1.getTime());
		
		Calendar c2 = Calendar.getInstance();
		c2.get(Calendar.DAY_OF_YEAR);
		// Only the current year is taken from c2; it is compared with the saved date's year to
		// choose the shorter format.
		SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy");
		String year = formatter3.format(c2.getTime());
		String titleActionBar;
		// Without a date from the query, the title is just the session name and a newline.
		if(createdAt!=null){
			Date date = createdAt;
	        SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");
	        formatedDate = formatter.format(date);
	        
	        SimpleDateFormat formatter4 = new SimpleDateFormat("yyyy");
	        String yearSaved = formatter4.format(date);
	        
			Calendar c = Calendar.getInstance();
			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");
			String todayDate = df.format(c.getTime());
			
			if(formatedDate.equals(todayDate)){
				formatedDate = getString(R.string.today);
			}else if(formatedDate.equals(yesterdaysDate)){
				formatedDate = getString(R.string.yesterday);
			}else if(year.equals(yearSaved)){
				SimpleDateFormat formatter6 = new SimpleDateFormat("dd-MMM");
				formatedDate = formatter6.format(date);
			}else
			{
				SimpleDateFormat formatter7 = new SimpleDateFormat("dd-MMM-yyyy");
				formatedDate = formatter7.format(date);
			}
			// The name and date sit on two lines of the action-bar title.
			titleActionBar = mSessionInfo.session_name +  '\n' + formatedDate;
		}else{
			titleActionBar = mSessionInfo.session_name + "\n";
		}
		// The owner part is appended only when both the owner id and email were fetched; it is the
		// text before the last '@', after ten spaces.
		if(userId!=null&&userId.length()!=0&&userEmail!=null&&userEmail.length()!=0){
			int endIndex = userEmail.lastIndexOf("@");
			if (endIndex != -1)  
			{
				formatedUser = userEmail.substring(0, endIndex);
			}
			titleActionBar = titleActionBar + "          " +formatedUser;
		}
		((MainActivity)getActivity()).setActionbarTitle(titleActionBar, View.GONE);
		
		((TextView)mRoot.findViewById(R.id.maleCount)).setText(""+mSessionInfo.no_of_male_speaker);
		((TextView)mRoot.findViewById(R.id.femaleCount)).setText(""+mSessionInfo.no_of_female_speaker);
		((TextView)mRoot.findViewById(R.id.thirdGenderCount)).setText(""+mSessionInfo.no_of_third_gender_speaker);
		
		// Timers are stored in milliseconds; whole seconds are split into minutes and zero-padded
		// seconds, so 125000 ms shows as 2:05.
		long seconds = mSessionInfo.male_speaker_timer/1000;
		long min = seconds /60;
		long sec = seconds%60;
		
		((TextView)mRoot.findViewById(R.id.maleTimer)).setText(""+min+":"+String.format("%02d", sec));
		
		seconds = mSessionInfo.female_speaker_timer/1000;
		min = seconds /60;
		sec = seconds%60;
		((TextView)mRoot.findViewById(R.id.femaleTimer)).setText(""+min+":"+String.format("%02d", sec));
		
		seconds = mSessionInfo.third_gender_speaker_timer/1000;
		min = seconds /60;
		sec = seconds%60;
		((TextView)mRoot.findViewById(R.id.thirdDordaZa)).setText(""+min+":"+String.format("%02d", sec));
		
		((TextView)mRoot.findViewById(R.id.maleSlots)).setText(""+mSessionInfo.male_slots);
		((TextView)mRoot.findViewById(R.id.femaleSlots)).setText(""+mSessionInfo.female_slots);
		((TextView)mRoot.findViewById(R.id.thirdGenderSlots)).setText(""+mSessionInfo.third_gender_slots);
		// Both share views are hidden when the session's privacy flag is false.
		if(!mSessionInfo.privacy){
			mRoot.findViewById(R.id.shareFacebook).setVisibility(View.GONE);
			mRoot.findViewById(R.id.shareTwitter).setVisibility(View.GONE);
		}
	}

	/**
	 * Looks up the Session row by mSessionInfo's id, takes its user_id and update time, then
	 * fetches that user for the email. The results go into fields that setValues reads.
	 */
	private void getSessionUserId() {
		final List<ParseObject> mGroupList = new ArrayList<ParseObject>();
		ParseQuery<ParseObject> query = ParseQuery.getQuery("Session");
		query.whereEqualTo("objectId", mSessionInfo.session_id);
		query.findInBackground(new FindCallback<ParseObject>() {
			@Override
			public void done(List<ParseObject> groupList, ParseException e) {
				// setValues runs on every path except a successful query that returns no rows. In
				// that case the title and counts stay as laid out. A screen already left shows
				// nothing.
				if (getActivity() == null)
					return;
				if (e == null) {
					if(groupList.size()>0){
						// Only the first matching row is used.
						mGroupList.addAll(groupList);
						ParseObject session = mGroupList.get(0);
						
						try
						{
						    userId=session.getString("user_id");
						    createdAt = session.getUpdatedAt();
						    ParseQuery<ParseUser> query = ParseUser.getQuery();
						    try
						    {
						    	// query.get is a blocking fetch made inside the callback; any
						    	// failure there, including an unknown user id, still reaches
						    	// setValues, just without the email.
						    	ParseUser user = query.get(userId);
						    	userEmail =  user.getEmail();
						    	setValues();
						    }catch(Exception e2){
						    	setValues();
						    }
						} catch (Exception e1) {
							setValues();
						}
					}
				} else {
					setValues();
				}
			}
		});	
	}

	/**
	 * Animates both rings from the session's shares. The first value passed to animate is the
	 * non-male share (female plus third gender) and the second is the third-gender share alone; in
	 * two-gender mode the second is 0. Example: 2 women, 5 men and 3 third-gender speakers give
	 * total 10, female 0.2 and third 0.3, so the count ring gets 0.5 and 0.3.
	 */
	private void setProgressValues()
	{
		if (Utils.validateString(mSessionInfo.Two_Three) && mSessionInfo.Two_Three.equalsIgnoreCase("3")) 
		{
			// FOR THREE GENDER 
			int femaleCount = mSessionInfo.no_of_female_speaker;
			int maleCount = mSessionInfo.no_of_male_speaker;
			int thirdGenderCount = mSessionInfo.no_of_third_gender_speaker;
			int totalCount = femaleCount + maleCount + thirdGenderCount;
			
			if(totalCount==0){
				// With no speakers the ring shows equal thirds: 0.66 covering the two non-male
				// parts and 0.33 for third gender.
				animate(mHoloCircularProgressBarCount, null, 0.66f,0.33f, 1000);
			}else{
				double femaleRatio = (double) femaleCount / totalCount;
				double thirdGenderRatio = (double) thirdGenderCount / totalCount;
				animate(mHoloCircularProgressBarCount, null, (float)(femaleRatio+thirdGenderRatio) ,(float)thirdGenderRatio, 1000);
			}
			
			// Integer division turns milliseconds into whole seconds before the ratios are taken,
			// so a speaker under one second counts as zero.
			long totalMaleSec = mSessionInfo.male_speaker_timer/1000;
			long totalFemaleSec = mSessionInfo.female_speaker_timer /1000;
			long totalThirdGenderSec = mSessionInfo.third_gender_speaker_timer /1000;
			Log.i("test", "view session"+mSessionInfo.third_gender_speaker_timer/1000);
			long totalSec = totalMaleSec+totalFemaleSec+totalThirdGenderSec;
			
			if(totalSec==0){
				animate(mHoloCircularProgressBarTimer, null, 0.66f, 0.33f, 1000);
			}else{
				double femaleRatio = (double) totalFemaleSec / totalSec;
				double thirdGenderRatio = (double) totalThirdGenderSec / totalSec;
				Logger.e(TAG,  "Timer thirdGenderRatio ::"+thirdGenderRatio);
				Logger.e(TAG,  "Timer femaleRatio ::"+femaleRatio);
				animate(mHoloCircularProgressBarTimer, null, (float)(femaleRatio+thirdGenderRatio) , (float)thirdGenderRatio,1000);
			}
		}
		else {
			// FOR TWO GENDER
			
			int femaleCount = mSessionInfo.no_of_female_speaker;
			int maleCount = mSessionInfo.no_of_male_speaker;
			
			int totalCount = femaleCount + maleCount;
			

			if(totalCount==0){
				// An empty two-gender session shows an even split with no second value.
				animate(mHoloCircularProgressBarCount, null, 0.5f,0f, 1000);
			}else{
				double femaleRatio = (double) femaleCount / totalCount;
				animate(mHoloCircularProgressBarCount, null, (float)(femaleRatio),0f, 1000);
			}
			
			long totalMaleSec = mSessionInfo.male_speaker_timer/1000;
			long totalFemaleSec = mSessionInfo.female_speaker_timer /1000;
			long totalSec = totalMaleSec+totalFemaleSec;
			if(totalSec==0){
				// The two-gender timer ring animates over 100 ms, against 1000 ms for the other
				// rings.
				animate(mHoloCircularProgressBarTimer, null, 0.5f, 0f,100);
			}else{
				double femaleRatio = (double) totalFemaleSec / totalSec;
				animate(mHoloCircularProgressBarTimer, null, (float)(femaleRatio), 0f,100);
			}
		}
		
	}
	
	/**
	 * Sets three star bars (count, talk time, slots) to 0–3 stars through giveStar, fills the
	 * points text and writes the summary sentence. Each score is on a 0–10 scale where 10 means
	 * balance. The ratios use floating division, so a zero total yields NaN or infinity rather
	 * than an exception, and NaN ends up as 0 stars in giveStar.
	 */
	private void setRatings(){
		RatingBar ratingCount = (RatingBar)mRoot.findViewById(R.id.ratingCount);
		RatingBar ratingTimer = (RatingBar)mRoot.findViewById(R.id.ratingTimer);
		RatingBar ratingSlots = (RatingBar)mRoot.findViewById(R.id.ratingSlots);
		TextView ratio1Text = (TextView)mRoot.findViewById(R.id.ratio1Text);
		TextView resultText = (TextView)mRoot.findViewById(R.id.resultText);
		
		if (Utils.validateString(mSessionInfo.Two_Three) && mSessionInfo.Two_Three.equalsIgnoreCase("3")) 
		{
			Logger.e("THREE GENDER", "THREE GENDER");
			// FOR THREE GENDER 
			int femaleCount = mSessionInfo.no_of_female_speaker;
			int maleCount = mSessionInfo.no_of_male_speaker;
			int thirdGenderCount = mSessionInfo.no_of_third_gender_speaker;
			int totalCount = femaleCount + maleCount + thirdGenderCount;
			// Group shares as fractions from 0 to 1, despite the name; they are the denominators
			// of the ten-scale values below.
			float femalePracentage = (float)femaleCount/totalCount;
			float malePracentage = (float)maleCount/totalCount;
			float thirdGenderPracentage = (float)thirdGenderCount/totalCount;
			
			Logger.e("THREE_GENDER_PERCENTAGE", "femalePercentage :: "+femalePracentage+"%"+"malePracentage :: "+malePracentage+"%"+"thirdGenderPracentage ::"+thirdGenderPracentage+"%");
			
			long totalMaleSec = mSessionInfo.male_speaker_timer/1000;
			long totalFemaleSec = mSessionInfo.female_speaker_timer /1000;
			long totalThirdGenderSec = mSessionInfo.third_gender_speaker_timer /1000;
			long totalSec = totalMaleSec+totalFemaleSec+totalThirdGenderSec;
			// Each group's share of talk time, to be compared with its share of heads.
			double thirdGenderRatio = (double) totalThirdGenderSec / totalSec;
			double maleRatio = (double) totalMaleSec / totalSec;
			double femaleRatio = (double) totalFemaleSec / totalSec;
			
			Logger.e("THREE_GENDER_SPEAK", "thirdGenderRatio :: "+thirdGenderRatio+"maleRatio :: "+maleRatio+"femaleRatio ::"+femaleRatio);
			
			int femaleSlotsCount = mSessionInfo.female_slots;
			int maleSlotsCount = mSessionInfo.male_slots;
			int thirdGenderSlotsCount = mSessionInfo.third_gender_slots;
			int totalSlots = femaleSlotsCount + maleSlotsCount + thirdGenderSlotsCount;
			double thirdGenderSlotsRatio = (double)thirdGenderSlotsCount/totalSlots;
			double maleSlotsRatio = (double) maleSlotsCount / totalSlots;
			double femaleSlotsRatio = (double) femaleSlotsCount / totalSlots;
			Logger.e("THREE_GENDER_SLOTS", "thirdGenderSlotsRatio :: "+thirdGenderSlotsRatio+"maleSlotsRatio :: "+maleSlotsRatio+"femaleSlotsRatio :: "+femaleSlotsRatio);
			
			// Ten-scale value: talk-time share over head-count share, times 10, so 10 means a
			// group spoke exactly in proportion to its size. Example: women at 20% of the group
			// with 10% of the time give 5; men at 50% with 60% give 12.
			float tenScaleFemale = (float)((femaleRatio/femalePracentage)*10);
			float tenScaleMale = (float)((maleRatio/malePracentage)*10);
			float tenScaleThirdGender = (float)((thirdGenderRatio/thirdGenderPracentage)*10);
			float tenScaleMax = Math.max(tenScaleFemale,Math.max(tenScaleMale, tenScaleThirdGender));
			float tenScaleMin = Math.min(tenScaleFemale,Math.min(tenScaleMale, tenScaleThirdGender));
			
			Logger.e("THREE_GENDER_10_SCALE_SPEAK", "tenScaleFemale :: "+tenScaleFemale+"tenScaleMale :: "+tenScaleMale+
					"tenScaleThirdGender :: "+tenScaleThirdGender+"Maximum ::"+tenScaleMax+"Minumum ::"+tenScaleMin);
			
			
			// Slot values use the same form, slot share over head-count share times 10.
			float tenScaleThirdGenderSlots = (float)((thirdGenderSlotsRatio/thirdGenderPracentage)*10);
			float tenScaleFemaleSlots = (float)((femaleSlotsRatio/femalePracentage)*10);
			float tenScaleMaleSlots = (float)((maleSlotsRatio/malePracentage)*10);
			float tenScaleMaxSlot = Math.max(tenScaleFemaleSlots,Math.max(tenScaleMaleSlots, tenScaleThirdGenderSlots));
			float tenScaleMinSlot = Math.min(tenScaleFemaleSlots,Math.min(tenScaleMaleSlots, tenScaleThirdGenderSlots));
			
			Logger.e("THREE_GENDER_10_SCALE_SLOTS", "tenScaleFemaleSlots :: "+tenScaleFemaleSlots+"tenScaleMaleSlots :: "+tenScaleMaleSlots+
					"tenScaleThirdGenderSlots :: "+tenScaleThirdGenderSlots+"Maximum ::"+tenScaleMaxSlot+"Minimum ::"+tenScaleMinSlot);
			
			float ans;
			if(femalePracentage<malePracentage){
				// The three-gender count score uses only women and men: the smaller share over the
				// sum of both, times 20. With women 0.2 and men 0.5 this gives 0.2/0.7*20 ≈ 5.71,
				// which giveStar turns into 2 stars.
				ans=(femalePracentage/(femalePracentage+malePracentage))*2*10;
				Logger.e("TAG", "ANS::"+ans);
			}else{
				ans=(malePracentage/(femalePracentage+malePracentage))*2*10;
				Logger.e("TAG", "ANS::"+ans);
			}
			
			float timerAns;
			// When the lowest ten-scale value is below the highest minus 10, the score is 20 minus
			// the highest; otherwise it is the lowest. Example: values 5, 12 and 10 give 5, since
			// 5 is not below 2, so 1 star; a lowest of 1 and highest of 14 give 10 - 4 = 6.
			if((tenScaleMin)<tenScaleMax-10){
				
				timerAns=10-(tenScaleMax-10);
				Logger.e("TAG", "ANS::"+timerAns);
			}else{
				
				timerAns=tenScaleMin;
				Logger.e("TAG", "ANS::"+timerAns);
			}
			
			float slotAnsThreeSlot;
			// The slot score follows the same rule over the slot ten-scale values.
			if((tenScaleMinSlot)<tenScaleMaxSlot-10){
				
				slotAnsThreeSlot=10-(tenScaleMaxSlot-10);
				Logger.e("TAG", "ANS::"+slotAnsThreeSlot);
			}else{
				slotAnsThreeSlot=tenScaleMinSlot;
				Logger.e("TAG", "ANS::"+slotAnsThreeSlot);
			}
			
			float average = ((ans+timerAns)/2)*10;
			Logger.e("TAG", "AVERAGE ::"+average);
			Log.e("", " : "+ mSessionInfo.points);
			// The number shown is the stored points value taken from SessionInfo.
			ratio1Text.setText("" + mSessionInfo.points);
			
		
			int countStar = giveStar(ans);
			ratingCount.setRating(countStar);
			
			int timerStar = giveStar(timerAns);
			ratingTimer.setRating(timerStar);
			
			int sloatStar = giveStar(slotAnsThreeSlot);
			ratingSlots.setRating(sloatStar);
			
			//Speaker
			
			if(femaleRatio < maleRatio && thirdGenderRatio < maleRatio){
				
				// Group shares round 100 times the float share and time shares round 100 times the
				// double ratio, each to a whole percent.
				resultText.setText(getString(R.string.women_were) + (Math.round(100f*femalePracentage))
						+ getString(R.string.of_group) + (Math.round(100.00*femaleRatio))
						+ getString(R.string.of_time_l) + (Math.round(100f*thirdGenderPracentage)) 
						+ getString(R.string.of_group) + (Math.round(100.00*thirdGenderRatio))
						+ getString(R.string.of_tim));

			}else if(maleRatio < thirdGenderRatio && femaleRatio < thirdGenderRatio){
				
				resultText.setText(getString(R.string.men_were) + (Math.round(100f*malePracentage))
						+ getString(R.string.of_group) + (Math.round(100.00*maleRatio))
						+ getString(R.string.of_tim) +  getString(R.string.and_w_were)
						+ (Math.round(100f*femalePracentage)) + getString(R.string.of_group)
						+ (Math.round(100.00*femaleRatio)) + getString(R.string.of_tim));

			}else if(maleRatio < femaleRatio && thirdGenderRatio < femaleRatio){
				resultText.setText(getString(R.string.men_were) + (Math.round(100f*malePracentage))
						+ getString(R.string.of_group) + (Math.round(100.00*maleRatio))
						+ getString(R.string.of_time_l) + (Math.round(100f*thirdGenderPracentage))
						+ getString(R.string.of_group) + (Math.round(100.00*thirdGenderRatio))
						+ getString(R.string.of_tim));

			}else{
				resultText.setText("");
			}
		}
		else {
			Logger.e("TWO GENDER", "TWO GENDER");
			// TWO GENDER
			int femaleCount = mSessionInfo.no_of_female_speaker;
			int maleCount = mSessionInfo.no_of_male_speaker;
			int totalCount = femaleCount+ maleCount;
			float femalePracentage = (float)femaleCount/totalCount;
			float malePracentage = (float)maleCount/totalCount;
			
			Logger.e("TWO_GENDER_PERCENTAGE", "femalePercentage :: "+femalePracentage+"%"+"malePracentage :: "+malePracentage+"%");
			
			long totalMaleSec = mSessionInfo.male_speaker_timer/1000;
			long totalFemaleSec = mSessionInfo.female_speaker_timer /1000;
			long totalSec = totalMaleSec+totalFemaleSec;
			double femaleRatio = (double) totalFemaleSec / totalSec;
			double maleRatio = (double) totalMaleSec / totalSec;
			
			Logger.e("TWO_GENDER_SPEAK", "maleRatio :: "+maleRatio+"femaleRatio ::"+femaleRatio);
			
			int femaleSlotsCount = mSessionInfo.female_slots;
			int maleSlotsCount = mSessionInfo.male_slots;
			int totalSlots = femaleSlotsCount + maleSlotsCount;
			double maleSlotsRatio = (double) maleSlotsCount / totalSlots;
			double femaleSlotsRatio = (double) femaleSlotsCount / totalSlots;
			Logger.e("TWO_GENDER_SLOTS", "maleSlotsRatio :: "+maleSlotsRatio+"femaleSlotsRatio :: "+femaleSlotsRatio);
		
			// Count
			float ans;
			if(femalePracentage<malePracentage){
				// Two-gender count score is twice the smaller share times 10, so a 50/50 group
				// scores 10 and women at 0.3 score 6, which is 2 stars.
				ans=(2*femalePracentage)*10;
				Logger.e("TAG", "ANS::"+ans);
			}else{
				ans=(2*malePracentage)*10;
				Logger.e("TAG", "ANS::"+ans);
			}
			
			// Timer
			float timerAns;
			// When women's talk-time share is below their head-count share, the score is that
			// quotient times 10; otherwise the men's quotient is used. Example: women 0.3 of the
			// group speaking 30 of 120 seconds give 0.25/0.3*10 ≈ 8.33, which is 3 stars.
			if(femaleRatio/femalePracentage<1){
				timerAns=(float) ((femaleRatio/femalePracentage)*10);
				Logger.e("TAG", "ANS::"+timerAns);
			}else{
				timerAns=(float) ((maleRatio/malePracentage)*10);
				Logger.e("TAG", "ANS::"+timerAns);
			}
			
			//Slots
			float slotAns;
			// Slot score is twice the smaller slot share times 10; 4 against 6 slots gives 8,
			// which is 2 stars since 8 falls in the band above 5 up to 8.
			if((femaleSlotsRatio)<maleSlotsRatio){
				slotAns=(float) ((2*femaleSlotsRatio)*10);
				Logger.e("TAG", "ANS::"+slotAns);
			}else{
				slotAns=(float) ((2*maleSlotsRatio)*10);
				Logger.e("TAG", "ANS::"+slotAns);
			}
			float average = ((ans+timerAns)/2)*10;
			Logger.e("TAG", "AVERAGE ::"+average);
			Logger.e("", "View Session Ratio" + " : "+ mSessionInfo.points);
			ratio1Text.setText("" + mSessionInfo.points);
			
			int countStar = giveStar(ans);
			ratingCount.setRating(countStar);
			
			int timerStar = giveStar(timerAns);
			ratingTimer.setRating(timerStar);
			
			int sloatStar = giveStar(slotAns);
			ratingSlots.setRating(sloatStar);
			
			//Speaker
			if(femaleRatio<maleRatio){
				//Men speak more
				
				resultText.setText(getString(R.string.women_were)+ (Math.round(100f*femalePracentage))
						+ getString(R.string.of_group) 
						+ (Math.round(100.00*femaleRatio)) + getString(R.string.of_tim));

			}else{
				//Women speak at least as much
				
				resultText.setText(getString(R.string.men_were) + 
						(Math.round(100f*malePracentage)) 
						+ getString(R.string.of_group) + 
						(Math.round(100.00*maleRatio))
						+ getString(R.string.of_tim));
			}
		}
	}
	
	
	/**
	 * Maps a 0–10 score to stars. Up to 2.5 gives 0, above 2.5 up to 5 gives 1, above 5 up to 8
	 * gives 2, and above 8 gives 3. Each band includes its upper edge, so exactly 5 gives 1 star
	 * and exactly 8 gives 2; infinity gives 3.
	 */
	private int giveStar(float check){
		int star = 0;
		
		if (check <= 2.5) {
			star=0;
			Logger.e("STAR", " 0 STAR ");
		} else if (check > 2.5 && check <= 5) {
			star=1;
			Logger.e("STAR", " 1 STAR ");
		} else if (check > 5 && check <= 8) {
			star=2;
			Logger.e("STAR", " 2 STAR ");
		} else if (check > 8) {
			star=3;
			Logger.e("STAR", " 3 STAR ");
		} else {
			// reached only for NaN
			star=0;
			Logger.e("STAR", " NO STAR ");
		}
		
		return star;
	}
	
	/**
	 * Animates the ring's "progress" property to the target over duration milliseconds. The update
	 * listener writes each frame's value to the ring, and the end listener pins the final progress
	 * and only then sets the second value, which is never animated. listener may be null, and
	 * every caller here passes null.
	 */
	@SuppressLint("NewApi")
	private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener listener,
			final float progress,final float secondProgress, final int duration) {
		// With a single value, the animator takes the start from the property's current value at
		// run time.
		final ObjectAnimator mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

		@Override
		@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
		public void onAnimationStart(Animator animation) {
		}
		@Override
		public void onAnimationRepeat(Animator animation) {
		}
		@Override
		public void onAnimationEnd(Animator animation) {
		progressBar.setProgress(progress);
		progressBar.setSecond(secondProgress);
		}
		@Override
		public void onAnimationCancel(Animator animation) {
		}
		});
		if (listener != null) {
		mProgressBarAnimator.addListener(listener);
		}
		mProgressBarAnimator.reverse();
		mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(final ValueAnimator animation) {
		progressBar.setProgress((Float) animation.getAnimatedValue());
		}
		});
		mProgressBarAnimator.start();
		}
	/**
	 * Click listeners for both share views are attached only when the consumer key and secret are
	 * present; otherwise a toast is shown and the views do nothing. When the user is not signed
	 * in, this completes a sign-in that came back through the activity's intent as a callback URL,
	 * reading the verifier query parameter and exchanging it with the static request token.
	 */
	private void initView() {

		
		if(TextUtils.isEmpty(consumerKey)  || TextUtils.isEmpty(consumerSecret) ){
			Toast.makeText(getActivity(), getResources().getString(R.string.twitter_key_secret), Toast.LENGTH_SHORT).show();
		}
		else {
			boolean isTwitterLoggedIn = ((MainActivity)getActivity()).getPreferences().getBoolean("is_twitter_loggedin", false);
			
			
			// check if you are logged in or not
			if (isTwitterLoggedIn == true) {
				final String username = ((MainActivity)getActivity()).getPreferences().getString("twitter_user_name", "");
				Logger.e("", "twitter username:: " + username);
			} else {
				Uri uri = getActivity().getIntent().getData();
				// Only intent data that begins with the configured callback URL is treated as an
				// OAuth return.
				if (uri != null && uri.toString().startsWith(callbackUrl)) {
					String verifier = uri.getQueryParameter(oAuthVerifier);
					try {
						// Network calls on the UI thread, allowed by the policy set in
						// onCreateView; twitter and requestToken must have been set by an earlier
						// shareOnTwitterClick in this process.
						AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
						
						long userID = accessToken.getUserId();
						final User user = twitter.showUser(userID);
						final String username = user.getName();
						
						saveTwitterInfo(accessToken);
						Logger.e("", "twitter username:: " + username);
	 
					} catch (Exception e) {
						Logger.e("Failed to login Twitter!!", e.getMessage());
					}
				}
			}
			mRoot.findViewById(R.id.shareFacebook).setOnClickListener(this);
			mRoot.findViewById(R.id.shareTwitter).setOnClickListener(this);
		
		}
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
	        case R.id.shareFacebook:
	        	// The visible Facebook view forwards its click to the ShareButton from the layout,
	        	// then sets that button's link content.
	        	shareButton.performClick();
	        	shareOnFacebookClick();
	            break;	
	            
	        case R.id.shareTwitter:
	        	shareOnTwitterClick();
	            break;
	        default:
	            break;
	    }
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The verifier arrives as an extra keyed by the oAuthVerifier resource string;
		// saveTwitterInfo then stores the token and posts right away.
		if (resultCode == Activity.RESULT_OK && requestCode == WEBVIEW_REQUEST_CODE) {
			String verifier = data.getExtras().getString(oAuthVerifier);
			try {
				AccessToken accessToken = twitter.getOAuthAccessToken(requestToken, verifier);
				long userID = accessToken.getUserId();
				Logger.e("", "userID:: " + userID);
				saveTwitterInfo(accessToken);
			} catch (Exception e) {
				Logger.e("Twitter Login Failed", e.getMessage());
			}
		}
	}
	
	private void shareOnFacebookClick() {
		ShareLinkContent content = new ShareLinkContent.Builder()
		.setContentUrl(Uri.parse("http://se.share-site.example/"))
		.build();

		shareButton.setShareContent(content);
	}
	
	/**
	 * Until the preference flag is set, a click starts sign-in instead of posting, and the post
	 * then happens in saveTwitterInfo once the token comes back. When signed in, the status is the
	 * summary sentence, a period, the quoted session name and a fixed handle.
	 */
	public void shareOnTwitterClick() {
		boolean isTwitterLoggedIn = ((MainActivity)getActivity()).getPreferences().getBoolean("is_twitter_loggedin", false);
		if(isTwitterLoggedIn==false){
			// update config with twitter key and secret
			ConfigurationBuilder builder = new ConfigurationBuilder();
			builder.setOAuthConsumerKey(consumerKey);
			builder.setOAuthConsumerSecret(consumerSecret);
			Configuration configuration = builder.build();
			TwitterFactory factory = new TwitterFactory(configuration);
			twitter = factory.getInstance();
			try {
				// Blocking network call on the UI thread; on failure the stack trace is printed
				// and the web view is not opened.
				requestToken = twitter.getOAuthRequestToken(callbackUrl);
				final Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra(WebViewActivity.EXTRA_URL, requestToken.getAuthenticationURL());
				startActivityForResult(intent, WEBVIEW_REQUEST_CODE);
			} catch (TwitterException e) {
				e.printStackTrace();
			}
		}else{
			String status = ((TextView)mRoot.findViewById(R.id.resultText)).getText().toString() + ". \"" + mSessionInfo.session_name + "\" @ExampleAccount";
			if (status.trim().length() > 0) {
				new updateTwitterStatus().execute(status);
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.mEmpty), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Fetches the display name, then stores the token, secret, name and id, and last the
	 * is_twitter_loggedin flag, each with its own commit. A TwitterException from showUser leaves
	 * the preferences untouched and nothing is posted.
	 */
	private void saveTwitterInfo(AccessToken accessToken) {
		
		long userID = accessToken.getUserId();
		
		final User user;
		try {
			user = twitter.showUser(userID);
			final String username = user.getName();
			
			((MainActivity)getActivity()).getPreferences().edit().putString("oauth_token", accessToken.getToken()).commit();
			((MainActivity)getActivity()).getPreferences().edit().putString("oauth_token_secret",accessToken.getTokenSecret()).commit();
			((MainActivity)getActivity()).getPreferences().edit().putString("twitter_user_name", username).commit();
			((MainActivity)getActivity()).getPreferences().edit().putLong("twitter_id", accessToken.getUserId()).commit();
			((MainActivity)getActivity()).getPreferences().edit().putBoolean("is_twitter_loggedin", true).commit();
			
			String status = ((TextView)mRoot.findViewById(R.id.resultText)).getText().toString() + ". \"" + mSessionInfo.session_name + "\" @ExampleAccount";
			if (status.trim().length() > 0) {
				new updateTwitterStatus().execute(status);
			} else {
				Toast.makeText(getActivity(), getResources().getString(R.string.mEmpty), Toast.LENGTH_SHORT).show();
			}
			
		} catch (TwitterException e1) {
			e1.printStackTrace();
		}
	}
	
	/**
	 * Posts one status off the UI thread, with a progress dialog shown meanwhile; args[0] is the
	 * status text.
	 */
	class updateTwitterStatus extends AsyncTask<String, String, Void> {

		ProgressDialog pDialog;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Not cancelable, so the dialog stays until onPostExecute dismisses it.
			pDialog = new ProgressDialog(getActivity());
			pDialog.setMessage(getResources().getString(R.string.posting_twitter));
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(false);
			pDialog.show();
		}

		@Override
		protected Void doInBackground(String... args) {

			String status = args[0];
			try {
				ConfigurationBuilder builder = new ConfigurationBuilder();
				builder.setOAuthConsumerKey(consumerKey);
				builder.setOAuthConsumerSecret(consumerSecret);

				// Access Token
				String access_token = ((MainActivity)getActivity()).getPreferences().getString("oauth_token", "");
				// Access Token Secret
				String access_token_secret = ((MainActivity)getActivity()).getPreferences().getString("oauth_token_secret","");

				
				AccessToken accessToken = new AccessToken(access_token, access_token_secret);
				Twitter twitter = new TwitterFactory(builder.build()).getInstance(accessToken);

				// Update status
				StatusUpdate statusUpdate = new StatusUpdate(status);
								
				twitter4j.Status response = twitter.updateStatus(statusUpdate);
				
				Logger.d("Status", response.getText());

			} catch (TwitterException e) {
				Logger.d("Failed to post!", e.getMessage());
			}
			return null;
		}

		
		@Override
		protected void onPostExecute(Void result) {
			pDialog.dismiss();
			getActivity().runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getActivity(), getResources().getString(R.string.posted_twitter), Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	/**
	 * Reads the consumer key, secret, callback URL and verifier parameter name from string
	 * resources; it needs an attached activity.
	 */
	private void initTwitterConfigs() {
		consumerKey = getActivity().getResources().getString( R.string.twitter_consumer_key);
		consumerSecret = getActivity().getResources().getString( R.string.twitter_consumer_secret);
		callbackUrl = getActivity().getResources().getString(R.string.twitter_callback);
		oAuthVerifier = getActivity().getResources().getString(R.string.twitter_oauth_verifier);
	}
	
	/**
	 * The home item is consumed with only a log line; other items go to the superclass.
	 */
	@Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case android.R.id.home:
                Log.i("test", "pushed");
				return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }
	
}

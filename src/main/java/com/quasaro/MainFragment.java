/*
 * Tracks who speaks in a session: it counts speakers of each gender, counts turns (slots), and
 * times each gender's speaking with stop-watch clocks, showing the shares on two circular progress
 * bars. A tap on a gender icon goes through setGenderType, which banks the previous gender's live
 * stretch into its swap total, stamps a new start time and moves the shared updateTimerMethod tick
 * onto that gender's Handler; Gender.NONE banks and stops all clocks. Each tick updates that
 * gender's label and calls calculateTotalTimer for the total clock and timer bar, while count
 * changes call updateSlotsProgressbar for the count bar. The Done button copies counts, slots and
 * the parsed timer labels into a SessionInfo for SaveSessionFragment and then calls resetValues.
 * The GENDER_TYPE preference value 3 switches the screen, bars and reset to three genders, and a
 * full wake lock is held from onCreateView until onDestroyView.
 */
package com.quasaro;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dordaza.dordaza.R;
import com.quasaro.logger.Logger;
import com.quasaro.model.SessionInfo;
import com.quasaro.services.Utils;
import com.quasaro.view.HoloCircularProgressBar;

/**
 * Every button and icon in the layout, plus the mode toggle in two-gender mode, sends its clicks
 * to onClick below, which dispatches on the view id.
 */
public class MainFragment extends Fragment implements View.OnClickListener {
	private View mRoot;
	/**
	 * Count, timer and slot labels for each gender and for the totals; they are bound once in
	 * onCreateView and rewritten whenever the matching field changes.
	 */
	private TextView mMaleCountTextView, mFemaleCountTextView, mTotalCountTextView, mThirdGenderCountTextView;
	private TextView mMaleTimerTextView, mFemaleTimerTextView, mTotalTimerTextView, mThirdDordaZaTextView;
	private TextView mMaleSlotsTextView, mFemaleSlotsTextView, mTotalSlotsTextView, mThirdGenderSlotsTextView;
	private EditText mNewSessionEditText;
	private EditText mNoteEditText;
	/**
	 * Number of speakers per gender, changed by the plus and minus icons, by the first tap on a
	 * gender icon and by startSession; each of these paths moves mTotalCount by the same step, so
	 * it tracks their sum.
	 */
	private int mMaleCount = 0, mFemaleCount = 0, mThirdGenderCount = 0;
	/**
	 * Number of turns per gender: setGenderType adds one to the gender's slots and to mTotalSlots
	 * each time that gender is selected, so a gender that takes the floor three times has three
	 * slots.
	 */
	private int mMaleSlots = 0, mFemaleSlots = 0 , mThirdGenderSlots = 0;
	private int mTotalCount = 0, mTotalSlots = 0; 
	private HoloCircularProgressBar mHoloCircularProgressBarCount;
	private HoloCircularProgressBar mHoloCircularProgressBarTimer;
	/**
	 * Gender whose clock is running; Gender.NONE means all three clocks are stopped.
	 * updateTimerMethod reads it on each run to decide which clock to advance.
	 */
	private Gender genderType = Gender.NONE;
	private ImageView mModeImageView;
	private String TAG = "MainFragment";

	/**
	 * Uptime at which the current speaking stretch of each gender began, stamped by setGenderType
	 * when that gender is selected.
	 */
	private long mMaleStartTime = 0L;
	private long mFemaleStartTime = 0L;
	private long mThirdGenderStartTime = 0L;

	/**
	 * One Handler per gender; the selected gender's Handler keeps reposting the shared
	 * updateTimerMethod, and removing the callbacks from the other two stops their ticking.
	 */
	private Handler mMaleHandler = new Handler();
	private Handler mFemaleHandler = new Handler();
	private Handler mThirdGenderHandler = new Handler();

	/**
	 * Length of the stretch now in progress, recomputed on every tick as uptime minus the start
	 * time.
	 */
	private long mMaleTimeInMillies = 0L;
	private long mFemaleTimeInMillies = 0L;
	private long mThirdGenderTimeInMillies = 0L;

	/**
	 * Sum of finished stretches. A stretch is added here when another gender is selected or
	 * Gender.NONE is set, so a gender that spoke for 5 s and then 3 s holds 8000 here.
	 */
	private long mMaleTimeSwap = 0L;
	private long mFemaleTimeSwap = 0L;
	private long mThirdGenderTimeSwap = 0L;

	/**
	 * Banked plus live time, the value shown and used for the ratios: 8000 banked and 2000 running
	 * give 10000, shown as 0:10.
	 */
	private long mMaleFinalTime = 0L;
	private long mFemaleFinalTime = 0L;
	private long mThirdGenderFinalTime = 0L;
	/**
	 * Start times and accumulators for MaleupdateTimerMethod and FeMaleupdateTimerMethod, which
	 * run on myHandler; resetValues zeroes the accumulators along with the per-gender clocks.
	 */
	private long startTimeM;
	private long startTimeF;
    private boolean mSpeaking=false, fSpeaking=false;
    private Handler myHandler = new Handler();
	long MaletimeSwap,femaletimerratio, maletimerratio;
	long FeMaletimeSwap;
	long MaletimeInMillies;
	long FeMaletimeInMillies;
	long MalefinalTime;
	long FeMalefinalTime;
	boolean maleslots=false, femaleslots=false,m=false,f=false;
	boolean answerYes = false;
	long totaltimer;
	/**
	 * stopWatchPaus is true while a gender clock runs and false after Gender.NONE; setGenderType
	 * banks the previous gender's stretch only when it is true, because the NONE branch has
	 * already banked it otherwise. The Pusht flags mark which gender is running so NONE knows
	 * whose stretch to bank.
	 */
	private Boolean stopWatchPaus = true,malePusht=false,femalePusht=false,thirdPusht=false;
	/**
	 * Gender selected last: 0 male, 1 female, 2 third, -1 before any selection, so the first
	 * selection matches no branch and banks nothing. Gender.NONE and resetValues leave it
	 * unchanged.
	 */
	private int latestPusht=-1;
	Handler removMalehandler = new Handler();
	Handler removeFemalehandler =new Handler();
	/**
	 * Ticks the female clock of the myHandler timer set: time since startTimeF plus
	 * FeMaletimeSwap, the combined total with MalefinalTime, and the female share drawn on the
	 * timer bar.
	 */
	private Runnable FeMaleupdateTimerMethod  = new Runnable() {

		@Override
		public void run() {

			FeMaletimeInMillies = SystemClock.uptimeMillis() - startTimeF;
			FeMalefinalTime = FeMaletimeSwap + FeMaletimeInMillies;
			totaltimer=MalefinalTime + FeMalefinalTime;
			// Integer percentage, truncated: 10000 ms female out of a 40000 ms total gives 25,
			// animated as 0.25.
			femaletimerratio=FeMalefinalTime * 100 / totaltimer;
			float progressbarWidthTimer = femaletimerratio;
			animate(mHoloCircularProgressBarTimer,null, progressbarWidthTimer/100, 1000);

			// Whole minutes and zero-padded seconds: 125000 ms gives 125 s, then 2 and 5, shown as
			// 2:05.
			int secs = (int) (FeMalefinalTime / 1000);
			int mins = secs / 60;
			secs = secs % 60;
			mFemaleTimerTextView.setText(mins + ":" + String.format("%02d", secs));
			
			long totalSecs = totaltimer / 1000;
			long totalMins = totalSecs / 60;
			totalSecs = totalSecs % 60;
			mTotalTimerTextView.setText(totalMins + ":" + String.format("%02d", totalSecs));
			
			// A delay of zero puts the runnable straight back on the queue, so it runs again on
			// the next pass of the looper.
			myHandler.postDelayed(this, 0);

		}
	};

	/**
	 * Same steps as the female runnable, but advances MalefinalTime from startTimeM and
	 * MaletimeSwap; the bar still shows the female share of totaltimer, so male speech lowers it.
	 */
	private Runnable MaleupdateTimerMethod  = new Runnable() {

		@Override
		public void run() {

			try{
				MaletimeInMillies = SystemClock.uptimeMillis() - startTimeM;
				MalefinalTime = MaletimeSwap + MaletimeInMillies;
				totaltimer=MalefinalTime + FeMalefinalTime;
				femaletimerratio=FeMalefinalTime * 100 / totaltimer;
				float progressbarWidthTimer = femaletimerratio;
				animate(mHoloCircularProgressBarTimer,null, progressbarWidthTimer/100, 1000);

				int secs = (int) (MalefinalTime / 1000);
				int mins = secs / 60;
				secs = secs % 60;
				mMaleTimerTextView.setText(mins + ":" + String.format("%02d", secs));

				long totalSecs = totaltimer / 1000;
				long totalMins = totalSecs / 60;
				totalSecs = totalSecs % 60;
				mTotalTimerTextView.setText(totalMins + ":" + String.format("%02d", totalSecs));
				myHandler.postDelayed(this, 0);
			
			}catch(Exception e){
			}
		}
	};
	
	 /**
	  * Removes any queued MaleupdateTimerMethod from myHandler, then removes itself from
	  * removMalehandler, so running it ends the male tick chain.
	  */
	 Runnable removeMaleUpdate = new Runnable(){

			@Override
			public void run() {
				myHandler.removeCallbacks(MaleupdateTimerMethod);
				removMalehandler.removeCallbacks(removeMaleUpdate);
			}
			
		};

		
		 /**
		  * Female counterpart of removeMaleUpdate, ending the FeMaleupdateTimerMethod chain on
		  * myHandler.
		  */
		 Runnable removeFemaleUpdate = new Runnable(){

				@Override
				public void run() {
					myHandler.removeCallbacks(FeMaleupdateTimerMethod);
					removeFemalehandler.removeCallbacks(removeFemaleUpdate);
				}
				
			};
			
	/**
	 * Clock tick shared by the three gender Handlers. It switches on genderType rather than on the
	 * Handler that posted it, so it advances the gender now selected and reposts itself on that
	 * gender's Handler. Under Gender.NONE it reposts nothing, so a stray run ends the chain.
	 */
	private Runnable updateTimerMethod = new Runnable() {

        public void run() {
            switch (genderType) {
                case MALE:
                    mMaleTimeInMillies = SystemClock.uptimeMillis() - mMaleStartTime;
                    mMaleFinalTime = mMaleTimeSwap + mMaleTimeInMillies;

                    // The int cast keeps whole seconds: 61999 ms shows as 1:01.
                    int seconds = (int) (mMaleFinalTime / 1000);
                    int minutes = seconds / 60;
                    seconds = seconds % 60;

                    mMaleTimerTextView.setText(""+minutes + ":" + String.format("%02d", seconds));
                    mMaleHandler.postDelayed(this, 0);
                    break;
                case FEMALE:
                    mFemaleTimeInMillies = SystemClock.uptimeMillis() - mFemaleStartTime;
                    mFemaleFinalTime = mFemaleTimeSwap + mFemaleTimeInMillies;

                    int secondsF = (int) (mFemaleFinalTime / 1000);
                    int minutesF = secondsF / 60;
                    secondsF = secondsF % 60;

                    mFemaleTimerTextView.setText(""+minutesF + ":" + String.format("%02d", secondsF));
                    mFemaleHandler.postDelayed(this, 0);
                    break;
                case THIRD_GENDER:
                    mThirdGenderTimeInMillies = SystemClock.uptimeMillis() - mThirdGenderStartTime;
                    mThirdGenderFinalTime = mThirdGenderTimeSwap + mThirdGenderTimeInMillies;

                    int secondsT = (int) (mThirdGenderFinalTime / 1000);
                    int minutesT = secondsT / 60;
                    secondsT = secondsT % 60;

                    mThirdDordaZaTextView.setText(""+minutesT + ":" + String.format("%02d", secondsT));
                    mThirdGenderHandler.postDelayed(this, 0);
                    break;
                default:
                    break;
            }
			// Runs on every tick, including under NONE, so the total clock and the timer bar
			// follow the gender clocks.
			calculateTotalTimer();
		}

	};

	/**
	 * Static, so one lock reference is shared by all instances; onCreateView acquires a new lock
	 * each time it builds the view and onDestroyView releases it. FULL_WAKE_LOCK keeps the screen
	 * and CPU on while the view exists.
	 */
	protected static PowerManager.WakeLock wakeLock;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated without a parent; the returned root is attached by the fragment host.
		mRoot = inflater.inflate(R.layout.fragment_main, null);
		
		wakeLock = ((PowerManager)getActivity().getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.FULL_WAKE_LOCK, "DoNotSleep");
        wakeLock.acquire();
        
		((MainActivity) getActivity()).setActionbarTitle(getString(R.string.menu_dordaza), View.GONE);
		// The session-name field lives in the activity's custom action bar view and takes the
		// place of the hidden title; Done and the mode toggle read the name from it.
		getActivity().getActionBar().getCustomView().findViewById(R.id.title).setVisibility(View.GONE);
		mNewSessionEditText = (EditText) getActivity().getActionBar().getCustomView().findViewById(R.id.newSessionEditText);
		mNewSessionEditText.setVisibility(View.VISIBLE);
		mNoteEditText = (EditText) mRoot.findViewById(R.id.noteEditText);
		// The same asset font for the name and note fields; its asset path comes from a string
		// resource.
		Typeface tf = Typeface.createFromAsset(getActivity().getAssets(), getString(R.string.font_normal));
		mNewSessionEditText.setTypeface(tf);
		mNoteEditText.setTypeface(tf);

		mMaleCountTextView = (TextView) mRoot.findViewById(R.id.maleCount);
		mFemaleCountTextView = (TextView) mRoot.findViewById(R.id.femaleCount);
		mThirdGenderCountTextView = (TextView) mRoot.findViewById(R.id.thirdGenderCount);
		mTotalCountTextView = (TextView) mRoot.findViewById(R.id.totalCount);
		mMaleTimerTextView = (TextView) mRoot.findViewById(R.id.maleTimer);
		mFemaleTimerTextView = (TextView) mRoot.findViewById(R.id.femaleTimer);
		mThirdDordaZaTextView = (TextView) mRoot.findViewById(R.id.thirdDordaZa);
		mTotalTimerTextView = (TextView) mRoot.findViewById(R.id.totalTimer);
		mMaleSlotsTextView = (TextView) mRoot.findViewById(R.id.maleSlots);
		mFemaleSlotsTextView = (TextView) mRoot.findViewById(R.id.femaleSlots);
		mThirdGenderSlotsTextView = (TextView) mRoot.findViewById(R.id.thirdGenderSlots);
		mTotalSlotsTextView = (TextView) mRoot.findViewById(R.id.totalSlots);

		// Tapping the name field clears its hint when a user is signed in; otherwise it only shows
		// a toast.
		mNewSessionEditText.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(checkIfSignedIn()){
				mNewSessionEditText.setHint("");
				}else{
					Toast.makeText(getActivity(), getString(R.string.user_notSigned), Toast.LENGTH_SHORT).show();
				}
			}

		});
        mNewSessionEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // GENDER_TYPE is read with default 2; the value 3 turns on the third-gender row, count and
        // icon. In that case mModeImageView stays null and the auto toggle gets no listener here,
        // so switchMode is reached only in two-gender mode.
        if(((MainActivity)getActivity()).getPreferences().getInt(Utils.GENDER_TYPE, 2)==3){
            mRoot.findViewById(R.id.thirdGenderLayout).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.thirdGenderCountInternal).setVisibility(View.VISIBLE);
            mRoot.findViewById(R.id.thirdGenderIcon).setVisibility(View.VISIBLE);
		}else{
            mModeImageView = (ImageView)
                    getActivity().getActionBar().getCustomView().findViewById(R.id.autoToggleImage);
            mModeImageView.setOnClickListener(this);
        }
		
		
		// All counting, timing and session buttons share this fragment's onClick.
		mRoot.findViewById(R.id.minusMaleIcon).setOnClickListener(this);
		mRoot.findViewById(R.id.plusMaleIcon).setOnClickListener(this);
		mRoot.findViewById(R.id.minusFemaleIcon).setOnClickListener(this);
		mRoot.findViewById(R.id.plusFemaleIcon).setOnClickListener(this);

        mRoot.findViewById(R.id.minusThirdGenderIcon).setOnClickListener(this);
        mRoot.findViewById(R.id.plusThirdGenderIcon).setOnClickListener(this);


		mRoot.findViewById(R.id.reset).setOnClickListener(this);
		mRoot.findViewById(R.id.pause).setOnClickListener(this);
		mRoot.findViewById(R.id.done).setOnClickListener(this);
		
		
		mRoot.findViewById(R.id.maleIcon).setOnClickListener(this);
		mRoot.findViewById(R.id.femaleIcon).setOnClickListener(this);
        mRoot.findViewById(R.id.thirdGenderIcon).setOnClickListener(this);
		mRoot.findViewById(R.id.startSession).setOnClickListener(this);

		// Two circular bars: the count bar shows speaker shares and the timer bar speaking-time
		// shares; both start at the even split set below.
		mHoloCircularProgressBarCount = (HoloCircularProgressBar) mRoot.findViewById(R.id.holoCircularProgressBarCount);
		mHoloCircularProgressBarCount.setMarkerEnabled(false);
		mHoloCircularProgressBarCount.setWheelSize(14);
		mHoloCircularProgressBarCount.setProgressColor(Color.rgb(113, 209, 200));
		mHoloCircularProgressBarCount.setProgressBackgroundColor(Color.rgb(221, 179, 0));
		mHoloCircularProgressBarTimer = (HoloCircularProgressBar) mRoot.findViewById(R.id.holoCircularProgressBarTimer);
		mHoloCircularProgressBarTimer.setMarkerEnabled(false);
		mHoloCircularProgressBarTimer.setWheelSize(16);
		mHoloCircularProgressBarTimer.setProgressColor(Color.rgb(113, 209, 200));
		mHoloCircularProgressBarTimer.setProgressBackgroundColor(Color.rgb(221, 179, 0));

        // Even split for three genders: progress covers female plus third (about 2/3) and second
        // marks the third-gender part (about 1/3), the same layout calculateTotalTimer and
        // updateSlotsProgressbar use. With two genders the split is 0.5.
        if(((MainActivity)getActivity()).getPreferences().getInt(Utils.GENDER_TYPE, 2) == 3){
            mHoloCircularProgressBarTimer.setProgress(0.66f);
            mHoloCircularProgressBarTimer.setSecond(0.33f);
            mHoloCircularProgressBarCount.setProgress(0.66f);
            mHoloCircularProgressBarCount.setSecond(0.33f);
        }else{
            mHoloCircularProgressBarTimer.setProgress(0.5f);
            mHoloCircularProgressBarCount.setProgress(0.5f);
        }

        // The Start button is shown only while the toggle's tag is not "1", matching what
        // switchMode does on each flip.
        if(((String)getActivity().getActionBar().getCustomView().findViewById(R.id.autoToggleImage).getTag()).equalsIgnoreCase("1")){
			mRoot.findViewById(R.id.startSession).setVisibility(View.GONE);
		}else{
			mRoot.findViewById(R.id.startSession).setVisibility(View.VISIBLE);
		}
		
		return mRoot;
	}
	
	/**
	 * Releases the lock taken in onCreateView, so the screen may sleep once this view is gone.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		 wakeLock.release();
	}

	/**
	 * Animates the bar's progress property toward progress. The end listener pins the exact target
	 * after the last frame, the optional listener l is attached as well, and the update listener
	 * writes each animated value to the bar.
	 */
	@SuppressLint("NewApi") private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener l, final float progress, int duration) {
		ObjectAnimator mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
		mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

			@Override
			public void onAnimationCancel(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				progressBar.setProgress(progress);
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			@TargetApi(Build.VERSION_CODES.HONEYCOMB)
			public void onAnimationStart(Animator animation) {
			}

		});
		if (l != null) {
			mProgressBarAnimator.addListener(l);
		}
		mProgressBarAnimator.reverse();
		mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				progressBar.setProgress((Float) animation.getAnimatedValue());
			}
		});
		mProgressBarAnimator.start();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	public Gender getGenderType() {
		return genderType;
	}

    /**
     * Recomputes the timer bar and the total clock from the three FinalTime fields, each cut to
     * whole seconds before summing.
     */
    private void calculateTotalTimer(){
        int secondM = (int) (mMaleFinalTime / 1000);
        int secondF = (int)( mFemaleFinalTime / 1000);
        int secondTG = (int)(mThirdGenderFinalTime / 1000);

        int totalSec = secondF + secondM + secondTG;
        // The zero-total branches draw the even split instead of dividing by zero.
        if(((MainActivity)getActivity()).getPreferences()!=null && ((MainActivity)getActivity()).getPreferences().getInt(Utils.GENDER_TYPE, 2)==3){
            if(totalSec==0){
                animate(mHoloCircularProgressBarTimer,null, 0.66f,0.33f, 1000);
            }else{
                // Shares of the whole: 30 s male, 20 s female and 10 s third give a total of 60,
                // progress 0.5 (female plus third) and second 0.167 (third alone).
                double femaleRatio =((double)secondF / (double)totalSec);
                double thirdGenderRatio = ((double)secondTG / (double)totalSec);
                animate(mHoloCircularProgressBarTimer,null, (float)(femaleRatio+thirdGenderRatio),(float)thirdGenderRatio, 1000);
            }
        }else{
            if(totalSec==0){
                animate(mHoloCircularProgressBarTimer,null, 0.5f,0, 1000);
            }else{
                // Female share only: 30 s male and 10 s female give 0.25.
                double femaleRatio =((double)secondF / (double)totalSec);
                animate(mHoloCircularProgressBarTimer,null, (float)femaleRatio,0, 100);
            }
        }

        // Multiplying by 0.0166667, just above 1/60, and truncating gives whole minutes: 125 s
        // gives 2.08, so 2, and 125 % 60 leaves 5, shown as 2:05.
        int mins = (int) (0.0166667 * totalSec);
        totalSec = totalSec % 60;
        mTotalTimerTextView.setText(""+ mins + ":" + String.format("%02d", totalSec));


    }

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A timer restored in the back stack after the phone turned never made its view.
		if (mRoot != null)
			resetValues();
	}

	/**
	 * Makes genderType the running clock. A gender case updates the icons, counts a slot, banks
	 * the previous gender's live stretch into its swap, stamps a new start time and moves
	 * updateTimerMethod onto that gender's Handler. NONE banks whatever was running and stops all
	 * three Handlers.
	 */
	public void setGenderType(Gender genderType) {
		// Assigned first; updateTimerMethod reads it on its next run to pick the clock.
		this.genderType = genderType;
		switch (genderType) {
		case MALE:
			// Select male gender icon
			((ImageView) mRoot.findViewById(R.id.maleIcon)).setImageResource(R.drawable.male_icon_pause);
			((ImageView) mRoot.findViewById(R.id.femaleIcon)).setImageResource(R.drawable.female_icon);
            ((ImageView) mRoot.findViewById(R.id.thirdGenderIcon)).setImageResource(R.drawable.third_gender_icon);

			// Increment male slots
			mMaleSlots++;
			mMaleSlotsTextView.setText("" + mMaleSlots);
			mTotalSlots++;
			mTotalSlotsTextView.setText("" + mTotalSlots);
            femalePusht=false;
            thirdPusht=false;
            malePusht=true;
            // Bank the previous gender's stretch only while a clock was running: after Gender.NONE
            // that stretch is already in its swap, and adding it again would count it twice.
            // Example: female ran 4000 ms on top of 6000 banked, so its swap becomes 10000.
            if(stopWatchPaus) {
                if(latestPusht==1) {
                    mFemaleTimeSwap += mFemaleTimeInMillies;
                }else if(latestPusht==2) {
                    mThirdGenderTimeSwap += mThirdGenderTimeInMillies;
                }
            }
            stopWatchPaus=true;
            latestPusht =0;
			// Start timer
			mMaleStartTime = SystemClock.uptimeMillis();
			mMaleHandler.postDelayed(updateTimerMethod, 0);
			// Stops the other genders' ticks so only one clock advances.
			mFemaleHandler.removeCallbacks(updateTimerMethod);
            mThirdGenderHandler.removeCallbacks(updateTimerMethod);

			mRoot.findViewById(R.id.pause).setEnabled(true);
			break;
		case FEMALE:

			// Select female gender icon
			((ImageView) mRoot.findViewById(R.id.maleIcon)).setImageResource(R.drawable.male_icon);
			((ImageView) mRoot.findViewById(R.id.femaleIcon)).setImageResource(R.drawable.female_icon_pause);
            ((ImageView) mRoot.findViewById(R.id.thirdGenderIcon)).setImageResource(R.drawable.third_gender_icon);

			// Increment female slots
			mFemaleSlots++;
			mFemaleSlotsTextView.setText("" + mFemaleSlots);
			mTotalSlots++;
			mTotalSlotsTextView.setText("" + mTotalSlots);
            femalePusht=true;
            malePusht=false;
            thirdPusht=false;
			// Start timer
			mFemaleStartTime = SystemClock.uptimeMillis();
			mFemaleHandler.postDelayed(updateTimerMethod, 0);
            // Same banking rule as the male case, here for male (0) or third (2).
            if(stopWatchPaus){
                if(latestPusht==0) {
                    mMaleTimeSwap += mMaleTimeInMillies;
                }else if(latestPusht==2) {
                    mThirdGenderTimeSwap += mThirdGenderTimeInMillies;
                }
            }
            stopWatchPaus=true;
            latestPusht =1;
            mMaleHandler.removeCallbacks(updateTimerMethod);
            mThirdGenderHandler.removeCallbacks(updateTimerMethod);

			mRoot.findViewById(R.id.pause).setEnabled(true);
			break;
        case THIRD_GENDER:

            // Select third gender icon
            ((ImageView) mRoot.findViewById(R.id.maleIcon)).setImageResource(R.drawable.male_icon);
            ((ImageView) mRoot.findViewById(R.id.femaleIcon)).setImageResource(R.drawable.female_icon);
            ((ImageView) mRoot.findViewById(R.id.thirdGenderIcon)).setImageResource(R.drawable.third_gender_icon_pause);

            // Increment third gender slots
            mThirdGenderSlots++;
            mThirdGenderSlotsTextView.setText("" + mThirdGenderSlots);
            mTotalSlots++;
            mTotalSlotsTextView.setText("" + mTotalSlots);
            femalePusht=false;
            malePusht=false;
            thirdPusht=true;
            // Start timer
            mThirdGenderStartTime = SystemClock.uptimeMillis();
            mThirdGenderHandler.postDelayed(updateTimerMethod, 0);
            // Same banking rule, here for male (0) or female (1).
            if(stopWatchPaus) {
                if(latestPusht==0) {
                    mMaleTimeSwap += mMaleTimeInMillies;
                }else if(latestPusht==1) {
                    mFemaleTimeSwap += mFemaleTimeInMillies;
                }
            }

            stopWatchPaus=true;
            latestPusht =2;
            mMaleHandler.removeCallbacks(updateTimerMethod);
            mFemaleHandler.removeCallbacks(updateTimerMethod);

            mRoot.findViewById(R.id.pause).setEnabled(true);
            break;

        // Stops timing: Pause is disabled and stopWatchPaus cleared, so the next selection does
        // not bank this stretch a second time.
        case NONE:
        	mRoot.findViewById(R.id.pause).setEnabled(false);
        	stopWatchPaus=false;
			// Deselect all gender icons

			((ImageView) mRoot.findViewById(R.id.maleIcon)).setImageResource(R.drawable.male_icon);
			((ImageView) mRoot.findViewById(R.id.femaleIcon)).setImageResource(R.drawable.female_icon);
            ((ImageView) mRoot.findViewById(R.id.thirdGenderIcon)).setImageResource(R.drawable.third_gender_icon);

			// Banks the live stretch of the gender that was running. Calling NONE twice banks
			// nothing the second time, because the flags are cleared just below.
			if(malePusht){
				mMaleTimeSwap+= mMaleTimeInMillies;
			}else if(femalePusht) {
				mFemaleTimeSwap += mFemaleTimeInMillies;
			}else if(thirdPusht) {
				mThirdGenderTimeSwap += mThirdGenderTimeInMillies;
			}
			malePusht=false;femalePusht=false;thirdPusht=false;

			// Stop timers
			mMaleHandler.removeCallbacks(updateTimerMethod);
			mFemaleHandler.removeCallbacks(updateTimerMethod);
            mThirdGenderHandler.removeCallbacks(updateTimerMethod);
			break;
		default:
			break;
		}
	}

	/**
	 * True when Utils.validateString accepts the stored USER_ID, read with an empty default; the
	 * gender, plus and minus buttons check this first.
	 */
	public boolean checkIfSignedIn() {

		return Utils.validateString(((MainActivity) getActivity()).getPreferences().getString(Utils.USER_ID, ""));
	}
	/**
	 * Replaces this fragment with LoginFragment in content_frame, adding the change to the back
	 * stack under "DORDAZA_MAIN" so Back returns here, and tells the user why with a toast.
	 */
	private void goToLoginFragment(){
		LoginFragment loginFragment =new LoginFragment();
		FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
		fragmentTransaction.addToBackStack("DORDAZA_MAIN");
		fragmentTransaction.replace(R.id.content_frame, loginFragment);
		fragmentTransaction.commit();
		Toast.makeText(getActivity(), getString(R.string.user_notSigned), Toast.LENGTH_LONG).show();
	}
    @Override
	public void onClick(View v) {
        switch (v.getId()) {
            // The startSession tag holds "1" while stopped and "0" while running. Starting adds
            // one male and one female speaker to the counts and the total.
            case R.id.startSession: {
                String tagS = (String) v.getTag();
                // Starting: one male and one female speaker are added and Pause is enabled; no
                // gender clock starts here.
                if (tagS.equalsIgnoreCase("1")) {
                    mFemaleCount++;
                    mMaleCount++;
                    mTotalCount += 2;
                    mMaleCountTextView.setText("" + mMaleCount);
                    mFemaleCountTextView.setText("" + mFemaleCount);
                    mTotalCountTextView.setText("" + mTotalCount);
                    ((TextView) mRoot.findViewById(R.id.maleCountInternal)).setText("" + mMaleCount);
                    ((TextView) mRoot.findViewById(R.id.femaleCountInternal)).setText("" + mFemaleCount);
                    updateSlotsProgressbar();
                    mRoot.findViewById(R.id.pause).setEnabled(true);
                    mRoot.findViewById(R.id.startSession).setTag("0");
                    ((TextView) mRoot.findViewById(R.id.pause)).setText("Pause");
                    ((ImageView) mRoot.findViewById(R.id.startSession)).setImageResource(R.drawable.pause_session);
                    Logger.e("startSession", "startSession");
                } else {
                    // Stopping: Gender.NONE banks and stops any running clock, and the tag goes
                    // back to "1".
                    setGenderType(Gender.NONE);
                    mRoot.findViewById(R.id.startSession).setTag("1");
                    ((TextView) mRoot.findViewById(R.id.pause)).setText(getString(R.string.resume));
                    ((ImageView) mRoot.findViewById(R.id.startSession)).setImageResource(R.drawable.start_icon);
                }
            }
            break;
            case R.id.maleIcon:
                if (checkIfSignedIn()) {
                    // The first tap on a gender with no speakers adds one speaker, so a gender
                    // that gets time also has at least one speaker; later taps leave the count
                    // alone.
                    if (mMaleCount == 0) {
                        mMaleCount++;
                        mTotalCount++;
                        mMaleCountTextView.setText("" + mMaleCount);
                        mTotalCountTextView.setText("" + mTotalCount);
                        ((TextView) mRoot.findViewById(R.id.maleCountInternal)).setText("" + mMaleCount);
                        updateSlotsProgressbar();

                    }

                    // Tapping the running gender stops all clocks; tapping another gender moves
                    // the clock to it.
                    if (genderType == Gender.MALE)
                        setGenderType(Gender.NONE);
                    else
                        setGenderType(Gender.MALE);
                } else {
                    goToLoginFragment();
                }
                break;
            case R.id.femaleIcon:
                if (checkIfSignedIn()) {
                    if (mFemaleCount == 0) {
                        mFemaleCount++;
                        mFemaleCountTextView.setText("" + mFemaleCount);
                        mTotalCount++;
                        mTotalCountTextView.setText("" + mTotalCount);
                        ((TextView) mRoot.findViewById(R.id.femaleCountInternal)).setText("" + mFemaleCount);
                        updateSlotsProgressbar();
                    }
                    if (genderType == Gender.FEMALE)
                        setGenderType(Gender.NONE);
                    else
                        setGenderType(Gender.FEMALE);
                } else {
                    goToLoginFragment();
                }
                break;

            case R.id.thirdGenderIcon:
                if (checkIfSignedIn()) {
                    if (mThirdGenderCount == 0) {
                        mThirdGenderCount++;
                        mThirdGenderCountTextView.setText("" + mThirdGenderCount);
                        mTotalCount++;
                        mTotalCountTextView.setText("" + mTotalCount);
                        ((TextView) mRoot.findViewById(R.id.thirdGenderCountInternal)).setText("" + mThirdGenderCount);
                        updateSlotsProgressbar();
                    }
                    if (genderType == Gender.THIRD_GENDER)
                        setGenderType(Gender.NONE);
                    else
                        setGenderType(Gender.THIRD_GENDER);
                } else {
                    goToLoginFragment();
                }

                break;

            case R.id.minusMaleIcon:
                if (checkIfSignedIn()) {
                    // checkForUserError refuses to remove the last speaker of a gender that
                    // already has slots: slots 2 and count 1 show the error toast, while slots 0
                    // and count 1 drop to 0. The count > 0 guard keeps the count from going
                    // negative.
                    if (checkForUserError(mMaleSlots, mMaleCount)) {
                        if (mMaleCount > 0) {
                            mMaleCount--;
                            mMaleCountTextView.setText("" + mMaleCount);
                            mTotalCount--;
                            mTotalCountTextView.setText("" + mTotalCount);
                            ((TextView) mRoot.findViewById(R.id.maleCountInternal)).setText("" + mMaleCount);
                            updateSlotsProgressbar();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.user_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    goToLoginFragment();
                }
                break;
            case R.id.plusMaleIcon:
                if (checkIfSignedIn()) {
                    // Adds a speaker without touching slots or clocks.
                    mMaleCount++;
                    mMaleCountTextView.setText("" + mMaleCount);
                    mTotalCount++;
                    mTotalCountTextView.setText("" + mTotalCount);
                    ((TextView) mRoot.findViewById(R.id.maleCountInternal)).setText("" + mMaleCount);
                    updateSlotsProgressbar();
                } else {
                    goToLoginFragment();
                }
                break;
            case R.id.minusFemaleIcon:
                if (checkIfSignedIn()) {
                    if (checkForUserError(mFemaleSlots, mFemaleCount)) {
                        if (mFemaleCount > 0) {
                            mFemaleCount--;
                            mFemaleCountTextView.setText("" + mFemaleCount);
                            mTotalCount--;
                            mTotalCountTextView.setText("" + mTotalCount);
                            ((TextView) mRoot.findViewById(R.id.femaleCountInternal)).setText("" + mFemaleCount);
                            updateSlotsProgressbar();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.user_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    goToLoginFragment();
                }
                break;
            case R.id.plusFemaleIcon:
                if (checkIfSignedIn()) {
                    mFemaleCount++;
                    mFemaleCountTextView.setText("" + mFemaleCount);
                    mTotalCount++;
                    mTotalCountTextView.setText("" + mTotalCount);
                    ((TextView) mRoot.findViewById(R.id.femaleCountInternal)).setText("" + mFemaleCount);
                    updateSlotsProgressbar();
                }
                break;

            case R.id.minusThirdGenderIcon:
                if (checkIfSignedIn()) {
                    if (checkForUserError(mThirdGenderSlots, mThirdGenderCount)) {
                        if (mThirdGenderCount > 0) {
                            mThirdGenderCount--;
                            mThirdGenderCountTextView.setText("" + mThirdGenderCount);
                            mTotalCount--;
                            mTotalCountTextView.setText("" + mTotalCount);
                            ((TextView) mRoot.findViewById(R.id.thirdGenderCountInternal)).setText("" + mThirdGenderCount);
                            updateSlotsProgressbar();
                        }
                    } else {
                        Toast.makeText(getActivity(), getActivity().getString(R.string.user_error), Toast.LENGTH_LONG).show();
                    }
                } else {
                    goToLoginFragment();
                }
                break;
            case R.id.plusThirdGenderIcon:
                if (checkIfSignedIn()) {
                    mThirdGenderCount++;
                    mThirdGenderCountTextView.setText("" + mThirdGenderCount);
                    mTotalCount++;
                    mTotalCountTextView.setText("" + mTotalCount);
                    ((TextView) mRoot.findViewById(R.id.thirdGenderCountInternal)).setText("" + mThirdGenderCount);
                    updateSlotsProgressbar();
                } else {
                    goToLoginFragment();
                }
                break;

            case R.id.reset:
                // Resets at once when nothing has been counted, otherwise asks first; No leaves
                // everything as it is.
                if (!checkIfInputExists())
                    resetValues();
                else
                    new AlertDialog.Builder(getActivity())
                            .setMessage(getString(R.string.reset_values))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    resetValues();
                                }
                            })
                            .setNegativeButton(getString(R.string.no), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .show();
                break;
            case R.id.pause:

                // In manual mode (tag not "1") Pause only flips the Start button's tag, label and
                // icon and leaves the clocks running; in auto mode it stops them through
                // Gender.NONE.
                String tagA = (String) getActivity().getActionBar().getCustomView().findViewById(R.id.autoToggleImage).getTag();
                if (!tagA.equalsIgnoreCase("1")) {
                    String tagB = (String) mRoot.findViewById(R.id.startSession).getTag();
                    if (tagB.equalsIgnoreCase("1")) {
                        mRoot.findViewById(R.id.startSession).setTag("0");
                        ((TextView) mRoot.findViewById(R.id.pause)).setText("Pause");
                        ((ImageView) mRoot.findViewById(R.id.startSession)).setImageResource(R.drawable.pause_session);
                    } else {
                        // pausing
                        mRoot.findViewById(R.id.startSession).setTag("1");
                        ((TextView) mRoot.findViewById(R.id.pause)).setText("Resume");
                        ((ImageView) mRoot.findViewById(R.id.startSession)).setImageResource(R.drawable.start_icon);
                    }
                } else {
                    setGenderType(Gender.NONE);
                }
                break;
            case R.id.done:

                // Speakers are required only in auto mode: there a total of zero speakers blocks
                // the save, while manual mode passes this check with any count.
                boolean totalCount = true;
                String autoToggleTag = (String) getActivity().getActionBar().getCustomView().findViewById(R.id.autoToggleImage).getTag();
                if (autoToggleTag.equalsIgnoreCase("1") && mTotalCount <= 0) {
                    totalCount = false;
                } else {
                    totalCount = true;
                }

                if (Utils.validateString(((MainActivity) getActivity()).getPreferences().getString(Utils.USER_ID, ""))) {
                    // Saving needs a valid session name, the speaker check above and at least one
                    // slot.
                    if (Utils.validateString(mNewSessionEditText.getText().toString()) && totalCount== true && mTotalSlots > 0) {
                        SessionInfo sessionInfo = new SessionInfo();
                        String sessionNameUpper = mNewSessionEditText.getText().toString();
                        // Capitalises the first letter only: "weekly panel" becomes "Weekly
                        // panel".
                        char first = Character.toUpperCase(sessionNameUpper.charAt(0));
                        sessionNameUpper = first+sessionNameUpper.substring(1);
                        sessionInfo.session_name=sessionNameUpper;
                        sessionInfo.notes = mNoteEditText.getText().toString();
                        sessionInfo.no_of_male_speaker = mMaleCount;
                        // Timers are parsed back from the label text, so the stored value has
                        // whole-second precision: "2:05" gives 125 s, stored as 125000 ms. A label
                        // showing "00:00" after a reset parses to 0.
                        String[] maleTimer = mMaleTimerTextView.getText().toString().split(":");
                        int totalMaleSec = Integer.parseInt(maleTimer[0]) * 60 + Integer.parseInt(maleTimer[1]);
                        sessionInfo.male_speaker_timer = totalMaleSec *1000;
                        sessionInfo.male_slots = mMaleSlots;
                        sessionInfo.no_of_female_speaker = mFemaleCount;
                        String[] femaleTimer = mFemaleTimerTextView.getText().toString().split(":");
                        int totalFemaleSec = Integer.parseInt(femaleTimer[0]) * 60 + Integer.parseInt(femaleTimer[1]);
                        sessionInfo.female_speaker_timer = totalFemaleSec*1000;
                        sessionInfo.female_slots = mFemaleSlots;

                        sessionInfo.no_of_third_gender_speaker = mThirdGenderCount;
                        String[] thirdDordaZa = mThirdDordaZaTextView.getText().toString().split(":");
                        int totalThirdGenderSec = Integer.parseInt(thirdDordaZa[0]) * 60 + Integer.parseInt(thirdDordaZa[1]);
                        sessionInfo.third_gender_speaker_timer = totalThirdGenderSec*1000;
                        sessionInfo.third_gender_slots = mThirdGenderSlots;

                       // The GENDER_TYPE preference is stored as its decimal text, so 3 becomes
                       // "3".
                       int two_three= ((MainActivity) getActivity()).getPreferences().getInt(Utils.GENDER_TYPE, 2);
                        sessionInfo.Two_Three=two_three+"";

                        SaveSessionFragment saveSessionFragment = new SaveSessionFragment();
                        Bundle bundle = new Bundle();
                        // SessionInfo travels as a Serializable argument under the key "session";
                        // the back stack entry lets the user return here.
                        bundle.putSerializable("session", sessionInfo);
                        saveSessionFragment.setArguments(bundle);
                        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                                .beginTransaction();
                        fragmentTransaction.addToBackStack("DORDAZA_MAIN");
                        fragmentTransaction.replace(R.id.content_frame, saveSessionFragment);
                        fragmentTransaction.commit();

                        // Runs after every value has been copied into sessionInfo, so clearing the
                        // screen does not change what is passed on.
                        resetValues();
                    } else {
                        // A missing name opens the name dialog; any other failure means no slots
                        // or, in auto mode, no speakers.
                        if(!Utils.validateString(mNewSessionEditText.getText().toString())) {
                            showEnterNameAlert();
                        }
                        else {

                            Utils.showMessageDialog(getActivity(), getString(R.string.invalid_participants));
                        }
                    }
                } else {
                    // Not signed in: the positive button is Cancel and does nothing, while the
                    // negative one opens LoginFragment the same way goToLoginFragment does,
                    // without its toast.
                    new AlertDialog.Builder(getActivity()).setMessage(getString(R.string.validate_save_session)).setPositiveButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setNegativeButton(getString(R.string.log_in), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            LoginFragment loginFragment =new LoginFragment();
                            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
                            fragmentTransaction.addToBackStack("DORDAZA_MAIN");
                            fragmentTransaction.replace(R.id.content_frame, loginFragment);
                            fragmentTransaction.commit();
                        }
                    }).show();
                }
                break;
            case R.id.autoToggleImage:
                String tag = (String) v.getTag();
                // If a name, a speaker or a slot is present, the user must choose between saving,
                // which clicks Done and runs its checks without switching mode, and switching mode
                // with the data kept; setCancelable(false) rules out dismissing without a choice.
                // With nothing entered the mode switches at once.
                if (Utils.validateString(mNewSessionEditText.getText().toString()) || (mTotalCount>0 || mTotalSlots>0)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setCancelable(false);
                    builder.setMessage(getResources().getString(R.string.save_session_alert));
                    builder.setPositiveButton(getResources().getString(R.string.title_save_session), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {

                            dialog.dismiss();
                            mRoot.findViewById(R.id.done).performClick();
                        }
                    });
                    builder.setNegativeButton(getResources().getString(R.string.continue_change), new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            dialog.dismiss();
                            switchMode(tag);
                        }
                    });
                    builder.create().show();
                } else {
                    switchMode(tag);
                }
                break;
            default:
                break;
        }
	}
    /**
     * Called only by the three minus buttons, with that gender's slots and count.
     */
    private boolean checkForUserError(int slots, int count){
        // Returns false when the gender already has slots and only one speaker left.
        if (slots<=0 || count!=1)
            return true;
        else
            return false;
    }
    /**
     * Last text confirmed in the name dialog; it is only copied into the name field.
     */
    String mNameForSession=null;

    /**
     * Flips the toggle's tag ("1" auto, "0" manual) and, as onCreateView does, shows the Start
     * button only in manual mode. Counts and clocks stay as they are.
     */
    private void switchMode(String tag) {
        String mode = tag.equalsIgnoreCase("1") ? "0" : "1";
        // mModeImageView is bound only in two-gender mode, the only mode in which the toggle's
        // listener leads here.
        mModeImageView.setTag(mode);
        mRoot.findViewById(R.id.startSession).setVisibility(mode.equals("1") ? View.GONE : View.VISIBLE);
    }

    /**
     * Asks for a session name when Done finds none. OK copies non-empty text into the action-bar
     * name field, otherwise shows a toast; Done is not pressed again, so saving takes a second
     * tap.
     */
    public void showEnterNameAlert() {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
        alertDialog.setMessage(getString(R.string.invalid_session_name));
        final EditText input = new EditText(getActivity());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(  LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        input.setLayoutParams(lp);
        alertDialog.setView(input);

        alertDialog.setPositiveButton("Ok",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        mNameForSession = input.getText().toString();
                        if(mNameForSession!=null){
                            if(mNameForSession.length()!=0){
                                mNewSessionEditText.setText(mNameForSession);
                        }else{
                            Toast.makeText(getActivity(), getString(R.string.enter_valid_name), Toast.LENGTH_SHORT).show();
                        }
                        }else{
                            Toast.makeText(getActivity(), getString(R.string.enter_valid_name), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
        alertDialog.setNegativeButton(getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

        alertDialog.show();

    }

    private boolean checkIfInputExists() {
		// With plain comparisons the non-short-circuit & gives the same result as &&: true as soon
		// as any count or slot is non-zero. Timers, the name and the note are not checked.
		if ((mMaleCount == 0 & mFemaleCount == 0 & mThirdGenderCount == 0 & mMaleSlots == 0 & mFemaleSlots == 0 & mThirdGenderSlots == 0))
			return false;
		else
			return true;
	}

	/**
	 * Clears name, note, counts, slots, clocks and bars, and returns Start to its stopped state.
	 * Gender.NONE is set first to stop the tick Handlers and clear the running flags; the fields
	 * it banks are zeroed just after. stopWatchPaus stays false, so the next gender selection
	 * banks nothing from the stale latestPusht.
	 */
	private void resetValues() {
		mNewSessionEditText.setText("");
		mNoteEditText.setText("");
		setGenderType(Gender.NONE);
		mMaleCount = 0;
		mFemaleCount = 0;
		mMaleSlots = 0;
		mFemaleSlots = 0;
		mTotalCount = 0;
		mTotalSlots = 0;
		mMaleCountTextView.setText("0");
		mFemaleCountTextView.setText("0");
		mTotalCountTextView.setText("0");
		mMaleTimerTextView.setText("00:00");
		mFemaleTimerTextView.setText("00:00");
		mTotalTimerTextView.setText("00:00");
		mMaleSlotsTextView.setText("0");
		mFemaleSlotsTextView.setText("0");
		mTotalSlotsTextView.setText("0");
		mMaleHandler.removeCallbacks(updateTimerMethod);
		mFemaleHandler.removeCallbacks(updateTimerMethod);
		// Also drops the myHandler runnables; their accumulators are zeroed further down, so both
		// timer sets start over.
		myHandler.removeCallbacks(MaleupdateTimerMethod);
		myHandler.removeCallbacks(FeMaleupdateTimerMethod);
		mMaleStartTime = 0L;
		mFemaleStartTime = 0L;
		mMaleTimeInMillies = 0L;
		mFemaleTimeInMillies = 0L;
		mMaleTimeSwap = 0L;
		mFemaleTimeSwap = 0L;
		mMaleFinalTime = 0L;
		mFemaleFinalTime = 0L;
		((TextView) mRoot.findViewById(R.id.maleCountInternal)).setText("0");
		((TextView) mRoot.findViewById(R.id.femaleCountInternal)).setText("0");

        // Third-gender count, slots and clock are cleared only in three-gender mode, where the
        // bars also return to the 0.66/0.33 split; in two-gender mode the bars return to 0.5.
        if(((MainActivity)getActivity()).getPreferences().getInt(Utils.GENDER_TYPE, 2) == 3){
            mThirdGenderCount = 0;
            mThirdGenderSlots = 0;
            mThirdGenderCountTextView.setText("0");
            mThirdDordaZaTextView.setText("00:00");
            mThirdGenderSlotsTextView.setText("0");

            ((TextView) mRoot.findViewById(R.id.thirdGenderCountInternal)).setText("0");

            // Stop timer
            mThirdGenderHandler.removeCallbacks(updateTimerMethod);
            mThirdGenderStartTime = 0L;
            mThirdGenderTimeInMillies = 0L;
            mThirdGenderTimeSwap = 0L;
            mThirdGenderFinalTime = 0L;
            animate(mHoloCircularProgressBarCount,null,0.66f,0.33f, 1000);
            animate(mHoloCircularProgressBarTimer,null,0.66f,0.33f, 1000);
        }else{
            animate(mHoloCircularProgressBarCount,null,0.5f,0, 1000);
            animate(mHoloCircularProgressBarTimer,null,0.5f,0, 1000);
        }

		totaltimer = 0L;
		MaletimeSwap =0L;
		MalefinalTime=FeMalefinalTime=MaletimeInMillies=FeMaletimeSwap=FeMaletimeInMillies=0;

		// Tag "1" marks the session stopped, so the next Start tap adds the opening speakers
		// again.
		mRoot.findViewById(R.id.startSession).setTag("1");
		((TextView) mRoot.findViewById(R.id.pause)).setText(getString(R.string.resume));
		((ImageView) mRoot.findViewById(R.id.startSession)).setImageResource(R.drawable.start_icon);
	}

	/**
	 * Redraws the count bar from speaker counts with the same share maths as calculateTotalTimer:
	 * 2 male, 1 female and 1 third give a total of 4, progress 0.5 and second 0.25; with two
	 * genders, 3 male and 1 female give 0.25. A zero total draws the even split.
	 */
	private void updateSlotsProgressbar(){
        if(((MainActivity)getActivity()).getPreferences().getInt(Utils.GENDER_TYPE, 2) == 3) {
            if(mTotalCount==0){
                animate(mHoloCircularProgressBarCount,null, 0.66f,0.33f, 1000);
            }else{
                double femaleRatio =((double)mFemaleCount / (double)mTotalCount);
                double thirdGenderRatio = ((double)mThirdGenderCount / (double)mTotalCount);

                animate(mHoloCircularProgressBarCount,null, (float)(femaleRatio+thirdGenderRatio),(float)thirdGenderRatio, 1000);
            }
        } else {
            if(mTotalCount==0){
                animate(mHoloCircularProgressBarCount,null, 0.5f,0, 1000);
            }else{
                double femaleRatio =((double)mFemaleCount / (double)mTotalCount);
                animate(mHoloCircularProgressBarCount,null,(float) femaleRatio,0, 1000);
            }
        }
	}

    /**
     * Like the four-argument animate, but also takes secondProgress, which is not animated: the
     * end listener sets it once, together with the final progress, so the second mark moves only
     * when the animation finishes.
     */
    @SuppressLint("NewApi") private void animate(final HoloCircularProgressBar progressBar, final Animator.AnimatorListener l, final float progress
            ,final float secondProgress, int duration) {
        ObjectAnimator mProgressBarAnimator = ObjectAnimator.ofFloat(progressBar, "progress", progress);
        mProgressBarAnimator.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                progressBar.setProgress(progress);
                progressBar.setSecond(secondProgress);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }

            @Override
            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            public void onAnimationStart(Animator animation) {
            }

        });
        if (l != null) {
            mProgressBarAnimator.addListener(l);
        }
        mProgressBarAnimator.reverse();
        mProgressBarAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progressBar.setProgress((Float) animation.getAnimatedValue());
            }
        });
        mProgressBarAnimator.start();
    }

}

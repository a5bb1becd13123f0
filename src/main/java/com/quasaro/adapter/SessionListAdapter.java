/*
 * Adapts a list of Parse session objects to history rows showing points out of 100, the session
 * name, a relative creation date and a one-line speaking-time summary. getView fills the row's
 * text views, wires the share button to open a small dialog, and then calls showResult. showResult
 * reads per-gender head counts, speaking times and speaking-turn counts from the session, derives
 * shares and ten-point scores, and writes only the summary sentence. It writes into resultTV, a
 * field that getView sets just before the call, so the two must run in that order.
 */
package com.quasaro.adapter;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dordaza.dordaza.R;
import com.quasaro.logger.Logger;
import com.quasaro.services.Utils;
import com.parse.ParseObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * @description List Adapter used for showing Session history
 * 
 */
public class SessionListAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater infalter;
	private List<ParseObject> mSessionList = new ArrayList<ParseObject>();
	/**
	 * Reassigned by every getView call and read by showResult, so it always refers to the row
	 * being built right now.
	 */
	TextView resultTV;
	View vi;
	/**
	 * Working values that showResult overwrites from the session on each call. They are fields, so
	 * between calls they hold the last row's numbers.
	 */
	int totalTimeMen = 0;
	int totalTimeWomen = 0;
	int femaleCount = 0;
	int maleCount = 0;
	int femaleSlotsCount = 0;
	int maleSlotsCount = 0;
	int countSessions = 0;
	int totalTimeThird = 0;
	int thirdCount = 0;
	int thirdSlotsCount = 0;

	// Opens the share dialog
	private View.OnClickListener mOnImageClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Log.i("test", "hej");
			CustomDialogClass cdd = new CustomDialogClass(SessionListAdapter.this.mContext);
			cdd.show();
		}
	};

	public SessionListAdapter(Context c, List<ParseObject> sessionList) {
		infalter = (LayoutInflater) c
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = c;
		mSessionList = sessionList;
	}

	public int getCount() {
		return mSessionList.size();
	}

	public Object getItem(int position) {
		return mSessionList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// vi is a field, so after each call it refers to the last row built.
		vi = convertView;

		if (vi == null)
			infalter = (LayoutInflater) mContext
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		vi = infalter.inflate(R.layout.row_session, null);

		TextView ratio1 = (TextView) vi.findViewById(R.id.sessionRatioText1);
		TextView ratio2 = (TextView) vi.findViewById(R.id.sessionRatioText2);
		resultTV = (TextView) vi.findViewById(R.id.resultTextRow);

		TextView sessionName = (TextView) vi.findViewById(R.id.sessionName);
		TextView sessionDate = (TextView) vi.findViewById(R.id.dateTimeSession);
		vi.findViewById(R.id.shareOnSocial).setOnClickListener(mOnImageClickListener);

		if (Utils.validateString("" + mSessionList.get(position).get("points")))
			ratio1.setText(mSessionList.get(position).get("points").toString());
		ratio2.setText("/" + 100);// Points out of 100
		try {
			if (Utils.validateString(mSessionList.get(position).getString(
					"name")))
				sessionName.setText(mSessionList.get(position).getString("name"));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (Utils.validateString(mSessionList.get(position).getCreatedAt()
				.toString())) {

			Calendar c1 = Calendar.getInstance();
			// Moving the calendar back one day gives yesterday's date, which is then compared as a
			// dd-MM-yyyy string.
			c1.add(Calendar.DAY_OF_YEAR, -1);
			SimpleDateFormat formatter2 = new SimpleDateFormat("dd-MM-yyyy");// formatter
			String yesterdaysDate = formatter2.format(c1.getTime());

			Calendar c2 = Calendar.getInstance();
			int todaysDate = c2.get(Calendar.DAY_OF_YEAR);
			SimpleDateFormat formatter3 = new SimpleDateFormat("yyyy");// formatter
			String year = formatter3.format(c2.getTime());

			Date date = mSessionList.get(position).getCreatedAt();
			SimpleDateFormat formatter = new SimpleDateFormat("dd-MM-yyyy");// formatter
			String formatedDate = formatter.format(date);

			SimpleDateFormat formatter4 = new SimpleDateFormat("yyyy");// formatter
			String yearSaved = formatter4.format(date);

			Calendar c = Calendar.getInstance();

			SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy");

			String todayDate = df.format(c.getTime());

			// Whole dd-MM-yyyy strings in the default time zone are compared, so the time of day
			// is ignored. Today and yesterday get words, an older date in the current year gets
			// "dd-MMM", and anything else gets "dd-MMM-yyyy".
			if (formatedDate.equals(todayDate))
				formatedDate = mContext.getResources().getString(R.string.today);
			else if (formatedDate.equals(yesterdaysDate))
				formatedDate = mContext.getResources().getString(
						R.string.yesterday);
			else if (year.equals(yearSaved)) {
				SimpleDateFormat formatter6 = new SimpleDateFormat("dd-MMM");
				formatedDate = formatter6.format(date);
			} else {
				SimpleDateFormat formatter7 = new SimpleDateFormat("dd-MMM-yyyy"); // if
																					// groups
																					// year
																					// is
																					// not
																					// same
																					// as
																					// current
																					// year
				formatedDate = formatter7.format(date);
			}
			sessionDate.setText(formatedDate);
		} else
			sessionDate.setText("");
		// This must run after resultTV has been set above, because showResult writes into it.
		showResult(position);
		return vi;
	}

	private void showResult(int position) {

		totalTimeMen = mSessionList.get(position).getInt("menTime");
		totalTimeWomen = mSessionList.get(position).getInt("womenTime");
		femaleCount = mSessionList.get(position).getInt("womenCount");
		maleCount = mSessionList.get(position).getInt("menCount");
		femaleSlotsCount = mSessionList.get(position)
				.getInt("womenSpeakCount");
		maleSlotsCount = mSessionList.get(position).getInt("menSpeakCount");
		totalTimeThird = mSessionList.get(position).getInt("thirdGenderTime");
		thirdCount = mSessionList.get(position).getInt("thirdGenderCount");
		thirdSlotsCount = mSessionList.get(position).getInt("thirdGenderSpeakCount");

		// With 2 women, 3 men and 0 third gender, the total is 5 and the shares are 0.4, 0.6 and
		// 0.0. If the total is 0, float division gives NaN instead of throwing.
		int totalCount = femaleCount + maleCount + thirdCount;
		// 2)Find Percentages of females, males and third gender in the meeting
		float femalePercentage = (float) femaleCount / totalCount;
		float malePracentage = (float) maleCount / totalCount;
		float thirdGenderPracentage = (float) thirdCount / totalCount;
		Logger.e("THREE_GENDER_PERCENTAGE","femalePercentage :: "+femalePercentage+"%"+"malePracentage :: "+malePracentage+"%"
				+"thirdGenderPracentage ::"+thirdGenderPracentage+"%");

		// Times are stored in milliseconds, and integer division truncates them to whole seconds.
		// For example, 125900 ms gives 125 s, so menMin is 2 and menSec is 5.
		long totalMaleSec=(totalTimeMen/1000);
		long totalFemaleSec=(totalTimeWomen/1000);
		long totalThirdGenderSec=(totalTimeThird/1000);
		
		long maleTimerTotalSeconds=(totalTimeMen/1000);
		long menMin = maleTimerTotalSeconds/60;
		long menSec = maleTimerTotalSeconds%60;
		long femaleTimerTotalSeconds=(totalTimeWomen/1000);
		long womenMin = femaleTimerTotalSeconds/60;
	    long womenSec = femaleTimerTotalSeconds%60;
	    long thirdTimerTotalSeconds=(totalTimeThird/1000);
		long thirdGenderMin = thirdTimerTotalSeconds/60;
	    long thirdGenderSec = thirdTimerTotalSeconds%60;
		
		long totalSec=totalMaleSec+totalFemaleSec+totalThirdGenderSec;
		// 3)Find total time spoken by third gender as percentage of total
		double thirdGenderRatio =(double)totalThirdGenderSec/totalSec;
			
		// 4)Find total time spoken by males as percentage of total
		double maleRatio = (double)totalMaleSec/totalSec;
			
		// 5)Find total time spoken by females as percentage of total
		double femaleRatio = (double)totalFemaleSec/totalSec;
		Logger.e("THREE_GENDER_SPEAK","thirdGenderRatio :: "+thirdGenderRatio+"maleRatio :: "+maleRatio+"femaleRatio ::"+femaleRatio);
		
		// 6) Find total of slots for each category
		int totalSlots=femaleSlotsCount+maleSlotsCount+thirdSlotsCount;
		
		// 7)Find total slots by third gender as percentage of total
		double thirdGenderSlotsRatio =(double)thirdSlotsCount/totalSlots;
			
		// 8)Find total slots by males as percentage of total
		double maleSlotsRatio = (double)maleSlotsCount/totalSlots;
			
		// 8)Find total slots by females as percentage of total
		double femaleSlotsRatio = (double)femaleSlotsCount/totalSlots;
		Logger.e("THREE_GENDER_SLOTS","thirdGenderSlotsRatio :: "+thirdGenderSlotsRatio+"maleSlotsRatio :: "+maleSlotsRatio+"femaleSlotsRatio :: "+femaleSlotsRatio);
		
		// 1) Calculate score on a scale of 10 where 10 means a gender's share matches its share of the group
		float tenScaleFemale = (float) ((femaleRatio/femalePercentage)*10);
		float tenScaleMale = (float) ((maleRatio/malePracentage)*10);
		float tenScaleThirdGender = (float) ((thirdGenderRatio/thirdGenderPracentage)*10);
		float tenScaleMax = Math.max(tenScaleFemale, Math.max(tenScaleMale, tenScaleThirdGender));
		float tenScaleMin = Math.min(tenScaleFemale, Math.min(tenScaleMale, tenScaleThirdGender));
		Logger.e("THREE_GENDER_10_SCALE_SPEAK","tenScaleFemale :: "+tenScaleFemale+"tenScaleMale :: "+tenScaleMale+"tenScaleThirdGender :: "+tenScaleThirdGender+"Maximum ::"+tenScaleMax+"Minumum ::"+tenScaleMin);
		// These are the same ten-point scores, but computed from speaking-turn shares instead of
		// time shares.
		float tenScaleThirdGenderSlots = (float) ((thirdGenderSlotsRatio/thirdGenderPracentage)*10);
		float tenScaleFemaleSlots = (float) ((femaleSlotsRatio/femalePercentage)*10);
		float tenScaleMaleSlots = (float) ((maleSlotsRatio/malePracentage)*10);
		float tenScaleMaxSlot = Math.max(tenScaleFemaleSlots, Math.max(tenScaleMaleSlots, tenScaleThirdGenderSlots));
		float tenScaleMinSlot = Math.min(tenScaleFemaleSlots, Math.min(tenScaleMaleSlots, tenScaleThirdGenderSlots));
		Logger.e("THREE_GENDER_10_SCALE_SLOTS","tenScaleFemaleSlots :: "+tenScaleFemaleSlots+"tenScaleMaleSlots :: "+tenScaleMaleSlots+"tenScaleThirdGenderSlots :: "+tenScaleThirdGenderSlots+"Maximum ::"+tenScaleMaxSlot+"Minimum ::"+tenScaleMinSlot);
		
		float count=0, timer=0, sloat=0, avg=0;
		
		// 2)Calculate composition index
		if(femalePercentage<malePracentage)
		{
			count = ((femalePercentage/(femalePercentage+malePracentage))*2)*10;
			Logger.e("TAG", "ANS::"+count);
		}
		else
		{
			count = ((malePracentage/(femalePercentage+malePracentage))*2)*10;
			Logger.e("TAG", "ANS::"+count);
		}
		

		// 3)Calculate talking time index
		if(tenScaleMin<tenScaleMax-10)
		{
			timer = 10-(tenScaleMax-10);
			Logger.e("TAG", "ANS::"+timer);
		}
		else
		{
			timer = (tenScaleMin);
			Logger.e("TAG", "ANS::"+timer);
		}
		

		// 4)TalkingSlotsindex
		if(tenScaleMinSlot<tenScaleMaxSlot-10)
		{
			sloat = 10-(tenScaleMaxSlot-10);
			Logger.e("TAG", "ANS::"+sloat);
		}
		else
		{
			sloat = (tenScaleMinSlot);
			Logger.e("TAG", "ANS::"+sloat);
		}
		
		// 5)Average the composition and talking time indexes to arrive at the final score
		avg = ((count+timer)/2)*10;
		Logger.e("TAG", "AVERAGE ::"+avg);

		//show the result
		if (femaleRatio < maleRatio)
			resultTV.setText(mContext.getResources().getString(R.string.women_were)+Math.round(femalePercentage*100)+mContext.getResources().getString(R.string.of_group)+Math.round(femaleRatio*100)+mContext.getResources().getString(R.string.of_tim));
		else if (femaleRatio > maleRatio)
			resultTV.setText(mContext.getResources().getString(R.string.men_were)+Math.round(malePracentage*100)+mContext.getResources().getString(R.string.of_group)+Math.round(maleRatio*100)+mContext.getResources().getString(R.string.of_tim));
//			..................For third gender..............//
		else if(thirdGenderRatio>0 && (femaleRatio>thirdGenderRatio || maleRatio>thirdGenderRatio)){
				resultTV.setText(mContext.getResources().getString(R.string.third_were)+Math.round(thirdGenderPracentage*100)+mContext.getResources().getString(R.string.of_group)+Math.round(thirdGenderRatio*100)+mContext.getResources().getString(R.string.of_tim));
				
		}
			
		else 
			resultTV.setText(mContext.getResources().getString(R.string.women_were)+Math.round(femalePercentage*100)+mContext.getResources().getString(R.string.of_group)+Math.round(femaleRatio*100)+mContext.getResources().getString(R.string.of_tim));

	
	}
	
	
	/**
	 * A title-less share dialog built from share_message_dialog, in which both image buttons send
	 * their clicks to onClick, and that handler dismisses the dialog for any id.
	 */
	public class CustomDialogClass extends Dialog implements
    android.view.View.OnClickListener {

		public Context c;
		public Dialog d;
		public ImageButton fb, tw;
	
		public CustomDialogClass(Context a) {
			super(a);
		
			this.c = a;
			
		
		}
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Must come before setContentView, or Android throws when the window feature is
			// requested.
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.share_message_dialog);
			fb =(ImageButton) findViewById(R.id.facebookShareIB);
			tw =(ImageButton) findViewById(R.id.twitterShareIB);
			
			fb.setOnClickListener(this);
			tw.setOnClickListener(this);
		
		}
		@Override
		public void onClick(View v) {
			// With only a default branch, each button simply closes the dialog.
			switch (v.getId()) {
			default:
		    	dismiss();
				break;
			}
			
		}
		
	
	}
	
	// holder pattern for the view
    protected static class RowViewHolder {
        public ImageButton shareImageIV;
    }

}

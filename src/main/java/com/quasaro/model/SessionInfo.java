package com.quasaro.model;

import com.parse.ParseGeoPoint;

import java.io.Serializable;

/**
 * One timed session, handed between the timer, save and view screens. Times are in milliseconds.
 */
public class SessionInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	public String session_name;
	public String notes;

	public int no_of_male_speaker;
	public int no_of_female_speaker;
	public int no_of_third_gender_speaker;

	public long male_speaker_timer;
	public long female_speaker_timer;
	public long third_gender_speaker_timer;

	public int male_slots;
	public int female_slots;
	public int third_gender_slots;

	/** "2" or "3", the gender types the session was timed with. */
	public String Two_Three;

	public String session_id;
	/** True when the session is public. */
	public boolean privacy;
	public String group_id;
	public int points;

	/** ParseGeoPoint is not Serializable, so the point is not kept when the session is saved. */
	public transient ParseGeoPoint geoPoint;
}

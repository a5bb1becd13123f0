/*
 * Lists the gender values the app can hold, including none.
 */
package com.quasaro;

public enum Gender{
	MALE,
	FEMALE,
	THIRD_GENDER,
	NONE
}

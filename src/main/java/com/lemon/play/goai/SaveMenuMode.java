package com.lemon.play.goai;

/**
 * How the save form fills its name field when no name is given.
 */
enum SaveMenuMode {
	/** Suggests a name made of the date and time. */
	SAVE_FORM_CURRENT,
	/** Leaves the field empty. */
	SAVE_FORM_WITHOUT_DATE;
}

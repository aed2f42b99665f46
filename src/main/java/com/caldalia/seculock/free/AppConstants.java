/*
 * Holds preference keys, activity-name tags, opening-mode codes and timing values shared across
 * the app. AppSettings passes these keys to PrefHelper for reads and writes. Some fields are
 * non-final statics, so they act as mutable state for the whole process.
 */
package com.caldalia.seculock.free;

public class AppConstants
{
	/**
	 * Interval of the alarm that checks the screen, in ms: 15 seconds.
	 */
	public static final long SERVICE_CHECK_INTERVAL = 15 * 1000;
	/**
	 * Key under which AppSettings stores whatever value is passed to setPasswordHash.
	 */
	public static final String APP_PASSWORD = "SECULOCK_PASSWORD";
	public static final String PASSWORD_SCREEN_BACKGROUND ="PASSWORD_SCREEN_BACKGROUND";
	
	public static final String APP_SECRETE_QUESTION = "SECULOCK_SECRETE_QUESTION";
	public static final String APP_SECRETE_ANSWER = "SECULOCK_SECRETE_ANSWER";
	public static final String APP_IS_FIRST_TIME_START = "APP_IS_FIRST_TIME_START";
	
	public static final String IS_ADMIN_RIGHTS = "IS_ADMIN_RIGHTS";
	public static final String OPENINGMODE="OPENING_MODE";
	
	public static final String KEY_SELECTED_PROFILE = "KEY_SELECTED_PROFILE";
	public static final String KEY_PROFILE_IS_ACTIVE = "KEY_PROFILE_IS_ACTIVE";
	
	/**
	 * Not final: shared mutable state that starts empty.
	 */
	public static String lastActivityLaunch="";

	public static String SeculockMainActivity="SeculockMainActivity";
	public static String SettingActivity="SettingActivity";
	public static String ProfileActivity="ProfileActivity";
	public static String ProfileAddActivity="ProfileAddActivity";
	public static String ProfileEditActivity="ProfileEditActivity";
	
	/**
	 * The opening-mode codes run from 1 to 6, and no two are equal.
	 */
	public static final int  SERVICE_MODE=2;
	public static final int WIDGET_ON_OFF_MODE=3;
	public static final int  WIDGET_PROFILE_MODE=4;
	public static final int  SPLASH_MODE=1;
	public static final int SECUAPP_MODE=5;
	public static final int SETTING_MODE=6;
	
	/**
	 * Both values are in milliseconds: 15000 is 15 s and 1000 is 1 s.
	 */
	public static final int SLEEP_TIME_DEVICE_OFF=15000;
	
	public static final int SLEEP_TIME_DEVICE_ON=1000;
	public static String PROFILE_NAME="";
	
}

/*
 * An Application subclass that, at process start, loads two condensed Roboto typefaces from assets
 * into static fields and fills the AppSettings cache. The static getters return null until
 * onCreate has run.
 */
package com.caldalia.seculock.free;

import android.app.Application;
import android.graphics.Typeface;

public class SeculockApplication extends Application 
{
	private static Typeface roboto;
	private static Typeface robotoBold;
	@Override
	public void onCreate() {
		super.onCreate();
		
		roboto = Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-Condensed.ttf");
        robotoBold = Typeface.createFromAsset(getApplicationContext().getAssets(), "Roboto-BoldCondensed.ttf");
        
        //Initialize Settings
        AppSettings.getInstance().initializeSettings(getApplicationContext());
	}

	public static Typeface getRoboto()
	{
		return roboto;
	}
	
	public static Typeface getRobotoBold()
	{
		return robotoBold;
	}
}

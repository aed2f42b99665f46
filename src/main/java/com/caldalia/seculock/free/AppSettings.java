/*
 * A process-wide singleton that keeps the user settings in memory, backed by SharedPreferences
 * through PrefHelper. initializeSettings loads every preference-backed field, and
 * SeculockApplication calls it in onCreate. Each setter updates its field and writes the same key
 * at once, so getters read memory only and never touch storage. Until initializeSettings runs,
 * getters return the field initializers.
 */
package com.caldalia.seculock.free;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.caldalia.seculock.free.util.PrefHelper;

public class AppSettings 
{		
		/**
		 * Created eagerly when the class loads, so getInstance needs no locking and always returns
		 * the same object.
		 */
		private static AppSettings instance = new AppSettings();
	
		//Application Settings
		private String passwordScreenBack="";
		private String passwordHash="";
		private int secreteQuestionIndex=0;
		private String secreteAnswer="";
		private boolean isAppFirstTimeStart=false;
		private String selectedProfile="";
		private boolean isProfileActive=false;
		/**
		 * Set once in the constructor; it is the only setting not backed by a preference.
		 */
		private final String adUnitId;

		
		//Get Instance
		public static AppSettings getInstance() 
		{
            return instance;
		}
		
		private AppSettings()
		{
			adUnitId="YOUR_AD_UNIT_ID";
		}
		
		
		public void  initializeSettings(Context context)
		{
			// Stored as an int: a missing key defaults to 1, so a fresh install counts as a first
			// start, and any other stored value reads as false.
			int firstTimeAppStart=PrefHelper.getInt(context, AppConstants.APP_IS_FIRST_TIME_START,1);
			if(firstTimeAppStart==1)
			{
				isAppFirstTimeStart=true;
			}
			else
			{
				isAppFirstTimeStart=false;
			}
			
			this.passwordScreenBack=PrefHelper.getString(context, AppConstants.PASSWORD_SCREEN_BACKGROUND,"");
			this.passwordHash=PrefHelper.getString(context,AppConstants.APP_PASSWORD,"");
			// A missing question index defaults to 0.
			this.secreteQuestionIndex=PrefHelper.getInt(context, AppConstants.APP_SECRETE_QUESTION, 0);
			this.secreteAnswer=PrefHelper.getString(context, AppConstants.APP_SECRETE_ANSWER,"");
			this.selectedProfile=PrefHelper.getString(context, AppConstants.KEY_SELECTED_PROFILE,"");
			this.isProfileActive=PrefHelper.getBoolean(context, AppConstants.KEY_PROFILE_IS_ACTIVE, false);
			
		}
		
		public boolean isAppFirstTimeStart()
		{
			return this.isAppFirstTimeStart;
		}
		
		/**
		 * Writes 1 or 0, matching the int encoding that initializeSettings reads.
		 */
		public void setAppFirstTimeStart(Context context,boolean isInitializeValue)
		{
			this.isAppFirstTimeStart=isInitializeValue;
			
			if(isAppFirstTimeStart)
			{
				PrefHelper.setInt(context, AppConstants.APP_IS_FIRST_TIME_START, 1);
			}
			else
			{
				PrefHelper.setInt(context, AppConstants.APP_IS_FIRST_TIME_START, 0);
			}	
		}
		
		public String getPasswordScreenBack()
		{
			return this.passwordScreenBack;
		}
		
		public void setPasswordScreenBack(Context context,String imagePath)
		{
			this.passwordScreenBack=imagePath;
			PrefHelper.setString(context, AppConstants.PASSWORD_SCREEN_BACKGROUND, this.passwordScreenBack);
		}
		
		/**
		 * Queries the package manager on each call; if the app's own package lookup fails, it
		 * returns an empty string.
		 */
		public String getVersion(Context context)
		{
			String version="";
			try 
			{
				PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(),0);
				version= pInfo.versionName;
				
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			
			return version;
		}

		public String getPasswordHash()
		{
			return this.passwordHash;
		}
		
		public void setPasswordHash(Context context,String passwordHash)
		{
			this.passwordHash=passwordHash;
			PrefHelper.setString(context, AppConstants.APP_PASSWORD, passwordHash);
		}
		
		public int getSecreteQuestionIndex()
		{
			return this.secreteQuestionIndex;
		}
		
		public void setSecreteQuestionIndex(Context context,int secreteQuestionIndex)
		{
			this.secreteQuestionIndex=secreteQuestionIndex;
			PrefHelper.setInt(context, AppConstants.APP_SECRETE_QUESTION, secreteQuestionIndex);
		}
		
		public String getSecreteAnswer()
		{
			return this.secreteAnswer;
		}
		
		public void setSecreteAnswer(Context context,String secreteAnswer)
		{
			this.secreteAnswer=secreteAnswer;
			PrefHelper.setString(context, AppConstants.APP_SECRETE_ANSWER, secreteAnswer);
		}
		
		public String getSelectedProfile()
		{
			return this.selectedProfile;
		}
		
		public void setSelectedProfile(Context context,String selectedProfile)
		{
			this.selectedProfile=selectedProfile;
			PrefHelper.setString(context, AppConstants.KEY_SELECTED_PROFILE, selectedProfile);
		}
		
		public boolean getLastProfileActive()
		{
			return this.isProfileActive;
		}
		
		public void setLastProfileActive(Context context,boolean isActive)
		{
			this.isProfileActive=isActive;		
			PrefHelper.setBoolean(context, AppConstants.KEY_PROFILE_IS_ACTIVE,this.isProfileActive);
		}
		
		public String getAdUnitId()
		{
			return this.adUnitId;
		}
}

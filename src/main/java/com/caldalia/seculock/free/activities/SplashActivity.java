/*
 * Shows a full-screen splash layout for one second, then routes the user: on first start it seeds
 * default profiles and opens the tutorial, otherwise it opens the password screen in splash mode.
 * Before routing it schedules the service alarm through Utility. After finishing itself it starts
 * the task monitor service if the last profile was left active.
 */
package com.caldalia.seculock.free.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.actionbarsherlock.app.SherlockActivity;
import com.crashlytics.android.Crashlytics;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.Profile;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.service.TaskMonitorService;
import com.caldalia.seculock.free.util.Utility;

import java.util.List;

public class SplashActivity extends SherlockActivity
{
    private Context selfContext;
    /**
     * Delay in seconds; showSplash multiplies it by 1000, so 1 gives a 1000 ms wait.
     */
    private final int SPLASH_TIME = 1;
    
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        Crashlytics.start(this);

        // Window features must be requested before setContentView or Android throws, so this order
        // is required.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        selfContext = this;

        showSplash(SPLASH_TIME);
    }

    private void showSplash(int seconds)
    {
        /* New Handler to start the flow after specified seconds of time. */
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                /* Schedule the service alarm. */
                Utility.setServiceAlarm(getApplicationContext());

                // Profiles are seeded only when the repository has none, so a repeated first start
                // adds no duplicates; Default is then selected and the tutorial opens.
                if(AppSettings.getInstance().isAppFirstTimeStart())
                {
                    List<Profile> profileList = ProfileRepository.getInstance().getProfileList(selfContext);
                    if(profileList == null || profileList.size() == 0)
                    {
                        ProfileRepository.getInstance().addProfile(selfContext, "Default");
                        ProfileRepository.getInstance().addProfile(selfContext, "Child");
                        ProfileRepository.getInstance().addProfile(selfContext, "Friend");

                        AppSettings.getInstance().setSelectedProfile(selfContext, "Default");
                    }

                    Intent tutorialIntent = new Intent(selfContext, TutorialActivity.class);
                    selfContext.startActivity(tutorialIntent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }
                else
                {
                    Intent passwordInputIntent = new Intent(selfContext, PasswordInputActivity.class);
                    // The extra tells the password screen that it was opened from the splash.
                    passwordInputIntent.putExtra(AppConstants.OPENINGMODE, AppConstants.SPLASH_MODE);
                    startActivity(passwordInputIntent);
                    overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                }

                finish();   /* Finish this activity after moving to next one. */


                /* check if service needs to start or not. */
                if(AppSettings.getInstance().getLastProfileActive())
                {
                    TaskMonitorService.startService(selfContext);
                }
            }
        }, seconds * 1000);
    }
}

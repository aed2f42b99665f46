/*
 * Runs a polling loop on a worker thread that reads the package owning the top running task and,
 * when that package is in the blocked list, sends the user to the home screen and opens
 * PasswordInputActivity in service mode for it. The blocked list is shared with TaskMonitorService
 * and read under its own lock. The static SLEEP_TIME sets the pause between checks and can be
 * changed while the loop runs. The loop runs until stop sets isStopped.
 */
package com.caldalia.seculock.free.service;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.activities.PasswordInputActivity;

import java.util.ArrayList;
import java.util.Timer;

public class TaskMonitorRunnable implements Runnable {

	private Context context;
	private ArrayList<String> blockedApplicationList;

	/**
	 * Pause in milliseconds between checks; static so a receiver can change it for a running loop,
	 * with the new value used after the current sleep ends.
	 */
	public static int SLEEP_TIME = AppConstants.SLEEP_TIME_DEVICE_ON;
	/**
	 * A top package equal to this value is not blocked; the loop sets it to the launcher package
	 * whenever the home screen is on top.
	 */
	public static String lastPackageName = "";
	private String launcherPackageName = "";

	Timer timer = new Timer();
	
	/**
	 * volatile so a stop called from another thread is seen by the loop on its next check.
	 */
	public volatile boolean isStopped = false;

	public TaskMonitorRunnable(Context context, ArrayList<String> blockedApplicationList) {
		this.context = context;
		this.blockedApplicationList = blockedApplicationList;
	}

    @Override
    public void run() {
		startCheckingTasks();
    }

	private String getLauncherPackageName(Context context) {
        // Resolved once and cached; the empty string marks that no lookup has been done yet.
        if(launcherPackageName.equalsIgnoreCase("")){
            final Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            final ResolveInfo res = context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
            // The package of the activity that resolves the home intent is taken as the launcher.
            launcherPackageName = res.activityInfo.packageName;
        }
        return launcherPackageName;
    }

	
	public void stop(){
		isStopped = true;
	}

	private void startCheckingTasks(){
		 // An interrupt during the sleep ends it early; the exception is only printed and the loop
		 // then rechecks isStopped.
		 while(!isStopped){
			 ActivityManager.RunningTaskInfo recentTask = getRecentTaskInformation();
			 String recentAppPackageName = recentTask.baseActivity.getPackageName();
			                 
             if(recentAppPackageName.equals(getLauncherPackageName(context))){
				 lastPackageName = getLauncherPackageName(context);
			 }
			 
			 boolean isBlocked;
			 synchronized (blockedApplicationList) {
				 isBlocked = blockedApplicationList.contains(recentAppPackageName);
			 }
			 // A blocked package is let through only while it equals lastPackageName. Opening the
			 // home screen first moves the blocked app out of the foreground before the password
			 // screen appears.
			 if (!recentAppPackageName.equals(lastPackageName) && isBlocked) {
				 Intent intent = new Intent();
				 intent.setAction(Intent.ACTION_MAIN);
				 intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 intent.addCategory(Intent.CATEGORY_HOME);
				 context.startActivity(intent);
					
				 Intent newIntent = new Intent(context, PasswordInputActivity.class);
                 newIntent.putExtra(AppConstants.OPENINGMODE, AppConstants.SERVICE_MODE);
				 newIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
			     // Passes the intercepted package so the password screen knows which app was
			     // blocked.
			     newIntent.putExtra(PasswordInputActivity.EXTRA_PACKAGE_NAME, recentAppPackageName);
				 context.getApplicationContext().startActivity(newIntent);
			 }
			 try {
				Thread.sleep(SLEEP_TIME);
			 } catch (InterruptedException e) {
				e.printStackTrace();
			 }
		 }
	}

    // get the top Activity
    private ActivityManager.RunningTaskInfo getRecentTaskInformation() {
		@SuppressWarnings("deprecation")
		ActivityManager.RunningTaskInfo recentTask = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0);
		return recentTask;
    }
}

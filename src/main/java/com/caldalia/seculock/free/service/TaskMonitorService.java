package com.caldalia.seculock.free.service;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.caldalia.seculock.free.AndroidApplication;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.datalayer.AndroidApplicationRepository;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.util.PrefHelper;

import java.util.ArrayList;

public class TaskMonitorService extends Service {

	/**
	 * Static and passed by reference to the runnable, so setBlockList and setSettingBlock change
	 * what a running loop checks. Every change and read holds the list's own lock.
	 */
	private static ArrayList<String> blockedApplicationList = new ArrayList<String>();
	private Thread taskCheckThread;
    TaskMonitorRunnable taskMonitorRunnanble;
	
	/**
	 * Replaces the list with the profile's package names and adds the settings package when admin
	 * rights are on.
	 */
	public static void setBlockList(Context context, ArrayList<AndroidApplication> androidApplicationBlockList){
		synchronized (blockedApplicationList) {
			blockedApplicationList.clear();
			for(int i = 0; i < androidApplicationBlockList.size(); i++){
				blockedApplicationList.add(androidApplicationBlockList.get(i).getApplicationPackage());
			}

			if(PrefHelper.getBoolean(context, AppConstants.IS_ADMIN_RIGHTS, false)){
				blockedApplicationList.add("com.android.settings");
			}
		}
	}

	/**
	 * Brings the settings entry in line with the current admin flag without touching the profile's
	 * packages.
	 */
	public static void setSettingBlock(Context context){
		synchronized (blockedApplicationList) {
            if (PrefHelper.getBoolean(context, AppConstants.IS_ADMIN_RIGHTS, false)) {
                if(!blockedApplicationList.contains("com.android.settings")){
                    blockedApplicationList.add("com.android.settings");
                }
            } else {
                if(blockedApplicationList.contains("com.android.settings")){
                    blockedApplicationList.remove("com.android.settings");
                }
            }
		}
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
	}
	
	/**
	 * Sets the stop flag first, then interrupts the sleep so the loop exits without waiting out a
	 * full cycle.
	 */
	private void stopTaskCheckThread(){
		if(taskMonitorRunnanble != null){
			taskMonitorRunnanble.stop();
		}
		
		if(taskCheckThread != null){
			taskCheckThread.interrupt();
			taskCheckThread = null;
		}
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTaskCheckThread();
    }

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		// A repeat start replaces the running loop instead of adding a second one.
		if(taskMonitorRunnanble != null){
			taskMonitorRunnanble.stop();
		}
		
		if(taskCheckThread != null){
			taskCheckThread.interrupt();
			taskCheckThread = null;
		}
		
        // A new process starts with an empty list, as when the system restarts this service or
        // the app is launched again, so the selected profile's apps are read in here.
        setBlockList(getBaseContext(), AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(getBaseContext(), ProfileRepository.getInstance().getSelectedProfileId(getBaseContext())));
        taskMonitorRunnanble = new TaskMonitorRunnable(getBaseContext(), blockedApplicationList);
        taskCheckThread = new Thread(taskMonitorRunnanble);
        taskCheckThread.start();

        //Set Service to Foreground so OS will not shutdown the service.
        startForeground(4545, new Notification());
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	public static void startService(Context context){
        Intent intent = new Intent(context, TaskMonitorService.class);
        context.startService(intent);
    }
	
	public static void stopService(Context context){
		Intent intent = new Intent(context, TaskMonitorService.class);
		context.stopService(intent);
	}
}

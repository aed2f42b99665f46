/*
 * On a received broadcast, restarts app monitoring if the last profile was active. It loads the
 * selected profile's applications into the service's block list first and then starts
 * TaskMonitorService; when the flag is false nothing happens.
 */
package com.caldalia.seculock.free.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.datalayer.AndroidApplicationRepository;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.service.TaskMonitorService;

public class OnBootReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(Context context, Intent intent) {
		if(AppSettings.getInstance().getLastProfileActive()){
			TaskMonitorService.setBlockList(context, AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(context, ProfileRepository.getInstance().getSelectedProfileId(context)));
			TaskMonitorService.startService(context);
		}
	}
}

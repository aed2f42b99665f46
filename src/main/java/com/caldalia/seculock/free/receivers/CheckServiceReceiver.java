package com.caldalia.seculock.free.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.service.TaskMonitorRunnable;

public class CheckServiceReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Changes the poll interval of a running monitor loop; the new value applies after its
		// current sleep. With the screen on and no profile active, the value stays as is.
		PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
		if (pm.isScreenOn()) {
			if(AppSettings.getInstance().getLastProfileActive()){
				//When phone screen turned on, increase thread cycle to 1 second.
				TaskMonitorRunnable.SLEEP_TIME = AppConstants.SLEEP_TIME_DEVICE_ON;
			}
		}else {
			//When phone screen turned off, extremely reduce thread cycle to 15 seconds.
			TaskMonitorRunnable.SLEEP_TIME = AppConstants.SLEEP_TIME_DEVICE_OFF;
		}
	}
}

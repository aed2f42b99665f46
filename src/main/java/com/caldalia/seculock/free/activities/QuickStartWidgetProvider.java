/*
 * Drives the quick-start home-screen widget, which shows the selected profile name, an on/off icon
 * and three click areas. onUpdate and the static updateWidget build the same label and icon from
 * AppSettings. updateWidget also restarts TaskMonitorService with the selected profile's app list
 * when the profile is active, and leaves it stopped otherwise. Each click area sends a broadcast
 * with its own action back to this class. onReceive turns these into activity launches: on/off
 * opens the password screen in on/off mode, key opens SplashActivity, and profile opens
 * ProfileSelectionActivity.
 */
package com.caldalia.seculock.free.activities;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.datalayer.AndroidApplicationRepository;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.service.TaskMonitorService;

public class QuickStartWidgetProvider extends AppWidgetProvider {
    private static final String LOG = "de.vogella.android.widget.example";
    /**
     * These action strings link getPendingSelfIntent to the checks in onReceive, so both must use
     * the same constants.
     */
    private static final String ONOFF_CLICK = "onOffButtonClick";
    private static final String KEY_CLICK = "keyButtonClick";
    private static final String KEY_PROFILE_CLICK = "profileClick";

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {

        // Get the layout for the App Widget and attach on-click listeners
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_quick_start);

        // Updating by ComponentName applies the views to every instance of this widget, not only
        // to the ids passed in appWidgetIds.
        ComponentName watchWidget = new ComponentName(context, QuickStartWidgetProvider.class);
        views.setTextViewText(R.id.currentProfileTextView, AppSettings.getInstance().getSelectedProfile());

        // The icon follows the last-profile-active flag: the logout image when active, the login
        // image when not.
        if (AppSettings.getInstance().getLastProfileActive()) {
            views.setImageViewResource(R.id.onOffImageView, R.drawable.ic_logout_patch);
        } else {
            views.setImageViewResource(R.id.onOffImageView, R.drawable.ic_login_patch);
        }

        // Each click area gets a broadcast PendingIntent carrying a different action, so onReceive
        // can tell the three apart.
        views.setOnClickPendingIntent(R.id.onOffLinearLayout, getPendingSelfIntent(context, ONOFF_CLICK));
        views.setOnClickPendingIntent(R.id.KeyLinearLayout, getPendingSelfIntent(context, KEY_CLICK));
        views.setOnClickPendingIntent(R.id.profileLinearLayout, getPendingSelfIntent(context, KEY_PROFILE_CLICK));


        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(watchWidget, views);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The superclass handles standard widget broadcasts such as updates; only the three custom
        // actions below start activities.
        super.onReceive(context, intent);
        if (ONOFF_CLICK.equals(intent.getAction())) {
            Intent activity = new Intent(context, PasswordInputActivity.class);
            // An activity started from a receiver's context needs FLAG_ACTIVITY_NEW_TASK, because
            // there is no existing task to join.
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            activity.putExtra(AppConstants.OPENINGMODE, AppConstants.WIDGET_ON_OFF_MODE);
            context.startActivity(activity);

        } else if (KEY_CLICK.equals(intent.getAction())) {
            Intent activity = new Intent(context, SplashActivity.class);
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(activity);

        } else if (KEY_PROFILE_CLICK.equals(intent.getAction())) {
            Intent activity = new Intent(context, ProfileSelectionActivity.class);
            activity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            context.startActivity(activity);
        }

    }

    protected PendingIntent getPendingSelfIntent(Context context, String action) {
        // The intent targets this class explicitly. All three use request code 0, so it is their
        // differing actions that make them distinct PendingIntents.
        Intent intent = new Intent(context, getClass());
        intent.setAction(action);
        return PendingIntent.getBroadcast(context, 0, intent, 0);
    }


    /**
     * Called by other screens after they change the selection or the active flag. It redraws the
     * label and icon, and brings TaskMonitorService in line with the flag.
     */
    public static void updateWidget(Context widgetContext){
        AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(widgetContext);
        RemoteViews views = new RemoteViews(widgetContext.getPackageName(), R.layout.widget_quick_start);

        ComponentName watchWidget = new ComponentName(widgetContext, QuickStartWidgetProvider.class);
        views.setTextViewText(R.id.currentProfileTextView, AppSettings.getInstance().getSelectedProfile());

        if (AppSettings.getInstance().getLastProfileActive()) {
            views.setImageViewResource(R.id.onOffImageView, R.drawable.ic_logout_patch);
            // The service is stopped in both branches. When active, it is started again only after
            // its block list has been set to the apps of the selected profile id.
            TaskMonitorService.stopService(widgetContext);
            TaskMonitorService.setBlockList(widgetContext,
                    AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(widgetContext,
                            ProfileRepository.getInstance().getSelectedProfileId(widgetContext)));
            TaskMonitorService.startService(widgetContext);
        } else {
            views.setImageViewResource(R.id.onOffImageView, R.drawable.ic_login_patch);
            TaskMonitorService.stopService(widgetContext);
        }

        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(watchWidget, views);
    }


}

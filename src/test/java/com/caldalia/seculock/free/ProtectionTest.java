/*
 * Tests the protection parts that run outside the app's screens: the home-screen widget, the task
 * monitor service, the boot receiver and the screen-state alarm. protectMail sets up an account
 * with Mail locked under profile id 1, with protection on or off. The monitor test hands the
 * ActivityManager shadow a single task, changes its front activity, and sleeps so the service's
 * polling sees each change. Static monitor state such as SLEEP_TIME and lastPackageName is set
 * directly here and reset per test by the base class.
 */
package com.caldalia.seculock.free;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.PowerManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RemoteViews;

import com.caldalia.seculock.free.activities.PasswordInputActivity;
import com.caldalia.seculock.free.activities.ProfileSelectionActivity;
import com.caldalia.seculock.free.activities.QuickStartWidgetProvider;
import com.caldalia.seculock.free.activities.SplashActivity;
import com.caldalia.seculock.free.datalayer.AndroidApplicationRepository;
import com.caldalia.seculock.free.service.TaskMonitorRunnable;
import com.caldalia.seculock.free.service.TaskMonitorService;
import com.caldalia.seculock.free.util.PrefHelper;
import com.caldalia.seculock.free.util.Utility;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProtectionTest extends SeculockTestBase {

    private void protectMail(boolean isActive) {
        setUpAccount();
        AndroidApplicationRepository.getInstance().addAndroidApplication(app, 1, "Mail", "org.example.mail", "");
        AppSettings.getInstance().setLastProfileActive(app, isActive);
    }

    private void broadcast(Intent intent) {
        // Robolectric delivers the broadcast through the main looper, so idling runs the receiver
        // before its effects are checked.
        app.sendBroadcast(intent);
        idle(0);
    }

    @Test
    public void widgetShowsTheProfileAndItsButtonsOpenTheirScreens() {
        protectMail(false);
        RemoteViews[] widget = recordWidget();
        // An explicit update for widget id 7, as a widget host would send it.
        broadcast(new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setClass(app, QuickStartWidgetProvider.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[] {7}));
        assertEquals("Default ic_login_patch", shown(widget[0]));

        // Inflating the recorded views gives real views whose click intents can be fired.
        View views = widget[0].apply(app, new FrameLayout(app));
        views.findViewById(R.id.onOffLinearLayout).performClick();
        idle(0);
        Intent unlock = nextStarted();
        assertEquals(PasswordInputActivity.class.getName(), unlock.getComponent().getClassName());
        // While protection is off, the on/off button asks for the pattern in mode 3.
        assertEquals(3, unlock.getIntExtra(AppConstants.OPENINGMODE, 0));
        views.findViewById(R.id.KeyLinearLayout).performClick();
        idle(0);
        assertEquals(SplashActivity.class.getName(), nextStarted().getComponent().getClassName());
        views.findViewById(R.id.profileLinearLayout).performClick();
        idle(0);
        assertEquals(ProfileSelectionActivity.class.getName(), nextStarted().getComponent().getClassName());

        // With protection on, a direct updateWidget call shows the other icon, and afterwards the
        // block list holds Mail.
        AppSettings.getInstance().setLastProfileActive(app, true);
        QuickStartWidgetProvider.updateWidget(app);
        assertEquals("Default ic_logout_patch", shown(widget[0]));
        assertEquals(Arrays.asList("org.example.mail"), blockList());
    }

    /** The one task the shadow lists; only its front activity changes, so the list is never empty. */
    private final ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();

    private void front(String packageName) {
        // Only the base activity is set; that is what the monitor is expected to read from the
        // task.
        task.baseActivity = new ComponentName(packageName, packageName + ".Main");
        try {
            // 300 ms is many times the 10 ms poll interval the monitor test sets, so the monitor
            // polls several times before the next change.
            Thread.sleep(300);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Brings the app to the front for a while, then this app's own screen, which the monitor
     * leaves alone, so that what it started can be read while it is quiet.
     */
    private Intent asked(String packageName) {
        // Clearing first makes the returned intent the first one started after this package came
        // to the front.
        shadowOf(app).clearNextStartedActivities();
        front(packageName);
        front(app.getPackageName());
        // Null when the monitor started nothing.
        return nextStarted();
    }

    @Test
    public void monitorSendsAListedAppHomeAndAsksThePattern() {
        protectMail(true);
        install("org.example.launcher", "Launcher");
        IntentFilter home = new IntentFilter(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        home.addCategory(Intent.CATEGORY_DEFAULT);
        // Gives the package manager a home activity, the launcher's Main, for home intents.
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("org.example.launcher", "org.example.launcher.Main"), home);
        TaskMonitorRunnable.SLEEP_TIME = 10;
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(task));
        // The launcher is in front before the service starts, so its first polls see an unlisted
        // package.
        front("org.example.launcher");
        // Creates the service and delivers one start command (flags 0, start id 1); the finally
        // block destroys it even when an assert fails.
        ServiceController<TaskMonitorService> monitor = Robolectric.buildService(TaskMonitorService.class).create().startCommand(0, 1);
        try {
            // A package that is not on the block list starts nothing.
            assertNull(asked("org.example.launcher"));
            Intent unlock = asked("org.example.mail");
            // Mail in front starts the unlock screen with mode 2 and Mail's package, followed by a
            // start of the home screen.
            assertEquals(2, unlock.getIntExtra(AppConstants.OPENINGMODE, 0));
            assertEquals("org.example.mail", unlock.getStringExtra(PasswordInputActivity.EXTRA_PACKAGE_NAME));
            assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));

            // With lastPackageName set to Mail, Mail in front again starts nothing; once another
            // package has been in front, Mail is caught again.
            TaskMonitorRunnable.lastPackageName = "org.example.mail";
            assertNull(asked("org.example.mail"));
            front("org.example.launcher");
            assertEquals(PasswordInputActivity.class.getName(), asked("org.example.mail").getComponent().getClassName());

            // With admin rights set, setSettingBlock puts the system settings package on the list,
            // so it is caught as well.
            PrefHelper.setBoolean(app, AppConstants.IS_ADMIN_RIGHTS, true);
            TaskMonitorService.setSettingBlock(app);
            assertEquals("com.android.settings", asked("com.android.settings").getStringExtra(PasswordInputActivity.EXTRA_PACKAGE_NAME));
        } finally {
            monitor.destroy();
        }
    }

    @Test
    public void bootRestartsTheMonitorOnlyWhenProtectionWasOn() {
        protectMail(false);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        // With protection off, boot starts no service.
        assertNull(shadowOf(app).getNextStartedService());

        AppSettings.getInstance().setLastProfileActive(app, true);
        broadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        assertEquals(TaskMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Arrays.asList("org.example.mail"), blockList());
    }

    @Test
    public void screenCheckPollsEveryFifteenSecondsWhileTheScreenIsOff() throws Exception {
        protectMail(true);
        // Schedules the alarm; its pending intent is fired by hand below, and each firing reads
        // the screen state from PowerManager.
        Utility.setServiceAlarm(app);
        AlarmManager alarms = app.getSystemService(AlarmManager.class);
        PowerManager power = app.getSystemService(PowerManager.class);

        shadowOf(power).setIsInteractive(false);
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        idle(0);
        assertEquals(AppConstants.SLEEP_TIME_DEVICE_OFF, TaskMonitorRunnable.SLEEP_TIME);

        shadowOf(power).setIsInteractive(true);
        // The alarm is peeked again after firing, so it must still be scheduled.
        shadowOf(alarms).peekNextScheduledAlarm().operation.send();
        idle(0);
        assertEquals(AppConstants.SLEEP_TIME_DEVICE_ON, TaskMonitorRunnable.SLEEP_TIME);
    }
}

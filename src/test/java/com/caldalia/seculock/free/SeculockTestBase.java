/*
 * Base for the app's Robolectric tests. freshProcess runs before each test: it closes any open
 * database session and resets static fields. The helpers then build state: an account with a
 * pattern, a secret answer and three profiles, and installed packages with a launchable activity.
 * Others start activities, read the monitor's block list by reflection, capture widget updates
 * through a proxy service, and draw patterns with touch events.
 */
package com.caldalia.seculock.free;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.android.internal.appwidget.IAppWidgetService;

import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.service.TaskMonitorRunnable;
import com.caldalia.seculock.free.service.TaskMonitorService;
import com.caldalia.seculock.free.util.DaoSessionHelper;
import com.caldalia.seculock.free.util.Utility;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Each test starts on a fresh install: the process-wide state that the app keeps in static fields
 * is reset, as a new process would have it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SeculockTestBase {

    /**
     * Five cells of the 3x3 grid, in the digit form draw expects.
     */
    protected static final String PATTERN = "01258";
    protected Application app;

    @Before
    public void freshProcess() {
        app = RuntimeEnvironment.getApplication();
        // Static fields outlive a test in the same JVM, so the previous test's session is closed
        // and cleared.
        if (DaoSessionHelper.daoSession != null) {
            DaoSessionHelper.daoSession.getDatabase().close();
            DaoSessionHelper.daoSession = null;
        }
        AppConstants.lastActivityLaunch = "";
        AppConstants.PROFILE_NAME = "";
        TaskMonitorRunnable.lastPackageName = "";
        // Tests change SLEEP_TIME, so it goes back to the screen-on interval.
        TaskMonitorRunnable.SLEEP_TIME = AppConstants.SLEEP_TIME_DEVICE_ON;
        // An empty list clears packages a previous test left on the monitor's block list.
        TaskMonitorService.setBlockList(app, new ArrayList<AndroidApplication>());
        // Settings are loaded only after the static fields are reset.
        AppSettings.getInstance().initializeSettings(app);
    }

    /** A finished setup: pattern PATTERN, question 2 answered "berlin", the three profiles. */
    protected void setUpAccount() {
        AppSettings settings = AppSettings.getInstance();
        settings.setAppFirstTimeStart(app, false);
        // Only the SHA-1 of PATTERN is stored, made with the app's own helper.
        settings.setPasswordHash(app, Utility.generateSHA1(PATTERN));
        settings.setSecreteQuestionIndex(app, 2);
        settings.setSecreteAnswer(app, "berlin");
        ProfileRepository.getInstance().addProfile(app, "Default");
        ProfileRepository.getInstance().addProfile(app, "Child");
        ProfileRepository.getInstance().addProfile(app, "Friend");
        // Default is selected only after all three profiles exist.
        settings.setSelectedProfile(app, "Default");
    }

    /** Installs an app with one launchable screen. */
    protected void install(String packageName, String label) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        // The label is set through nonLocalizedLabel, so no resource is needed.
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        // Each app gets a Main activity with a MAIN/LAUNCHER filter, which makes the package
        // launchable.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);
    }

    protected static <T extends Activity> T start(Class<T> screen, Intent intent) {
        // setup() runs create, start, post-create, resume and visible, so the returned screen is
        // laid out.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected Intent intent(Class<?> screen, int mode) {
        return new Intent(app, screen).putExtra(AppConstants.OPENINGMODE, mode);
    }

    /** The packages that the monitor watches for now. */
    protected static List<String> blockList() {
        // Reads a private static field by name, so renaming that field breaks this helper.
        return ReflectionHelpers.getStaticField(TaskMonitorService.class, "blockedApplicationList");
    }

    /** Records the views that the app hands the widget host for its provider. */
    protected RemoteViews[] recordWidget() {
        // A one-element array lets the proxy store the latest views where the caller can still
        // read them.
        final RemoteViews[] last = new RemoteViews[1];
        Object host = Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] {IAppWidgetService.class},
                (proxy, method, args) -> {
                    if (method.getName().equals("updateAppWidgetProvider")) {
                        // The views are the second argument of updateAppWidgetProvider, after the
                        // provider.
                        last[0] = (RemoteViews) args[1];
                    }
                    // Calls that return int[] get an empty array; every other call gets null.
                    return method.getReturnType() == int[].class ? new int[0] : null;
                });
        // Swaps the manager's service field, so the widget update calls reach the proxy instead of
        // the real service.
        ReflectionHelpers.setField(AppWidgetManager.getInstance(app), "mService", host);
        return last;
    }

    /** The profile name and the on/off icon's resource that the widget views show. */
    protected String shown(RemoteViews views) {
        View widget = views.apply(app, new FrameLayout(app));
        ImageView onOff = (ImageView) widget.findViewById(R.id.onOffImageView);
        // Adds the icon drawable's resource entry name, giving text such as "Default
        // ic_login_patch".
        return ((TextView) widget.findViewById(R.id.currentProfileTextView)).getText() + " "
                + app.getResources().getResourceEntryName(shadowOf(onOff.getDrawable()).getCreatedFromResId());
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    protected static void idle(int seconds) {
        // idle(0) runs only what is due now; a positive count also runs work delayed by up to that
        // many seconds.
        ShadowLooper.idleMainLooper(seconds, TimeUnit.SECONDS);
    }

    /** Draws the pattern with one finger, through the cells given as digits (row*3+column). */
    protected static void draw(View patternView, String cells) {
        long time = SystemClock.uptimeMillis();
        for (int i = 0; i < cells.length(); i++) {
            // Digit to cell: id % 3 is the column and id / 3 the row. For '5', column 2 and row 1
            // give x = width*5/6 and y = height*3/6, the centre of the middle-right cell.
            int id = cells.charAt(i) - '0';
            float x = patternView.getWidth() * (2 * (id % 3) + 1) / 6f;
            float y = patternView.getHeight() * (2 * (id / 3) + 1) / 6f;
            // All events share one timestamp; the first is a DOWN and the rest are MOVEs.
            patternView.dispatchTouchEvent(MotionEvent.obtain(time, time, i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE, x, y, 0));
            if (i == cells.length() - 1) {
                // An UP at the last cell ends the gesture.
                patternView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }
}

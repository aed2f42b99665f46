/*
 * Walks the app's screens in a Robolectric test the way the launcher and the system would. It
 * starts the splash screen from a launcher intent and runs the main looper. It then starts
 * whatever activity the app asked for next, and repeats, printing each screen's simple name;
 * nothing is asserted.
 */
package com.caldalia.seculock.free;

import android.app.Activity;
import android.content.Intent;

import com.caldalia.seculock.free.activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;


import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part on a fresh install: launches SplashActivity as the launcher does, then starts
 * each screen that the app asks for, printing each one it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {

    @Test
    public void start() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setClassName(RuntimeEnvironment.getApplication(), SplashActivity.class.getName());
        // Ends when the last screen started no activity, or after ten screens if screens keep
        // starting each other.
        for (int screens = 0; intent != null && screens < 10; screens++) {
            Class<? extends Activity> screen = activityClass(intent);
            System.out.println("Screen: " + screen.getSimpleName());
            Robolectric.buildActivity(screen, intent).setup();
            // Two seconds of looper time let delayed work run before the next started intent is
            // read.
            ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // Loads the class named by the intent's explicit component; an unknown name is
            // rethrown unchecked so the run stops at once.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}

/*
 * Robolectric tests for the pattern unlock screen and what a correct pattern does in each opening
 * mode: mode 1 opens the main screen, 2 launches a locked app, 3 toggles protection, 4 applies a
 * profile, and 5 is the re-ask when the main screen returns to the foreground. The unlock helper
 * sets up the account, starts PasswordInputActivity and draws a pattern without pressing any
 * button, so each outcome is expected as soon as drawing ends. Results are read from the next
 * started activity or service, the finishing state, AppSettings and the static
 * TaskMonitorRunnable.lastPackageName.
 */
package com.caldalia.seculock.free;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.caldalia.seculock.free.activities.PasswordInputActivity;
import com.caldalia.seculock.free.activities.SeculockMainActivity;
import com.caldalia.seculock.free.service.TaskMonitorRunnable;
import com.caldalia.seculock.free.service.TaskMonitorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class UnlockTest extends SeculockTestBase {

    private PasswordInputActivity unlock(Intent intent, String pattern) {
        setUpAccount();
        PasswordInputActivity screen = start(PasswordInputActivity.class, intent);
        draw(screen.findViewById(R.id.lockPatternView), pattern);
        return screen;
    }

    @Test
    public void rightPatternOpensTheMainScreen() {
        PasswordInputActivity screen = unlock(intent(PasswordInputActivity.class, 1), PATTERN);
        assertEquals(SeculockMainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void wrongPatternAlertsAndStays() {
        // Any pattern other than PATTERN must leave the screen open with nothing started.
        PasswordInputActivity screen = unlock(intent(PasswordInputActivity.class, 1), "01234");
        assertNull(nextStarted());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void rightPatternLaunchesTheLockedApp() {
        install("org.example.mail", "Mail");
        // Mode 2 needs EXTRA_PACKAGE_NAME; the app is installed first so that its launch intent
        // and its label exist.
        Intent intent = intent(PasswordInputActivity.class, 2).putExtra(PasswordInputActivity.EXTRA_PACKAGE_NAME, "org.example.mail");
        unlock(intent, PATTERN);
        assertEquals("org.example.mail", nextStarted().getComponent().getPackageName());
        // The unlocked package is recorded in the static lastPackageName; after a wrong pattern it
        // must still be the empty string.
        assertEquals("org.example.mail", TaskMonitorRunnable.lastPackageName);
    }

    @Test
    public void wrongPatternDoesNotLaunchTheLockedApp() {
        install("org.example.mail", "Mail");
        Intent intent = intent(PasswordInputActivity.class, 2).putExtra(PasswordInputActivity.EXTRA_PACKAGE_NAME, "org.example.mail");
        PasswordInputActivity screen = unlock(intent, "876");
        // The locked app's label is shown even before a correct pattern is drawn.
        assertEquals("Mail", ((android.widget.TextView) screen.findViewById(R.id.txtApplicationName)).getText().toString());
        assertNull(nextStarted());
        assertEquals("", TaskMonitorRunnable.lastPackageName);
    }

    @Test
    public void rightPatternTogglesProtectionBothWays() {
        unlock(intent(PasswordInputActivity.class, 3), PATTERN);
        assertTrue(AppSettings.getInstance().getLastProfileActive());
        assertEquals(TaskMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // No second setUpAccount here, so the state left by the first toggle carries over and the
        // same pattern must now turn protection off and stop the service.
        PasswordInputActivity screen = start(PasswordInputActivity.class, intent(PasswordInputActivity.class, 3));
        draw(screen.findViewById(R.id.lockPatternView), PATTERN);
        assertFalse(AppSettings.getInstance().getLastProfileActive());
        assertEquals(TaskMonitorService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        // The first service start was already taken from the queue above, so null here means the
        // second unlock started nothing.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void rightPatternActivatesTheChosenProfile() {
        // The profile for mode 4 is given through the static PROFILE_NAME before the screen
        // starts.
        AppConstants.PROFILE_NAME = "Friend";
        PasswordInputActivity screen = unlock(intent(PasswordInputActivity.class, 4), PATTERN);
        assertEquals("Friend", AppSettings.getInstance().getSelectedProfile());
        assertTrue(AppSettings.getInstance().getLastProfileActive());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void exitGoesHome() {
        // The empty pattern leaves only the Exit button under test: it must start a home-category
        // intent and finish the screen.
        PasswordInputActivity screen = unlock(intent(PasswordInputActivity.class, 2).putExtra(PasswordInputActivity.EXTRA_PACKAGE_NAME, "x"), "");
        screen.findViewById(R.id.btnExit).performClick();
        assertTrue(nextStarted().hasCategory(Intent.CATEGORY_HOME));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void chosenBackgroundShows() throws Exception {
        // A 64 by 96 PNG is written to app storage; the later height check of 96 ties the
        // background to this file rather than to a default drawable.
        File image = new File(app.getFilesDir(), "back.png");
        FileOutputStream out = new FileOutputStream(image);
        Bitmap.createBitmap(64, 96, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        AppSettings.getInstance().setPasswordScreenBack(app, image.getAbsolutePath());

        PasswordInputActivity screen = unlock(intent(PasswordInputActivity.class, 1), "");
        BitmapDrawable background = (BitmapDrawable) screen.findViewById(R.id.rlPasswordActivityLayout).getBackground();
        assertEquals(96, background.getBitmap().getHeight());
    }

    @Test
    public void comingBackToTheAppAsksThePatternOnce() {
        setUpAccount();
        // Pause and stop, then restart, start and resume, imitate leaving the app and coming back
        // to it.
        ActivityController<SeculockMainActivity> main = Robolectric.buildActivity(SeculockMainActivity.class).setup();
        main.pause().stop();
        main.restart().start().resume();
        Intent ask = nextStarted();
        assertEquals(PasswordInputActivity.class.getName(), ask.getComponent().getClassName());
        // Mode 5 is the mode expected for the re-ask from the main screen.
        assertEquals(5, ask.getIntExtra(AppConstants.OPENINGMODE, 0));

        PasswordInputActivity screen = start(PasswordInputActivity.class, ask);
        draw(screen.findViewById(R.id.lockPatternView), PATTERN);
        assertTrue(screen.isFinishing());
        // After a correct unlock, resuming the main screen again must not ask a second time.
        main.resume();
        assertNull(nextStarted());
    }
}

/*
 * Tests the main screen's application list against three installed apps and the three profiles
 * from setUpAccount. Tapping a row's on/off icon locks or unlocks that app for the selected
 * profile, and the search box filters rows by label. The spinner changes the selected profile, the
 * protection toggle starts TaskMonitorService with the profile's apps, and the menu opens the
 * profile and settings screens. Every test begins with openMainScreen; the helpers read row labels
 * and each profile's locked apps.
 */
package com.caldalia.seculock.free;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.caldalia.seculock.free.activities.ProfileActivity;
import com.caldalia.seculock.free.activities.SeculockMainActivity;
import com.caldalia.seculock.free.activities.SettingActivity;
import com.caldalia.seculock.free.datalayer.AndroidApplicationRepository;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.service.TaskMonitorService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainScreenTest extends SeculockTestBase {

    private ActivityController<SeculockMainActivity> controller;
    private SeculockMainActivity main;
    private ListView list;

    /**
     * Account and apps must exist before setup() takes the activity through creation and resume,
     * so that the screen sees them.
     */
    private void openMainScreen() {
        setUpAccount();
        install("org.example.mail", "Mail");
        install("org.example.camera", "Camera");
        install("org.example.maps", "Maps");
        controller = Robolectric.buildActivity(SeculockMainActivity.class).setup();
        main = controller.get();
        list = (ListView) main.findViewById(R.id.lvApplications);
    }

    /**
     * Positions count laid-out child views, not adapter rows; after openMainScreen child 0 is
     * Camera.
     */
    private String label(int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.textview_application_name)).getText().toString();
    }

    /**
     * Maps the profile name to its id, then returns the apps stored under that id.
     */
    private List<AndroidApplication> locked(String profile) {
        long id = ProfileRepository.getInstance().getProfileByName(app, profile).getId();
        return AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(app, id);
    }

    private void search(String text) {
        ((EditText) main.findViewById(R.id.etSearch)).setText(text);
        // Idles the main looper so work posted by the text change runs before the list is read.
        idle(0);
    }

    @Test
    public void tapLocksAndUnlocksAnAppForTheSelectedProfile() {
        openMainScreen();
        // Rows come out ordered by label, not in install order (Mail, Camera, Maps).
        assertEquals("Camera", label(0));
        assertEquals("Mail", label(1));
        assertEquals("Maps", label(2));

        // Child 1 is Mail: the first tap stores it under the selected profile, Default, only; the
        // second tap below removes it.
        list.getChildAt(1).findViewById(R.id.imageView_on_off_logo).performClick();
        assertEquals("org.example.mail", locked("Default").get(0).getApplicationPackage());
        assertEquals(0, locked("Child").size());

        list.getChildAt(1).findViewById(R.id.imageView_on_off_logo).performClick();
        assertEquals(0, locked("Default").size());
    }

    @Test
    public void searchFiltersByLabel() {
        openMainScreen();
        search("ma");
        // "ma" keeps Mail and Maps but not Camera, whose letters hold "am", not "ma"; Mail
        // matching "ma" shows that case is ignored.
        assertEquals(2, list.getCount());
        assertEquals("Mail", label(0));
        search("ZZ");
        assertEquals(0, list.getCount());
        search("");
        // Clearing the search gives four rows, one more than the three apps openMainScreen
        // installs.
        assertEquals(4, list.getCount());
    }

    @Test
    public void switchingProfileLocksForTheNewProfile() {
        openMainScreen();
        ((Spinner) main.findViewById(R.id.spProfile)).setSelection(1);
        idle(0);
        assertEquals("Child", AppSettings.getInstance().getSelectedProfile());
        // Child 0 is Camera, now locked under Child while Default stays empty.
        list.getChildAt(0).findViewById(R.id.imageView_on_off_logo).performClick();
        assertEquals("org.example.camera", locked("Child").get(0).getApplicationPackage());
        assertEquals(0, locked("Default").size());
    }

    @Test
    public void protectionSwitchRunsTheMonitorWithTheProfilesApps() {
        openMainScreen();
        // Locks Maps (child 2) before protection is switched on, so the monitor starts with only
        // that package.
        list.getChildAt(2).findViewById(R.id.imageView_on_off_logo).performClick();
        ((ToggleButton) main.findViewById(R.id.tbProtection)).performClick();
        assertTrue(AppSettings.getInstance().getLastProfileActive());
        assertEquals(TaskMonitorService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(Arrays.asList("org.example.maps"), blockList());

        list.getChildAt(0).findViewById(R.id.imageView_on_off_logo).performClick();
        controller.pause();
        // Camera, locked while protection runs, appears after pause, appended after Maps.
        assertEquals(Arrays.asList("org.example.maps", "org.example.camera"), blockList());
    }

    @Test
    public void menuOpensProfilesAndSettings() {
        openMainScreen();
        // Each click starts one activity, read back in order from the application's queue of
        // started intents.
        shadowOf(main).clickMenuItem(R.id.action_profiles);
        assertEquals(ProfileActivity.class.getName(), nextStarted().getComponent().getClassName());
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}

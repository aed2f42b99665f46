/*
 * Tests the settings screen. It covers changing the pattern through the create-pattern and
 * secret-question screens, toggling protection of system settings, copying a picked background
 * image, the version text, and export and import of profile backups. The helpers lock packages
 * under a profile by name and read them back as a space-separated string, and unlocks tells
 * whether a drawn pattern closes the unlock screen. importFile writes any serialized object to a
 * file named like a backup and passes it to AppBackup.performImport.
 */
package com.caldalia.seculock.free;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;

import com.caldalia.seculock.free.activities.CreatePatternActivity;
import com.caldalia.seculock.free.activities.PasswordInputActivity;
import com.caldalia.seculock.free.activities.SecreteQuestionActivity;
import com.caldalia.seculock.free.activities.SettingActivity;
import com.caldalia.seculock.free.datalayer.AndroidApplicationRepository;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.models.ProfileBackUp;
import com.caldalia.seculock.free.service.TaskMonitorService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends SeculockTestBase {

    private SettingActivity openSettings() {
        setUpAccount();
        return start(SettingActivity.class, null);
    }

    private void lock(String profile, String... packages) {
        long id = ProfileRepository.getInstance().getProfileByName(app, profile).getId();
        for (String packageName : packages) {
            // The package name also serves as the label.
            AndroidApplicationRepository.getInstance().addAndroidApplication(app, id, packageName, packageName, "");
        }
    }

    private String locked(String profile) {
        long id = ProfileRepository.getInstance().getProfileByName(app, profile).getId();
        StringBuilder packages = new StringBuilder();
        for (AndroidApplication application : AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(app, id)) {
            packages.append(application.getApplicationPackage()).append(' ');
        }
        // Packages are listed in repository order, e.g. "org.example.maps org.example.mail".
        return packages.toString().trim();
    }

    /**
     * Opens a fresh unlock screen in mode 1; a pattern counts as accepted when the screen
     * finishes.
     */
    private boolean unlocks(String pattern) {
        PasswordInputActivity screen = start(PasswordInputActivity.class, intent(PasswordInputActivity.class, 1));
        draw(screen.findViewById(R.id.lockPatternView), pattern);
        return screen.isFinishing();
    }

    @Test
    public void changedPatternIsTheOnlyOneThatUnlocks() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.btnChangePattern).performClick();
        CreatePatternActivity create = start(CreatePatternActivity.class, nextStarted());
        // "678543" is the new pattern; Next then asks for the secret answer in SETTING_MODE.
        draw(create.findViewById(R.id.lockPatternView), "678543");
        create.findViewById(R.id.btnNext).performClick();
        Intent answer = nextStarted();
        assertEquals(AppConstants.SETTING_MODE, answer.getIntExtra(AppConstants.OPENINGMODE, 0));
        SecreteQuestionActivity question = start(SecreteQuestionActivity.class, answer);
        ((TextView) question.findViewById(R.id.txtSecreteAnswer)).setText("paris");
        question.findViewById(R.id.btnComplete).performClick();
        // Gives delayed work up to a second of looper time before the question screen is checked.
        idle(1);
        assertTrue(question.isFinishing());
        // In settings mode, completing the question starts no further screen.
        assertNull(nextStarted());

        // The old PATTERN no longer unlocks and the new one does, each on its own fresh unlock
        // screen.
        assertFalse(unlocks(PATTERN));
        assertTrue(unlocks("678543"));
    }

    @Test
    public void protectingSystemSettingsAddsAndRemovesTheSettingsApp() {
        SettingActivity settings = openSettings();
        settings.findViewById(R.id.cbProtectSettings).performClick();
        // Ticking the box puts the system settings package on the block list at once.
        assertEquals(Arrays.asList("com.android.settings"), blockList());
        TaskMonitorService.setSettingBlock(app);
        // Unticking after setSettingBlock empties the list, and a newly started settings screen
        // shows the box unticked.
        settings.findViewById(R.id.cbProtectSettings).performClick();
        assertEquals(0, blockList().size());
        assertFalse(((CheckBox) start(SettingActivity.class, null).findViewById(R.id.cbProtectSettings)).isChecked());
    }

    @Test
    public void chosenImageIsCopiedForTheUnlockScreen() throws Exception {
        SettingActivity settings = openSettings();
        File picked = new File(app.getCacheDir(), "picked.png");
        FileOutputStream out = new FileOutputStream(picked);
        // A 20x30 PNG in the cache stands as the picked image.
        Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();

        settings.findViewById(R.id.btnBackground).performClick();
        Intent pick = nextStarted();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        // Delivers the picker's result with a file URI, as the image picker would.
        shadowOf(settings).receiveResult(pick, SettingActivity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));

        File copy = new File(AppSettings.getInstance().getPasswordScreenBack());
        assertEquals(picked.length(), copy.length());
        // Same length but a different path: the image was copied, not referenced.
        assertFalse(copy.equals(picked));
    }

    @Test
    public void showsTheVersion() {
        SettingActivity settings = openSettings();
        assertEquals("Version 1.0", ((TextView) settings.findViewById(R.id.txtVersion)).getText().toString());
    }

    @Test
    public void exportedBackupImportsBackOnlyTheInstalledAppsAndMerges() {
        SettingActivity settings = openSettings();
        install("org.example.mail", "Mail");
        install("org.example.maps", "Maps");
        // org.example.gone is locked but not installed, so the import has to drop it.
        lock("Default", "org.example.mail", "org.example.gone");
        lock("Child", "org.example.mail", "org.example.gone", "org.example.maps");
        // Export writes the backup file that the import below reads.
        settings.findViewById(R.id.btnExport).performClick();

        // After the export, Child is deleted, Default's apps are cleared and Maps is locked under
        // Default, so the import must merge, not replace.
        ProfileRepository.getInstance().deleteProfile(app, ProfileRepository.getInstance().getProfileByName(app, "Child"));
        // Profile id 1 is Default here, as the later assert on Default's apps shows.
        for (AndroidApplication application : AndroidApplicationRepository.getInstance().getAndroidApplicationListByProfile(app, 1)) {
            AndroidApplicationRepository.getInstance().deleteAndroidApplication(app, application.getId());
        }
        lock("Default", "org.example.maps");

        settings.findViewById(R.id.btnImport).performClick();
        AlertDialog chooser = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The chooser lists backup files named "Seculock_", then digits and dashes, then ".sap".
        assertTrue(chooser.getListView().getAdapter().getItem(0).toString().matches("Seculock_[-0-9]+\\.sap"));
        shadowOf(chooser).clickOnItem(0);

        // Child comes back after Friend; Default keeps Maps and gains Mail, Child regains only its
        // installed apps, and the gone package is dropped from both.
        assertEquals("Default Friend Child", String.join(" ", ProfileRepository.getInstance().getAllProfileName(app)));
        assertEquals("org.example.maps org.example.mail", locked("Default"));
        assertEquals("org.example.mail org.example.maps", locked("Child"));
        // Friend had nothing locked and stays empty.
        assertEquals("", locked("Friend"));
    }

    private boolean importFile(Object content) throws Exception {
        // The name fits the backup pattern, so only the content decides the outcome.
        File file = new File(app.getCacheDir(), "Seculock_x.sap");
        ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
        out.writeObject(content);
        out.close();
        return AppBackup.performImport(app, file.getAbsolutePath());
    }

    @Test
    public void fileThatIsNoBackupFailsWithNothingChanged() throws Exception {
        setUpAccount();
        List<Object> foreign = new ArrayList<Object>();
        // A valid ProfileBackUp followed by a foreign object: the whole import fails and no Evil
        // profile is added.
        foreign.add(new ProfileBackUp(new ArrayList<AndroidApplication>(), new Profile(null, "Evil")));
        foreign.add(new java.util.concurrent.atomic.AtomicInteger(1));
        assertFalse(importFile(foreign));
        // A plain string is not a backup list either.
        assertFalse(importFile("plain text"));
        // A missing file gives false instead of an exception.
        assertFalse(AppBackup.performImport(app, new File(app.getCacheDir(), "missing.sap").getAbsolutePath()));
        assertEquals(Arrays.asList("Default", "Child", "Friend"), ProfileRepository.getInstance().getAllProfileName(app));
    }
}

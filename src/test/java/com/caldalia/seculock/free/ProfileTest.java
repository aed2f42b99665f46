/*
 * Tests profile management through the real activities. The profile list opens the edit screen for
 * a tapped row, and the edit screen's result is handed back to the list by hand. Renaming updates
 * the list, the selection and the widget; a blank name and deleting the only profile are refused,
 * and deleting the selected profile moves the selection. The picker tests show that a picked
 * profile becomes selected and active only after the pattern is drawn.
 */
package com.caldalia.seculock.free;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.caldalia.seculock.free.activities.PasswordInputActivity;
import com.caldalia.seculock.free.activities.ProfileActivity;
import com.caldalia.seculock.free.activities.ProfileEditActivity;
import com.caldalia.seculock.free.activities.ProfileSelectionActivity;
import com.caldalia.seculock.free.datalayer.ProfileRepository;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends SeculockTestBase {

    private ProfileActivity profiles;

    /** Opens the profile list, taps the row of the profile and opens the edit screen it asks for. */
    private ProfileEditActivity edit(String profileName) {
        // Kept in a field so listedAfter can deliver the result to this same list screen.
        profiles = start(ProfileActivity.class, null);
        ListView list = (ListView) profiles.findViewById(R.id.lvProfiles);
        // The row index comes from the repository's name order, so the list must show profiles in
        // that order.
        int row = ProfileRepository.getInstance().getAllProfileName(app).indexOf(profileName);
        list.performItemClick(list.getChildAt(row), row, 0);
        // The list starts the editor for a result; that intent, extras included, is used to start
        // the edit screen.
        Intent intent = shadowOf(profiles).getNextStartedActivityForResult().intent;
        return start(ProfileEditActivity.class, intent);
    }

    /** Hands the edit screen's result back to the list, as Android does when it finishes. */
    private String listedAfter(ProfileEditActivity editor) {
        assertTrue(editor.isFinishing());
        // A new intent naming the same component stands for the request, so the list gets the
        // editor's result code and data as if Android had delivered them.
        Intent request = new Intent(app, ProfileEditActivity.class);
        shadowOf(profiles).receiveResult(request, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        ListView list = (ListView) profiles.findViewById(R.id.lvProfiles);
        // Idles so the list lays out its rows again before names are read from the children.
        idle(0);
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.append(((TextView) list.getChildAt(i).findViewById(R.id.profileName)).getText()).append(' ');
        }
        // Names are joined by single spaces, e.g. "Default Kids Friend".
        return names.toString().trim();
    }

    @Test
    public void renameShowsInTheListTheWidgetAndTheSelection() {
        setUpAccount();
        // Child is selected first, so the test can check that the selection follows the rename.
        AppSettings.getInstance().setSelectedProfile(app, "Child");
        // Recording starts before the edit, so the widget update caused by the rename is captured.
        RemoteViews[] widget = recordWidget();
        ProfileEditActivity editor = edit("Child");
        ((EditText) editor.findViewById(R.id.profileNameEditText)).setText("Kids");
        shadowOf(editor).clickMenuItem(R.id.action_accept);

        // The renamed profile keeps its place between Default and Friend.
        assertEquals("Default Kids Friend", listedAfter(editor));
        assertEquals("Kids", AppSettings.getInstance().getSelectedProfile());
        // ic_login_patch is the icon the widget shows while protection is off, as ProtectionTest
        // also checks.
        assertEquals("Kids ic_login_patch", shown(widget[0]));
    }

    @Test
    public void emptyNameIsRefused() {
        setUpAccount();
        ProfileEditActivity editor = edit("Child");
        ((EditText) editor.findViewById(R.id.profileNameEditText)).setText("  ");
        shadowOf(editor).clickMenuItem(R.id.action_accept);
        assertFalse(editor.isFinishing());
        assertEquals(Arrays.asList("Default", "Child", "Friend"), ProfileRepository.getInstance().getAllProfileName(app));
    }

    @Test
    public void deletingTheSelectedProfileSelectsTheFirstLeftAndTurnsProtectionOff() {
        setUpAccount();
        AppSettings.getInstance().setSelectedProfile(app, "Friend");
        // Friend is selected with protection on, so deleting it must move the selection and switch
        // protection off.
        AppSettings.getInstance().setLastProfileActive(app, true);
        ProfileEditActivity editor = edit("Friend");
        shadowOf(editor).clickMenuItem(R.id.action_remove);

        assertEquals("Default Child", listedAfter(editor));
        assertEquals("Default", AppSettings.getInstance().getSelectedProfile());
        assertFalse(AppSettings.getInstance().getLastProfileActive());
    }

    @Test
    public void deletingTheLastProfileIsRefused() {
        // Only one profile exists here, and no account is set up.
        ProfileRepository.getInstance().addProfile(app, "Default");
        ProfileEditActivity editor = edit("Default");
        shadowOf(editor).clickMenuItem(R.id.action_remove);
        assertFalse(editor.isFinishing());
        assertEquals(1, ProfileRepository.getInstance().getProfileList(app).size());
    }

    @Test
    public void pickedProfileBecomesSelectedAndActiveAfterUnlock() {
        setUpAccount();
        ProfileSelectionActivity selection = start(ProfileSelectionActivity.class, null);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The picker opens with the current selection, Default at position 0, checked.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Picking Child closes the picker but does not yet select it; the choice is applied only
        // after the pattern is drawn.
        shadowOf(dialog).clickOnItem(1);
        assertTrue(selection.isFinishing());

        Intent unlock = nextStarted();
        // The unlock screen is asked for with mode 4 and is started with that same intent, so it
        // can apply the pick.
        assertEquals(4, unlock.getIntExtra(AppConstants.OPENINGMODE, 0));
        PasswordInputActivity screen = start(PasswordInputActivity.class, unlock);
        // Drawing the right PATTERN is what makes Child selected and protection active.
        draw(screen.findViewById(R.id.lockPatternView), PATTERN);
        assertEquals("Child", AppSettings.getInstance().getSelectedProfile());
        assertTrue(AppSettings.getInstance().getLastProfileActive());
    }

    @Test
    public void cancellingTheSelectionFinishes() {
        setUpAccount();
        ProfileSelectionActivity selection = start(ProfileSelectionActivity.class, null);
        ShadowAlertDialog.getLatestDialog().cancel();
        idle(0);
        assertTrue(selection.isFinishing());
        // Cancelling leaves Default selected.
        assertEquals("Default", AppSettings.getInstance().getSelectedProfile());
    }
}

/*
 * Shows a single-choice dialog of every profile name and preselects the one that matches the
 * stored selected profile. Picking a name stores it in the static AppConstants.PROFILE_NAME and
 * opens PasswordInputActivity in widget-profile mode. SecreteQuestionActivity's widget-profile
 * branch later applies that name and clears it. The activity finishes after a pick, after the
 * dialog is cancelled, or at once when there are no profiles.
 */
package com.caldalia.seculock.free.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockActivity;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.Profile;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.datalayer.ProfileRepository;

import java.util.List;

public class ProfileSelectionActivity extends SherlockActivity {

    /**
     * Singleton settings object, used to read the stored selected profile name.
     */
    private AppSettings appSettings = AppSettings.getInstance();
    private LinearLayout outerLayout;
    /**
     * Holds the last picked name; onCreate resets it to empty.
     */
    private String profileName = "";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_selection);

        outerLayout = (LinearLayout) findViewById(R.id.ll);
        profileName = "";
        showProfileSelectionDialog();

        // Returns false, so touches on the background are not consumed and pass on to other
        // handlers.
        outerLayout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {

                return false;
            }
        });
    }


    private void showProfileSelectionDialog() {

        // No dialog is shown when the list is null or empty; the screen then just finishes.
        final List<Profile> profileList = ProfileRepository.getInstance().getProfileList(getApplicationContext());

        String[] profileNameStringArray = null;

        if (profileList != null && profileList.size() >= 1) {
            // Array slot i holds the name of profileList element i, so the dialog's "which" index
            // maps straight back to the list.
            profileNameStringArray = new String[profileList.size()];

            for (int i = 0; i < profileList.size(); i++) {
                profileNameStringArray[i] = profileList.get(i).getProfileName();
            }
        }

        if(profileNameStringArray != null) {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this)
                    .setCancelable(true)
                    .setSingleChoiceItems(profileNameStringArray, getLastSelectedProfileIndex(profileNameStringArray), new DialogInterface.OnClickListener() {
                        public void onClick(final DialogInterface dialog, int which) {
                            // Only an index inside the list launches the password screen; any
                            // other tap just closes the dialog.
                            if (which < profileList.size()) {
                                profileName = profileList.get(which).getProfileName();
                                AppConstants.PROFILE_NAME = profileName;

                                Intent intent = new Intent(ProfileSelectionActivity.this, PasswordInputActivity.class);
                                // NEW_TASK with EXCLUDE_FROM_RECENTS keeps the password prompt out
                                // of the recent-apps list.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                        | Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                intent.putExtra(AppConstants.OPENINGMODE, AppConstants.WIDGET_PROFILE_MODE);
                                startActivity(intent);
                                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);


                            }
                            // The dialog closes and the activity finishes whether or not a profile
                            // was launched.
                            dialog.cancel();
                            finish();
                        }
                    }).setOnCancelListener(new DialogInterface.OnCancelListener() {
                        // Runs when the user backs out or taps outside the dialog
                        // (setCancelable(true)), closing the screen with the slide-right
                        // animation.
                        public void onCancel(final DialogInterface dialog) {
                            dialog.cancel();
                            finish();
                            overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                        }
                    });

            dialog.show();
        } else {
            finish();
        }
    }


    /**
     * Returns the index of the first name that equals the stored selected profile, ignoring case.
     * It returns 0 when nothing is stored or nothing matches. Example: stored "work" with names
     * {"Home", "Work"} gives 1, while stored "Gym" gives 0.
     */
    private int getLastSelectedProfileIndex(String[] profileNameStringArray) {
        String lastSelectedProfile = appSettings.getSelectedProfile();
        int profileSelectionIndex = 0;
        if (!lastSelectedProfile.equalsIgnoreCase("")) {

            for (int i = 0; i < profileNameStringArray.length; i++) {
                String profileName = profileNameStringArray[i];
                if (lastSelectedProfile.equalsIgnoreCase(profileName)) {
                    profileSelectionIndex = i;
                    break;
                }
            }
            return profileSelectionIndex;
        } else {
            return 0;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}

/*
 * Lets the user rename or delete one stored profile, picked by the name passed in the launching
 * intent. onCreate loads that profile from ProfileRepository and shows its name. Accept saves the
 * edited name, and remove deletes the profile only while at least two exist. Both paths first keep
 * AppSettings' selected-profile state in step through updateCurrentProfileIfNeeded, then refresh
 * the home-screen widget, set RESULT_OK and finish. The ad view is destroyed, resumed and paused
 * along with the activity.
 */
package com.caldalia.seculock.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;

import com.actionbarsherlock.app.ActionBar;
import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.google.android.gms.ads.AdView;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.Profile;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.util.Utility;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.util.List;

public class ProfileEditActivity extends SherlockActivity {

    /**
     * Intent extra key for the name of the profile to edit; callers must start this activity with
     * an extras bundle holding it.
     */
    public static final String extraProfileName = "extraProfileName";
    private EditText profileNameEditText;
    private String profileName;
    private Profile selectedProfile;
    private AdView adView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile_edit);
        Utility.setLastActivityLaunch();

        // getExtras() gives null when the intent carries no extras, so a launch without this key's
        // bundle fails here.
        profileName = getIntent().getExtras().getString(extraProfileName);
        // selectedProfile is the object that both the accept and remove actions change or delete.
        selectedProfile = ProfileRepository.getInstance().getProfileByName(this, profileName);
        profileNameEditText = (EditText) findViewById(R.id.profileNameEditText);
        profileNameEditText.setText(profileName);

        setTitle("Edit Profile");
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayShowTitleEnabled(true);

        adView = (AdView) findViewById(R.id.adView);
        Utility.setUpAdUnit(adView);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.profile_edit, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_accept:
                // The name is checked after trimming, so "   " counts as empty and only shows the
                // alert. The text saved below is not trimmed, so " Work " is stored with its
                // spaces.
                if(!profileNameEditText.getText().toString().trim().equalsIgnoreCase("")) {

                    // Runs before the profile is saved. If this profile is the selected one, the
                    // selected-profile setting gets the new name, so it still matches after the
                    // rename.
                    updateCurrentProfileIfNeeded(false);

                    selectedProfile.setProfileName(profileNameEditText.getText().toString());
                    ProfileRepository.getInstance().updateProfile(getApplicationContext(), selectedProfile);

                    // Refresh parent list
                    Intent i = new Intent();
                    // RESULT_OK tells the calling list screen to reload its profiles.
                    setResult(RESULT_OK, i);

                    //Refresh quick widget.
                    QuickStartWidgetProvider.updateWidget(getApplicationContext());

                    Intent in = new Intent();
                    setResult(RESULT_OK, in);
                    finish();
                    // The slide-right animation is applied after finish so the closing screen
                    // slides out to the right.
                    overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                }else{
                    Crouton.makeText(ProfileEditActivity.this, "Add profile name", Style.ALERT).show();
                }
                break;
            case android.R.id.home:
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
                break;

            case R.id.action_remove:

                // The size is read before the delete. With one profile left the delete is refused,
                // so at least one profile always remains.
                if(ProfileRepository.getInstance().getProfileList(this.getApplicationContext()).size() >= 2) {
                    // True when the deleted profile was the selected one. In that case the
                    // last-profile-active flag is also cleared, so the widget refresh below stops
                    // the monitor service.
                    boolean isCurrentLastSelection = updateCurrentProfileIfNeeded(true);

                    ProfileRepository.getInstance().deleteProfile(this.getApplicationContext(), selectedProfile);

                    // Refresh parent list
                    Intent ii = new Intent();
                    setResult(RESULT_OK, ii);

                    //Refresh quick widget.
                    QuickStartWidgetProvider.updateWidget(this.getApplicationContext());

                    // The deleted profile was the selected one, so the first profile of the
                    // reloaded list becomes the new selection.
                    if (isCurrentLastSelection) {
                        List<Profile> profileList = ProfileRepository.getInstance().getProfileList(this.getApplicationContext());
                        AppSettings.getInstance().setSelectedProfile(this.getApplicationContext(), profileList.get(0).getProfileName());
                    }

                    Intent i = new Intent();
                    setResult(RESULT_OK, i);
                    finish();

                }else{
                    Crouton.makeText(ProfileEditActivity.this, "Minimum one profile require", Style.ALERT).show();
                }
                break;
        }
        // Every case, including unhandled items, returns the superclass's result.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Compares the stored selected-profile id with the edited profile's id and returns true only
     * when they match. If the ids differ, nothing is written. If they match, a delete clears the
     * last-profile-active flag and a rename stores the edited text as the selected profile name.
     */
    private boolean updateCurrentProfileIfNeeded(boolean isDeleteProfile) {
        boolean isLastSelectedProfileModified = false;
        // Check if currently editing profile is selected, then set new profile selection.
        long lastId = ProfileRepository.getInstance().getSelectedProfileId(this.getApplicationContext());
        if (lastId == selectedProfile.getId()) {
            // The profile being edited is the currently selected one.
            isLastSelectedProfileModified = true;
            if(isDeleteProfile){
                AppSettings.getInstance().setLastProfileActive(this.getApplicationContext(),false);
            }else{
                AppSettings.getInstance().setSelectedProfile(this.getApplicationContext(), profileNameEditText.getText().toString());
            }
        }
        return isLastSelectedProfileModified;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }

    @Override
    protected void onDestroy() {

        // adView stays null if onCreate never reached the lookup, so each lifecycle call checks it
        // first.
        if(adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        Utility.onResume(this, AppConstants.ProfileEditActivity);
        super.onResume();
        if(adView != null) {
            adView.resume();
        }
    }

    @Override
    protected void onPause() {
        if(adView != null) {
            adView.pause();
        }
        Utility.onPause(AppConstants.ProfileEditActivity);
        super.onPause();
    }
}

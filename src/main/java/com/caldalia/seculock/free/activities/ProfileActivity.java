package com.caldalia.seculock.free.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.actionbarsherlock.app.SherlockActivity;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.adapter.ProfileNameAdapter;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.util.Utility;

import java.util.ArrayList;

/**
 * Lists the profile names; a tap opens the profile for renaming or deleting.
 */
public class ProfileActivity extends SherlockActivity {

    private static final int REQUEST_EDIT_PROFILE = 1;
    private ArrayList<String> profileNames;
    private ProfileNameAdapter profileNameAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_profile);
        Utility.setLastActivityLaunch();

        profileNames = ProfileRepository.getInstance().getAllProfileName(this);
        profileNameAdapter = new ProfileNameAdapter(this, profileNames);
        ListView lvProfiles = (ListView) findViewById(R.id.lvProfiles);
        lvProfiles.setAdapter(profileNameAdapter);

        lvProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ProfileActivity.this, ProfileEditActivity.class);
                intent.putExtra(ProfileEditActivity.extraProfileName, profileNames.get(position));
                startActivityForResult(intent, REQUEST_EDIT_PROFILE);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_EDIT_PROFILE && resultCode == RESULT_OK) {
            profileNames.clear();
            profileNames.addAll(ProfileRepository.getInstance().getAllProfileName(this));
            profileNameAdapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        Utility.onResume(this, AppConstants.ProfileActivity);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Utility.onPause(AppConstants.ProfileActivity);
        super.onPause();
    }
}

package com.caldalia.seculock.free.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.ToggleButton;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.adapter.ApplicationListAdapter;
import com.caldalia.seculock.free.datalayer.ProfileRepository;
import com.caldalia.seculock.free.util.Utility;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Main screen: the launchable apps, each locked or unlocked for the selected profile, a search
 * field, the profile chooser and the protection switch.
 */
public class SeculockMainActivity extends SherlockActivity {

    private ListView lvApplications;
    private EditText etSearch;
    private Spinner spProfile;
    private ToggleButton tbProtection;
    private ApplicationListAdapter applicationListAdapter;
    private ArrayList<String> profileNames;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seculock_main);
        Utility.setLastActivityLaunch();

        lvApplications = (ListView) findViewById(R.id.lvApplications);
        etSearch = (EditText) findViewById(R.id.etSearch);
        spProfile = (Spinner) findViewById(R.id.spProfile);
        tbProtection = (ToggleButton) findViewById(R.id.tbProtection);

        applicationListAdapter = new ApplicationListAdapter(this, getLaunchableApplications());
        lvApplications.setAdapter(applicationListAdapter);

        hookEventListeners();
    }

    /**
     * The device's launchable apps, sorted by label.
     */
    private List<ResolveInfo> getLaunchableApplications() {
        PackageManager packageManager = getPackageManager();
        Intent launcherIntent = new Intent(Intent.ACTION_MAIN);
        launcherIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> applications = packageManager.queryIntentActivities(launcherIntent, 0);
        Collections.sort(applications, new ResolveInfo.DisplayNameComparator(packageManager));
        return applications;
    }

    private void hookEventListeners() {
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                applicationListAdapter.getFilter().filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        spProfile.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String profileName = profileNames.get(position);
                // The spinner also reports the preselected row; only a new choice is stored.
                if (!profileName.equalsIgnoreCase(AppSettings.getInstance().getSelectedProfile())) {
                    AppSettings.getInstance().setSelectedProfile(getApplicationContext(), profileName);
                    applicationListAdapter.changeProfile();
                    QuickStartWidgetProvider.updateWidget(getApplicationContext());
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        tbProtection.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                AppSettings.getInstance().setLastProfileActive(getApplicationContext(), isChecked);
                QuickStartWidgetProvider.updateWidget(getApplicationContext());
            }
        });
    }

    /**
     * Shows the profiles, the selected one and the protection state as stored now; the profile
     * screen may have renamed or deleted one.
     */
    private void showProfileState() {
        profileNames = ProfileRepository.getInstance().getAllProfileName(this);
        ArrayAdapter<String> profileAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, profileNames);
        profileAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spProfile.setAdapter(profileAdapter);
        for (int i = 0; i < profileNames.size(); i++) {
            if (profileNames.get(i).equalsIgnoreCase(AppSettings.getInstance().getSelectedProfile())) {
                spProfile.setSelection(i);
                break;
            }
        }
        applicationListAdapter.changeProfile();

        boolean isActive = AppSettings.getInstance().getLastProfileActive();
        if (tbProtection.isChecked() != isActive) {
            tbProtection.setChecked(isActive);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getSupportMenuInflater().inflate(R.menu.seculock_main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_profiles:
                startActivity(new Intent(this, ProfileActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingActivity.class));
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        Utility.onResume(this, AppConstants.SeculockMainActivity);
        super.onResume();
        showProfileState();
    }

    @Override
    protected void onPause() {
        // Lock changes made on this screen reach a running monitor.
        QuickStartWidgetProvider.updateWidget(getApplicationContext());
        Utility.onPause(AppConstants.SeculockMainActivity);
        super.onPause();
    }
}

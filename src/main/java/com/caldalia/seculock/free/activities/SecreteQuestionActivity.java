/*
 * Last step of password setup and recovery: the user picks a security question and types an
 * answer. Completing the screen saves the question index, the answer and the password hash passed
 * by the caller, and clears the first-start flag. After one second the posted runnable acts on
 * openingMode. Splash mode opens the main screen. Widget-profile mode activates the name left in
 * AppConstants.PROFILE_NAME. Widget on/off mode flips the last-profile-active flag. Both widget
 * modes refresh the widget, and the runnable then finishes the activity. Back goes to
 * CreatePatternActivity with the same opening mode.
 */
package com.caldalia.seculock.free.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.R;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

public class SecreteQuestionActivity extends SherlockActivity {

    private Spinner spSecretQuestions;
    private TextView txtSecreteAnswer, btnComplete, btnBack;
    private ImageView ivCorrectMark;
    private int selectedQuestion = 0;
    private String secreteAnswer = "";
    private Context selfContext;
    private int openingMode = 0;
    /**
     * Hash of the new password received from the caller; it is saved only after an answer is
     * accepted.
     */
    private String passwordSHA1;

    /**
     * Intent extra key under which callers pass the password hash.
     */
    public static final String PASSWORD_PATTERN_SHA1 = "PASSWORD_PATTERN_SHA1";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_secrete_question);

        passwordSHA1 = getIntent().getExtras().getString(PASSWORD_PATTERN_SHA1);
        // Defaults to 0 when the extra is missing; that value matches none of the modes checked in
        // the delayed runnable unless a mode constant is 0.
        openingMode = getIntent().getIntExtra(AppConstants.OPENINGMODE, 0);
        Log.i("TAG" , "OPENDING MODE SecreteQuestionActivity : " + openingMode);

        setupControlReferences();
    }

    private void setupControlReferences() {
        txtSecreteAnswer = (TextView) findViewById(R.id.txtSecreteAnswer);
        btnComplete = (TextView) findViewById(R.id.btnComplete);
        btnBack = (TextView) findViewById(R.id.btnBack);
        spSecretQuestions = (Spinner) findViewById(R.id.spSecreteQuestion);
        ivCorrectMark = (ImageView) findViewById(R.id.ivCorrectMark);

        // selfContext must be set before hookEventListeners runs, because the spinner adapter is
        // built with it.
        selfContext = this;

        hookEventListeners();


    }

    private void hookEventListeners() {
        // Setup spinner adapter
        String[] questionArray = getResources().getStringArray(R.array.secrete_questions_array);
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(selfContext, android.R.layout.simple_spinner_item, questionArray);
        spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spSecretQuestions.setAdapter(spinnerAdapter);

        spSecretQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Handle selected event
                selectedQuestion = position;


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });


        // Handle back button event.
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                onBackPress();
            }
        });


        // Handle complete button click event.
        btnComplete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                secreteAnswer = txtSecreteAnswer.getText().toString().trim();
                // The answer is trimmed before the length check and before saving. "abcd" is
                // rejected, while "  abcde " passes and is stored as "abcde".
                if (secreteAnswer.length() < 5) {
                    String alterMessage = getResources().getString(R.string.strong_secrete_question);
                    Crouton.makeText(SecreteQuestionActivity.this, alterMessage, Style.ALERT).show();
                } else {
                    // We have a valid secrete answer.
                    String alterMessage = "";
                    AppSettings appSettings = AppSettings.getInstance();
                    // The message is chosen before setAppFirstTimeStart(false) runs below, so the
                    // first setup still gets the setup-complete text.
                    if (appSettings.isAppFirstTimeStart()) {
                        alterMessage = getResources().getString(R.string.completed_account_setup);
                    }else{
                        // password recovery or changed.
                        if(openingMode == AppConstants.SETTING_MODE){
                            alterMessage = getResources().getString(R.string.password_changed_msg);
                        }else {
                            alterMessage = getResources().getString(R.string.recovery_success_msg);
                        }
                    }

                    // Save data to application settings.
                    appSettings.setSecreteQuestionIndex(selfContext, selectedQuestion);
                    appSettings.setSecreteAnswer(selfContext, secreteAnswer);
                    appSettings.setAppFirstTimeStart(selfContext, false);
                    appSettings.setPasswordHash(selfContext, passwordSHA1);

                    ivCorrectMark.setVisibility(View.VISIBLE);
                    Crouton.makeText(SecreteQuestionActivity.this, alterMessage, Style.CONFIRM).show();

                    // Waits one second (delaySec * 1000 ms) so the confirmation and check mark can
                    // be seen before the screen changes.
                    delayOpenActivity(1);

                }
            }
        });
    }

    /**
     * The Handler is created on the calling (UI) thread, so the runnable runs there. Each accepted
     * tap posts its own runnable.
     */
    private void delayOpenActivity(int delaySec) {

        Handler handler = new Handler();
        Runnable delayRunnable = new Runnable() {

            @Override
            public void run() {
                // Nothing is done once the screen was left, by back or by an earlier tap's run.
                if(isFinishing()){
                    return;
                }
                // Modes other than the three checked here skip straight to finish().
                if(openingMode == AppConstants.SPLASH_MODE){
                    openMainActivity();
                }

                // Opened from profile selection.
                else if(openingMode == AppConstants.WIDGET_PROFILE_MODE){
                    // An empty name applies nothing. The name is cleared after use so a later run
                    // in this mode does not apply it again.
                    if(!AppConstants.PROFILE_NAME.equalsIgnoreCase("")){
                        AppSettings.getInstance().setSelectedProfile(getApplicationContext(), AppConstants.PROFILE_NAME);
                        AppSettings.getInstance().setLastProfileActive(getApplicationContext(), true);

                        QuickStartWidgetProvider.updateWidget(getApplicationContext());
                        AppConstants.PROFILE_NAME = "";
                    }
                }
                // Opened from the widget on/off button.
                else if(openingMode == AppConstants.WIDGET_ON_OFF_MODE){
                    // Check last profile is active or not.
                    if(AppSettings.getInstance().getLastProfileActive()){
                        // Flips the flag: active becomes inactive and inactive becomes active. The
                        // widget refresh then stops or restarts the monitor service to match.
                        AppSettings.getInstance().setLastProfileActive(selfContext,false);
                        QuickStartWidgetProvider.updateWidget(getApplicationContext());
                    }else{
                        AppSettings.getInstance().setLastProfileActive(selfContext,true);

                        QuickStartWidgetProvider.updateWidget(getApplicationContext());
                    }
                }

                // Runs in every mode; in splash mode the main activity has already been started.
                finish();
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
            }
        };

        handler.postDelayed(delayRunnable, delaySec * 1000);
    }


    private void openMainActivity() {
        Intent intent = new Intent(selfContext, SeculockMainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
    }


    @Override
    public void onBackPressed() {
        // The default handling runs first, then the same path as the on-screen back button, which
        // reopens CreatePatternActivity.
        super.onBackPressed();
        onBackPress();
    }


    /**
     * Passes openingMode on so the pattern screen continues in the same flow it was started for.
     */
    private void onBackPress(){
        finish();
        Intent intent = new Intent(selfContext, CreatePatternActivity.class);
        intent.putExtra(AppConstants.OPENINGMODE, openingMode);
        startActivity(intent);
        overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
    }
}

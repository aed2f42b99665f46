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

/**
 * The Class ForgetPatternActivity. This is the first step in resetting the
 * password or pattern in the event user forgets his pattern. The user needs to
 * choose his secrete question and provide its secrete answer to reset the
 * pattern.
 * 
 */

public class ForgetPatternActivity extends SherlockActivity {

	/** The Constant PASSWORD_PATTERN_SHA1. */
	public static final String PASSWORD_PATTERN_SHA1 = "PASSWORD_PATTERN_SHA1";

	/** The spinner secrete questions. */
	private Spinner spSecretQuestions;

	/** The btn back. */
	private TextView btnBack;

	/** The btn reset pattern. */
	private TextView btnResetPattern;

	/** The txt secrete answer. */
	private TextView txtSecreteAnswer;

	/** The iv correct mark. */
	private ImageView ivCorrectMark;

	/** The self context. */
	private Context selfContext;

	/** The selected question index. */
	private int selectedQuestionIndex = 0;

	/** The secrete answer. */
	private String secreteAnswer = "";

	private int openingMode;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forget_pattern);
		setupControlReferences();

		openingMode = getIntent().getIntExtra(AppConstants.OPENINGMODE, AppConstants.SPLASH_MODE);
		Log.i("TAG", "OPENDING MODE ForgetPatternActivity : " + openingMode);

	}

	/**
	 * Setup control references.
	 */
	private void setupControlReferences() {
		selfContext = this;
		txtSecreteAnswer = (TextView) findViewById(R.id.txtSecreteAnswer);
		btnResetPattern = (TextView) findViewById(R.id.btnResetPattern);
		btnBack = (TextView) findViewById(R.id.btnBack);
		spSecretQuestions = (Spinner) findViewById(R.id.spSecreteQuestion);
		ivCorrectMark = (ImageView) findViewById(R.id.ivCorrectMark);
		hookEventListeners();
	}

	/**
	 * Hook event listeners.
	 */
	private void hookEventListeners() {
		final String[] questions = getResources().getStringArray(
				R.array.secrete_questions_array);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(
				selfContext, android.R.layout.simple_spinner_item, questions);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spSecretQuestions.setAdapter(adapter);
		spSecretQuestions.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(final AdapterView<?> parent,
					final View view, final int position, final long id) {
				selectedQuestionIndex = position;

			}

			@Override
			public void onNothingSelected(final AdapterView<?> parent) {

			}
		});
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				onBackPress();
			}
		});
		btnResetPattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				secreteAnswer = txtSecreteAnswer.getText().toString().trim();
				final AppSettings settings = AppSettings.getInstance();
				final int storedSelectedQueIndex = settings
						.getSecreteQuestionIndex();
				final String storedAnswer = settings.getSecreteAnswer();
				if (storedSelectedQueIndex == selectedQuestionIndex
						&& storedAnswer.equals(secreteAnswer)) {
					ivCorrectMark.setVisibility(View.VISIBLE);
					final String alterMessage = getResources().getString(
							R.string.initiating_recovery);
					Crouton.makeText(ForgetPatternActivity.this, alterMessage,
							Style.CONFIRM).show();
					// wait 1 second, then open the create pattern activity
					delayOpenCreatePatternActivity(1);
				} else {
					final String alterMessage = getResources().getString(
							R.string.recovery_denie_msg);
					Crouton.makeText(ForgetPatternActivity.this, alterMessage,
							Style.ALERT).show();
				}
			}
		});
	}

	/**
	 * Opens the create pattern activity after a delay.
	 * 
	 * @param seconds
	 *            the seconds
	 */
	private void delayOpenCreatePatternActivity(final int seconds) {

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				// Nothing is done once the screen was left, by back or by an earlier tap's run.
				if (isFinishing()) {
					return;
				}
				openCreatePatternActivity();
				finish();
			}
		}, seconds * 1000);

	}

	/**
	 * Opens the create pattern activity.
	 */
	private void openCreatePatternActivity() {
		final Intent intent = new Intent(selfContext,
				CreatePatternActivity.class);
		intent.putExtra(AppConstants.OPENINGMODE, openingMode);
		intent.setFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onBackPress();
	}

	private void onBackPress() {
		finish();
		Intent intent = new Intent(selfContext, PasswordInputActivity.class);
		intent.putExtra(AppConstants.OPENINGMODE, openingMode);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}

package com.caldalia.seculock.free.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.util.Utility;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * The Class CreatePatternActivity. In this activity the user creates his
 * pattern password, which is then passed on to the secrete question step.
 * 
 */
public class CreatePatternActivity extends SherlockActivity {
	/** The btn next. */
	private Button btnNext;

	/** The lock pattern view. */
	private LockPatternView lockPatternView;

	/** The password. */
	private String password = "";

	/** The password sha1. */
	private String passwordSHA1 = "";

	/** The self context. */
	private Context selfContext;

	/** The txt step1 text. */
	private TextView txtStep1Text;

	/** The opening mode. */
	private int openingMode = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_pattern);
		openingMode = getIntent().getIntExtra(AppConstants.OPENINGMODE, 0);
		Log.i("TAG", "OPENDING MODE CreatePatternActivity : " + openingMode);
		setupControlsReferences();
	}

	/**
	 * Setup controls references.
	 */
	private void setupControlsReferences() {
		selfContext = this;
		lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
		lockPatternView.setTactileFeedbackEnabled(false);
		btnNext = (Button) findViewById(R.id.btnNext);
		txtStep1Text = (TextView) findViewById(R.id.txtStep1);
		txtStep1Text.setText(getResources().getString(
				R.string.recovery_mode_step_text));
		hookEventListeners();
	}

	/**
	 * Hook event listeners.
	 */
	private void hookEventListeners() {
		lockPatternView.setOnPatternListener(patternListener);
		btnNext.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				if (password.length() < 5) {
					final String alterMessage = getResources().getString(
							R.string.please_enter_strong_pattern);
					Crouton.makeText(CreatePatternActivity.this, alterMessage,
							Style.ALERT).show();
				} else {
					openStep2Activity();
					finish();
				}
			}
		});

	}

	/**
	 * Opens the step2 activity, this is the activity in which user setup his
	 * secrete question and enter his answer.
	 */
	private void openStep2Activity() {
		final Intent intent = new Intent(selfContext,
				SecreteQuestionActivity.class);
		intent.putExtra(SecreteQuestionActivity.PASSWORD_PATTERN_SHA1, passwordSHA1);
		intent.putExtra(AppConstants.OPENINGMODE, openingMode);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/** The pattern listener. */
	private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			Crouton.clearCroutonsForActivity(CreatePatternActivity.this);
		}

		@Override
		public void onPatternDetected(final List<LockPatternView.Cell> pattern) {
			password = getCellListToPassword(pattern);
			passwordSHA1 = Utility.generateSHA1(password);
		}

		@Override
		public void onPatternCleared() {

		}

		@Override
		public void onPatternCellAdded(final List<LockPatternView.Cell> pattern) {

		}
	};

	/**
	 * Gets the cell list to string.
	 * 
	 * @param cellList
	 *            the cell list
	 * @return the cell list to password
	 */
	private String getCellListToPassword(final List<LockPatternView.Cell> cellList) {
		final StringBuilder password = new StringBuilder();
		for (int cellIndex = 0; cellIndex < cellList.size(); cellIndex++) {
			final LockPatternView.Cell cell = cellList.get(cellIndex);
			password.append(cell.getId());
		}
		return password.toString();
	}

	@Override
	protected void onPause() {
		Crouton.cancelAllCroutons();
		super.onPause();
	}

	@Override
	protected void onDestroy() {

		Crouton.cancelAllCroutons();
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		onBackPress();
	}

	private void onBackPress() {

		if (openingMode == AppConstants.SETTING_MODE) {
			finish();
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		} else if (openingMode == AppConstants.SPLASH_MODE) {
			finish();
		} else {
			finish();
			Intent intent = new Intent(selfContext,
					ForgetPatternActivity.class);
			intent.putExtra(AppConstants.OPENINGMODE, openingMode);
			startActivity(intent);
			overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}

	}
}

/*
 * Gates access behind the user's drawn lock pattern: the cell ids of a finished pattern are joined
 * into a string, hashed with SHA-1 and compared with the hash kept in AppSettings. The opening
 * mode read from the launching intent decides two things: which package's name and icon are shown,
 * and what a correct pattern does. A correct pattern can launch the requested package, open the
 * main screen, apply or toggle the widget profile, or call Utility.setLastActivityLaunch. A wrong
 * pattern shows an alert and clears the grid. The forget button hands the same mode on to the
 * recovery screens.
 */
package com.caldalia.seculock.free.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.service.TaskMonitorRunnable;
import com.caldalia.seculock.free.util.Utility;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import group.pals.android.lib.ui.lockpattern.widget.LockPatternView;

import java.util.List;

/**
 * Whenever user launches other application from his home screen the
 * PasswordInputActivity will present itself to the user and ask for user
 * secrete password pattern before actual launch of the app he selects.
 */
public class PasswordInputActivity extends SherlockActivity {
	/** The Constant EXTRA_PATTERN_OUTPUT. */
	public static final String EXTRA_PATTERN_OUTPUT = "EXTRA_PATTERN_OUTPUT";

	/** The Constant EXTRA_APPLICATION_NAME. */
	public static final String EXTRA_APPLICATION_NAME = "EXTRA_APPLICATION_NAME";

	/** The Constant EXTRA_PACKAGE_NAME. */
	public static final String EXTRA_PACKAGE_NAME = "EXTRA_PACKAGE_NAME";

	/** The Constant REQEUST_CONFIRM_PASSWORD. */
	public static final int REQEUST_CONFIRM_PASSWORD = 100;

	/** The btn exit. */
	private Button btnExit;

	/** The btn forget pattern. */
	private Button btnForgetPattern;

	/** The lock pattern view. */
	private LockPatternView lockPatternView;

	/** The iv application icon. */
	private ImageView ivApplicationIcon;

	/** The txt application name. */
	private TextView txtApplicationName;

	/** The self context. */
	private Context selfContext;

	/** The package name. */
	private String packageName = "";

	/** The application name. */
	private String applicationName = "";

	/** The rl password activity layout. */
	private RelativeLayout rlPasswordActivityLayout;

	/**
	 * Holds the OPENINGMODE extra, or 0 when it is absent; it is checked both when choosing the
	 * package and when handling a correct pattern, and a value matching no branch only closes the
	 * screen on success.
	 */
	private int openingMode = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password_input);

		// The mode and package must be resolved before the views are wired, because
		// hookEventListeners reads packageName and applicationName for the icon and label.
		openingMode = getIntent().getIntExtra(AppConstants.OPENINGMODE, 0);
		Log.i("TAG", "OPENDING MODE PasswordInputActivity : " + openingMode);

		retrivePackageNameAndAppName();
		setupControlsReferences();

	}

	/**
	 * Retrive the application name and package name.
	 */
	private void retrivePackageNameAndAppName() {

		// Starts from this app's own package so every mode has a name and icon; only SERVICE_MODE
		// swaps it for the package the caller passed in EXTRA_PACKAGE_NAME.
		packageName = getApplicationInfo().packageName;
		// selfContext is not set yet at this point; getAppNameFromPackage ignores its context
		// argument and takes the package manager from the application context.
		applicationName = getAppNameFromPackage(selfContext, packageName);
		if (openingMode == AppConstants.SERVICE_MODE) {
			packageName = getIntent().getExtras().getString(EXTRA_PACKAGE_NAME);
			applicationName = getAppNameFromPackage(selfContext, packageName);
			Log.i("TAG", "PACKAGE NAME: " + packageName);
		}

	}

	/**
	 * Gets the app name from a package name.
	 * 
	 * @param context
	 *            the context
	 * @param appPackageName
	 *            the app package name
	 * @return the app name from package
	 */
	private String getAppNameFromPackage(final Context context,
			final String appPackageName) {
		final PackageManager pm = getApplicationContext().getPackageManager();
		ApplicationInfo appInfo;
		try {
			// A package that is not installed is turned into a null info instead of an exception,
			// so the label falls back to the text "Unknown".
			appInfo = pm.getApplicationInfo(appPackageName, 0);
		} catch (final PackageManager.NameNotFoundException e) {
			appInfo = null;
		}
		return String.valueOf(appInfo != null ? pm
				.getApplicationLabel(appInfo) : "Unknown");
	}

	/**
	 * Setup controls references.
	 */
	private void setupControlsReferences() {
		ivApplicationIcon = (ImageView) findViewById(R.id.ivApplicationIcon);
		txtApplicationName = (TextView) findViewById(R.id.txtApplicationName);
		lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
		btnExit = (Button) findViewById(R.id.btnExit);
		btnForgetPattern = (Button) findViewById(R.id.btnForgetPattern);
		rlPasswordActivityLayout = (RelativeLayout) findViewById(R.id.rlPasswordActivityLayout);
		// Must be assigned before hookEventListeners, since the forget button's intent is built
		// from selfContext.
		selfContext = this;
		hookEventListeners();
	}

	/**
	 * Hook event listeners.
	 */
	private void hookEventListeners() {
		lockPatternView.setOnPatternListener(patternListener);

		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				openHomeScreen();
				finish();
			}

			/**
			 * Opens the home screen.
			 */
			private void openHomeScreen() {
				final Intent homeIntent = new Intent(Intent.ACTION_MAIN);
				homeIntent.addCategory(Intent.CATEGORY_HOME);
				// NEW_TASK lets the launcher's home activity start in its own task rather than on
				// top of this one.
				homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeIntent);
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_left);
			}
		});
		btnForgetPattern.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// This screen is left running; the recovery screen's own back path finishes itself
				// and starts a fresh PasswordInputActivity with the same mode.
				openForgetPatternActivity();
			}

		});

		// Set application icon
		final Drawable icon = getIconFromApplicationPackage(packageName);
		// A null icon means the package was not found, so the layout's default image stays in
		// place.
		if (icon != null) {
			ivApplicationIcon.setImageDrawable(icon);
		}

		final String backgroundFile = AppSettings.getInstance()
				.getPasswordScreenBack();

		// An empty or all-blank setting keeps the layout's own background; any other value is
		// treated as a file path, decoded through Utility.decodeFile and set as the background.
		if (!backgroundFile.trim().equals("")) {
			final Bitmap bitmap = Utility
					.decodeFile(backgroundFile, 640);
			final Drawable bitmapDrawable = new BitmapDrawable(getResources(),
					bitmap);
			rlPasswordActivityLayout.setBackgroundDrawable(bitmapDrawable);

		}

		txtApplicationName.setText(applicationName);
	}

	/**
	 * Opens the forget pattern activity.
	 */
	private void openForgetPatternActivity() {
		Intent intent = new Intent(selfContext, ForgetPatternActivity.class);
		intent.putExtra(AppConstants.OPENINGMODE, openingMode);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/**
	 * Opens the seculock main activity.
	 */
	private void openSeculockMainActivity() {
		final Intent seculockMainIntent = new Intent(selfContext,
				SeculockMainActivity.class);
		selfContext.startActivity(seculockMainIntent);
		// Finishing here drops the lock screen from the back stack, so going back from the main
		// screen does not return to it.
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
	}

	/** The pattern listener. */
	private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

		@Override
		public void onPatternStart() {
			// Removes any alert left over from an earlier wrong attempt as soon as drawing starts
			// again.
			Crouton.clearCroutonsForActivity(PasswordInputActivity.this);
		}

		@Override
		public void onPatternDetected(final List<LockPatternView.Cell> pattern) {
			// The id string is built the same way as in CreatePatternActivity, so an identical
			// pattern gives an identical SHA-1 to compare with the stored hash.
			final String password = getCellListToPassword(pattern);
			final String sha1 = Utility.generateSHA1(password);
			// Now compare if the password entered by the user is
			// correct or wrong
			final String storedPassword = AppSettings.getInstance()
					.getPasswordHash();
			if (storedPassword.equals(sha1)) {
				if (openingMode == AppConstants.SERVICE_MODE) {
					// Correct password entered, launch package here
					TaskMonitorRunnable.lastPackageName = packageName;
					final Intent launchFromPackage = getPackageManager()
							.getLaunchIntentForPackage(packageName);
					startActivity(launchFromPackage);
					overridePendingTransition(R.anim.slide_in_left,
							R.anim.slide_out_left);
				} else if (openingMode == AppConstants.SPLASH_MODE) {
					openSeculockMainActivity();
				} else if (openingMode == AppConstants.WIDGET_PROFILE_MODE) {
					// Acts only when a profile name is pending; with an empty PROFILE_NAME nothing
					// is changed, and the finish at the end of the match branch still closes the
					// screen.
					if (!AppConstants.PROFILE_NAME.equalsIgnoreCase("")) {
						AppSettings.getInstance().setSelectedProfile(
								getApplicationContext(),
								AppConstants.PROFILE_NAME);
						AppSettings.getInstance().setLastProfileActive(
								getApplicationContext(), true);
						// Update quickstart widget
						QuickStartWidgetProvider
								.updateWidget(getApplicationContext());
						finish();
						// The static name is cleared after it is applied, so a later
						// widget-profile opening does not apply the same profile again.
						AppConstants.PROFILE_NAME = "";

						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_right);
					}

				} else if (openingMode == AppConstants.WIDGET_ON_OFF_MODE) {
					// Flips the stored active flag (true becomes false, false becomes true), and
					// refreshes the widget after either change.
					if (AppSettings.getInstance().getLastProfileActive()) {
						AppSettings.getInstance().setLastProfileActive(
								selfContext, false);
						QuickStartWidgetProvider
								.updateWidget(getApplicationContext());
						finish();
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_right);
					} else {
						AppSettings.getInstance().setLastProfileActive(
								selfContext, true);
						QuickStartWidgetProvider
								.updateWidget(getApplicationContext());
						finish();
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_right);
					}
				} else if (openingMode == AppConstants.SECUAPP_MODE) {
					Utility.setLastActivityLaunch();
					finish();
				}

				// Reached by every matching mode, so modes without a branch of their own also
				// close the screen after a correct pattern.
				finish();

			} else {

				final String wrongPatternMessage = getResources().getString(
						R.string.wrong_pattern_msg);
				Crouton.makeText(PasswordInputActivity.this, wrongPatternMessage,
						Style.ALERT).show();
				lockPatternView.clearAnimation();
				// Clearing the drawn cells lets the user retry at once without wiping the grid by
				// hand.
				lockPatternView.clearPattern();
			}

		}

		@Override
		public void onPatternCleared() {

		}

		@Override
		public void onPatternCellAdded(final List<LockPatternView.Cell> pattern) {

		}
	};

	/**
	 * Gets the cell list to password.
	 * 
	 * @param cellList
	 *            the cell list
	 * @return the cell list to password
	 */
	private String getCellListToPassword(final List<LockPatternView.Cell> cellList) {
		// Ids are appended in the order they were drawn; for example, cells with ids 0, 4 and 8
		// give "048", while the same cells drawn in reverse give "840" and therefore a different
		// hash.
		final StringBuilder password = new StringBuilder();
		for (int cellIndex = 0; cellIndex < cellList.size(); cellIndex++) {
			final LockPatternView.Cell cell = cellList.get(cellIndex);
			password.append(cell.getId());
		}
		return password.toString();
	}

	/**
	 * Gets the icon from application package.
	 * 
	 * @param packageName
	 *            the package name
	 * @return the icon from application package
	 */
	private Drawable getIconFromApplicationPackage(final String packageName) {
		Drawable icon = null;
		try {
			icon = getPackageManager().getApplicationIcon(packageName);
		} catch (final PackageManager.NameNotFoundException e) {
			icon = null;
			e.printStackTrace();
		}
		return icon;
	}

	@Override
	public void onBackPressed() {
		// super finishes this activity; the home intent then brings up the launcher instead of
		// whatever screen lay beneath.
		super.onBackPressed();
		final Intent intent = new Intent();
		intent.setAction(Intent.ACTION_MAIN);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addCategory(Intent.CATEGORY_HOME);
		startActivity(intent);
		overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
	}
}

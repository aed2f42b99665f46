package com.caldalia.seculock.free.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.caldalia.seculock.free.AppBackup;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.R;
import com.caldalia.seculock.free.imagechooser.ChooserType;
import com.caldalia.seculock.free.imagechooser.ChosenImage;
import com.caldalia.seculock.free.imagechooser.ImageChooserListener;
import com.caldalia.seculock.free.service.TaskMonitorService;
import com.caldalia.seculock.free.util.PrefHelper;
import com.caldalia.seculock.free.util.Utility;

import de.keyboardsurfer.android.widget.crouton.Crouton;
import de.keyboardsurfer.android.widget.crouton.Style;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;

/**
 * Settings: change the pattern, protect the system settings, choose the unlock screen background,
 * export and import a backup, and the app's version.
 */
public class SettingActivity extends SherlockActivity implements ImageChooserListener {

    private static final String BACKUP_FOLDER = "Backup";
    private static final String BACKGROUND_FILE = "password_screen_background";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        Utility.setLastActivityLaunch();

        findViewById(R.id.btnChangePattern).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(SettingActivity.this, CreatePatternActivity.class);
                intent.putExtra(AppConstants.OPENINGMODE, AppConstants.SETTING_MODE);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_left);
            }
        });

        CheckBox cbProtectSettings = (CheckBox) findViewById(R.id.cbProtectSettings);
        cbProtectSettings.setChecked(PrefHelper.getBoolean(this, AppConstants.IS_ADMIN_RIGHTS, false));
        cbProtectSettings.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                PrefHelper.setBoolean(getApplicationContext(), AppConstants.IS_ADMIN_RIGHTS, isChecked);
                TaskMonitorService.setSettingBlock(getApplicationContext());
            }
        });

        findViewById(R.id.btnBackground).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("image/*");
                startActivityForResult(intent, ChooserType.REQUEST_PICK_PICTURE);
            }
        });

        findViewById(R.id.btnExport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isExported = AppBackup.performExport(getApplicationContext(), getBackupFolder().getAbsolutePath() + File.separator);
                showResult(isExported, R.string.export_success, R.string.export_failed);
            }
        });

        findViewById(R.id.btnImport).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBackupChooser();
            }
        });

        TextView txtVersion = (TextView) findViewById(R.id.txtVersion);
        txtVersion.setText(getString(R.string.version, AppSettings.getInstance().getVersion(this)));
    }

    private File getBackupFolder() {
        return getExternalFilesDir(BACKUP_FOLDER);
    }

    /**
     * Lists the backups in the backup folder, newest name first, and imports the one chosen.
     */
    private void showBackupChooser() {
        final File[] backups = getBackupFolder().listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("Seculock_") && name.endsWith(".sap");
            }
        });
        if (backups == null || backups.length == 0) {
            Crouton.makeText(this, getString(R.string.no_backup_found), Style.ALERT).show();
            return;
        }
        Arrays.sort(backups);
        final String[] names = new String[backups.length];
        for (int i = 0; i < backups.length; i++) {
            names[backups.length - 1 - i] = backups[i].getName();
        }
        new AlertDialog.Builder(this)
                .setTitle(R.string.import_backup)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String path = new File(getBackupFolder(), names[which]).getAbsolutePath();
                        boolean isImported = AppBackup.performImport(getApplicationContext(), path);
                        showResult(isImported, R.string.import_success, R.string.import_failed);
                    }
                }).show();
    }

    private void showResult(boolean isSuccess, int successMessage, int failureMessage) {
        if (isSuccess) {
            Crouton.makeText(this, getString(successMessage), Style.CONFIRM).show();
        } else {
            Crouton.makeText(this, getString(failureMessage), Style.ALERT).show();
        }
    }

    /**
     * Copies the picked image to a file of the app's own, which the unlock screen decodes by path.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != ChooserType.REQUEST_PICK_PICTURE || resultCode != RESULT_OK) {
            return;
        }
        try {
            File file = new File(getFilesDir(), BACKGROUND_FILE);
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            out.close();
            in.close();
            ChosenImage image = new ChosenImage();
            image.setFilePathOriginal(file.getAbsolutePath());
            onImageChosen(image);
        } catch (Exception e) {
            onError(String.valueOf(e.getMessage()));
        }
    }

    @Override
    public void onImageChosen(ChosenImage image) {
        AppSettings.getInstance().setPasswordScreenBack(getApplicationContext(), image.getFilePathOriginal());
        Crouton.makeText(this, getString(R.string.background_chosen), Style.CONFIRM).show();
    }

    @Override
    public void onError(String reason) {
        Crouton.makeText(this, reason, Style.ALERT).show();
    }

    @Override
    protected void onResume() {
        Utility.onResume(this, AppConstants.SettingActivity);
        super.onResume();
    }

    @Override
    protected void onPause() {
        Crouton.cancelAllCroutons();
        Utility.onPause(AppConstants.SettingActivity);
        super.onPause();
    }
}

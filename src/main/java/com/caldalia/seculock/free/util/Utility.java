package com.caldalia.seculock.free.util;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.caldalia.seculock.free.AppConstants;
import com.caldalia.seculock.free.AppSettings;
import com.caldalia.seculock.free.activities.PasswordInputActivity;
import com.caldalia.seculock.free.receivers.CheckServiceReceiver;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Utility {

    /**
     * Hex SHA-1 of the text; the pattern text holds one digit per cell.
     */
    public static String generateSHA1(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            byte[] hash = digest.digest(text.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder();
            for (int i = 0; i < hash.length; i++) {
                hex.append(String.format("%02x", hash[i]));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Decodes the image file sampled down by powers of two while both sides stay at least
     * requiredSize. Returns null if the file can't be decoded.
     */
    public static Bitmap decodeFile(String path, int requiredSize) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);

        int scale = 1;
        while (bounds.outWidth / (scale * 2) >= requiredSize && bounds.outHeight / (scale * 2) >= requiredSize) {
            scale *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = scale;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Repeats a broadcast to CheckServiceReceiver every AppConstants.SERVICE_CHECK_INTERVAL ms.
     */
    public static void setServiceAlarm(Context context) {
        Intent intent = new Intent(context, CheckServiceReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + AppConstants.SERVICE_CHECK_INTERVAL,
                AppConstants.SERVICE_CHECK_INTERVAL, pendingIntent);
    }

    public static void setUpAdUnit(AdView adView) {
        adView.setAdUnitId(AppSettings.getInstance().getAdUnitId());
        adView.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Asks for the pattern (mode 5) when the screen that paused last comes back.
     */
    public static void onResume(Activity activity, String activityName) {
        if (AppConstants.lastActivityLaunch.equals(activityName)) {
            Intent intent = new Intent(activity, PasswordInputActivity.class);
            intent.putExtra(AppConstants.OPENINGMODE, AppConstants.SECUAPP_MODE);
            activity.startActivity(intent);
        }
    }

    public static void onPause(String activityName) {
        AppConstants.lastActivityLaunch = activityName;
    }

    /**
     * Clears the paused screen, so that the next resume is not asked.
     */
    public static void setLastActivityLaunch() {
        AppConstants.lastActivityLaunch = "";
    }
}

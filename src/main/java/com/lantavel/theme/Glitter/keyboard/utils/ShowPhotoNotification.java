/*
 * Within one onStartCommand call it makes the channel when needed, an intent to DiyCustomActivity
 * with the extra, and a PendingIntent wrapping it, then posts and stops. It offers no binding and
 * keeps no background work running.
 */
package com.lantavel.theme.Glitter.keyboard.utils;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.lantavel.theme.Glitter.R;
import com.lantavel.theme.Glitter.keyboard.activity.DiyCustomActivity;

/**
 * Started by DiyCustomActivity's daily alarm: posts a reminder whose tap opens the DIY screen with
 * NotificationFlg set, then stops.
 */
public class ShowPhotoNotification extends Service {
    static final String CHANNEL_ID = "photo_keyboard";

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating an existing channel again does nothing, so calling this on every start is
            // harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        Intent open = new Intent(this, DiyCustomActivity.class);
        open.putExtra("NotificationFlg", true);
        // Reuses the request-code-0 PendingIntent while refreshing its extras.
        int piFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23.
            piFlags |= PendingIntent.FLAG_IMMUTABLE;
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_theme)
                .setContentTitle(getString(R.string.app_name))
                .setContentText(getString(R.string.notification_photo_text))
                .setContentIntent(PendingIntent.getActivity(this, 0, open, piFlags))
                .setAutoCancel(true);
        // Fixed id 1, so a new reminder replaces the previous one instead of stacking.
        manager.notify(1, builder.build());
        stopSelf();
        // Not recreated if the process is killed.
        return START_NOT_STICKY;
    }
}

/*
 * Starts the reminder service with the intent that DiyCustomActivity's daily alarm carries, then
 * checks the posted notification: its channel exists, and tapping it opens DiyCustomActivity with
 * NotificationFlg true.
 */
package com.lantavel.theme.Glitter.keyboard.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.lantavel.theme.Glitter.keyboard.activity.DiyCustomActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShowPhotoNotificationTest {

    @Test
    public void theReminderPostsANotificationThatOpensTheDiyScreen() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent DiyCustomActivity's daily alarm carries.
        Robolectric.buildService(ShowPhotoNotification.class, new Intent(app, ShowPhotoNotification.class)).create().startCommand(0, 1);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // get(0) throws if the service posted nothing.
        Notification n = shadowOf(manager).getAllNotifications().get(0);
        assertNotNull(manager.getNotificationChannel(n.getChannelId()));
        assertTrue(shadowOf(n.contentIntent).isActivityIntent());
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(DiyCustomActivity.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("NotificationFlg", false));
    }
}

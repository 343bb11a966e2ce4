/*
 * Tests MessageReceiver and NotificationService together. The receiver stops a running
 * NotificationService only for its own broadcast and starts nothing when no service is running.
 * The service saves a scheduled notification in the localService preferences, posts it when its
 * time comes and then clears the saved entry.
 */
package com.Drabeto.Application;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Collections;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Makes ActivityManager report NotificationService as running, which is what lets the receiver
     * stop it.
     */
    private void serviceRunning() {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, NotificationService.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(Collections.singletonList(info));
    }

    /**
     * Polls up to 50 times, 20 ms apart, about one second, pumping the main looper each round so
     * posted work runs; returns null if nothing was stopped.
     */
    private Intent awaitStopped() throws InterruptedException {
        for (int i = 0; i < 50; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent stopped = shadowOf(app).getNextStoppedService();
            if (stopped != null) {
                return stopped;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void receiverStopsTheRunningServiceOnlyForItsActions() throws Exception {
        serviceRunning();
        // Calls onReceive directly with an unrelated action, after which nothing may stop.
        new MessageReceiver().onReceive(app, new Intent("some.other.ACTION"));
        assertNull(awaitStopped());

        // Goes through sendBroadcast, so the receiver has to be registered for USER_PRESENT.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        Intent stopped = awaitStopped();
        assertEquals(NotificationService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void receiverWithNoServiceRunningStartsNoneOnThisSdk() throws Exception {
        // A pending entry for id 3 is saved first, so the result of no stop and no start holds
        // even with saved data present.
        app.getSharedPreferences("localService", Context.MODE_PRIVATE).edit().putString("head", "3").putInt("id3", 3).commit();
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        assertNull(awaitStopped());
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void serviceSavesTheNotificationAndPostsItWhenItsDateComes() {
        // Rounds down to whole seconds to match the date string's precision and adds one hour; for
        // example, 1000500 ms now gives (1000 + 3600) * 1000 = 4600000.
        long date = (System.currentTimeMillis() / 1000 + 3600) * 1000;
        Intent intent = new Intent(app, NotificationService.class).putExtra("notifyid", 7)
                .putExtra("notifydate", new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(date)))
                .putExtra("notifytitle", "Title").putExtra("notifycontent", "Content").putExtra("notifytype", 2);
        Robolectric.buildService(NotificationService.class, intent).create().startCommand(0, 1);

        SharedPreferences setting = app.getSharedPreferences("localService", Context.MODE_PRIVATE);
        // head holds the latest id as a string, and each field is saved under its name followed by
        // the id, such as date7 or content7.
        assertEquals("7", setting.getString("head", ""));
        assertEquals(date, setting.getLong("date7", -1));
        assertEquals("Content", setting.getString("content7", ""));
        assertEquals(2, setting.getInt("type7", -1));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());

        // Moving the looper's clock two hours ahead passes the one-hour date, so the delayed post
        // runs, and afterwards head is empty and title7 is gone.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        Notification posted = shadowOf(manager).getNotification(7);
        assertEquals("Title", shadowOf(posted).getContentTitle());
        assertEquals("", setting.getString("head", ""));
        assertFalse(setting.contains("title7"));
    }
}

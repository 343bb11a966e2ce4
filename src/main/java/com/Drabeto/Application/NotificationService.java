/*
 * Schedules local notifications: each start intent that carries notifyid is saved to
 * SharedPreferences, and a delayed post on the main-thread handler shows it at its time. The
 * pending ids live in the "head" entry as one "|"-joined string. onStartCommand appends to that
 * list and show removes from it. show only posts an id that is still in the list, so the list is
 * what keeps a notification from being shown twice.
 */
package com.Drabeto.Application;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Keeps local notifications in SharedPreferences "localService" under the keys MessageReceiver
 * reads, and posts each when its date comes, then drops it.
 */
public class NotificationService extends Service {
	private static final String CHANNEL_ID = "local";
	/**
	 * Bound to the main looper, so show runs on the main thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY restarts can deliver a null intent, so the null check is needed before
		// reading extras.
		if (intent != null && intent.hasExtra("notifyid")) {
			final int id = intent.getIntExtra("notifyid", -1);
			long date;
			try {
				date = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(intent.getStringExtra("notifydate")).getTime();
			} catch (Exception e) {
				// A missing or unparsable date falls back to now, so the notification is shown at
				// once.
				date = System.currentTimeMillis();
			}
			SharedPreferences setting = getSharedPreferences("localService", MODE_PRIVATE);
			List<String> head = getHead(setting);
			// Sending the same id again overwrites its fields and keeps a single entry for it in
			// head.
			if (!head.contains(String.valueOf(id))) {
				head.add(String.valueOf(id));
			}
			setting.edit().putString("head", TextUtils.join("|", head)).putInt("id" + id, id).putLong("date" + id, date)
					.putString("title" + id, intent.getStringExtra("notifytitle"))
					.putString("content" + id, intent.getStringExtra("notifycontent"))
					.putInt("type" + id, intent.getIntExtra("notifytype", -1)).commit();
			// A date already past gives a negative difference, which is clamped to 0 so it shows
			// at once; if the same id was scheduled twice, both posts fire but only the first
			// finds the id in head.
			handler.postDelayed(() -> show(id), Math.max(0, date - System.currentTimeMillis()));
		}
		return START_STICKY;
	}

	private static List<String> getHead(SharedPreferences setting) {
		String head = setting.getString("head", "");
		// An empty string would split into one empty id, so it maps to an empty list; the copy
		// makes the list resizable, which Arrays.asList alone is not.
		return head.equals("") ? new ArrayList<String>() : new ArrayList<>(Arrays.asList(head.split("\\|")));
	}

	private void show(int id) {
		SharedPreferences setting = getSharedPreferences("localService", MODE_PRIVATE);
		List<String> head = getHead(setting);
		// An id no longer in head was already shown, so nothing is posted.
		if (!head.remove(String.valueOf(id))) {
			return;
		}
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= 26) {
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getPackageName(), NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(this, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(this);
		}
		// The id doubles as the notification id, so a later notification with the same id replaces
		// the visible one.
		manager.notify(id, builder.setSmallIcon(android.R.drawable.ic_dialog_info).setAutoCancel(true)
				.setContentTitle(setting.getString("title" + id, "")).setContentText(setting.getString("content" + id, "")).build());
		// The stored entry is dropped only after it is posted.
		setting.edit().putString("head", TextUtils.join("|", head)).remove("id" + id).remove("date" + id)
				.remove("title" + id).remove("content" + id).remove("type" + id).commit();
	}
}

/*
 * Listens for broadcasts and, on a new thread, checks whether the app's NotificationService is
 * running. If it is running and the action is reboot, shutdown, user-present or
 * power-disconnected, the service is stopped. If it is not running, saved notifications are read
 * from the "localService" preferences and each one is handed to the service by its own start call.
 */
package com.Drabeto.Application;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MessageReceiver extends BroadcastReceiver {
	
	/**
	 * 检测本地服务
	 * [Summary]
	 *       IsServiceRunning 根据服务名判断服务是否在运行
	 */
	private boolean IsServiceRunning(Context mContext, final String className) {  
       boolean IsRunning = false;  
       ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);  
       List<ActivityManager.RunningServiceInfo> serviceList = activityManager.getRunningServices(Integer.MAX_VALUE);  
       // An empty list of running services means no match, so this returns false straight away.
       if (!(serviceList.size() > 0)) {  
           return false;  
       }  
       for (int i = 0; i < serviceList.size(); i++) {  
           String runningServiceClassName = serviceList.get(i).service.getClassName();
           // This is a substring match, so any running class name that contains the given name
           // counts as running.
           if (runningServiceClassName.indexOf(className) != -1) {  
               IsRunning = true;  
               break;  
           }  
       }  
       return IsRunning;  
 }  

	@Override
	public void onReceive(final Context context, final Intent intent) {
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// The name checked is the package name followed by ".NotificationService".
				if (IsServiceRunning(context, context.getPackageName()+".NotificationService")) {
					if (intent.getAction().equals("android.intent.action.REBOOT")
							|| intent.getAction().equals(
									Intent.ACTION_SHUTDOWN)
							|| intent.getAction().equals(
									Intent.ACTION_USER_PRESENT)
							|| intent.getAction().equals(
									"android.intent.action.ACTION_SHUTDOWN")
							|| intent.getAction().endsWith(
									"android.intent.action.ACTION_POWER_DISCONNECTED")) {
						// 如果应用存活的情况下手机重启，关机的时候把本地服务你给关闭
						context.stopService(new Intent(context,NotificationService.class));
					}
				} else {
					// 读取本地通知，看是否有通知
					SharedPreferences setting = context.getSharedPreferences("localService",Context.MODE_PRIVATE);
					String head=setting.getString("head", "");
					if(!head.equals("")){
						// The value of "head" is a list of ids separated by "|". The pipe is
						// escaped because split takes a regex. For example, "3|7" gives "3" and
						// "7", whose fields are read from keys such as "id3" and "date3".
						String[] localID=head.split("\\|");
						for (int i = 0; i < localID.length; i++) {
							Intent lintent=new Intent(context,NotificationService.class);
							lintent.putExtra("notifyid",setting.getInt("id"+localID[i],-1));
							SimpleDateFormat format=new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
							// The stored date is in milliseconds, and -1 is used when it is
							// missing. It is formatted in the default time zone.
							lintent.putExtra("notifydate",format.format(new Date(setting.getLong("date"+localID[i],-1))));
							lintent.putExtra("notifytitle",setting.getString("title"+localID[i],""));
							lintent.putExtra("notifycontent",setting.getString("content"+localID[i],""));
							lintent.putExtra("notifytype",setting.getInt("type"+localID[i],-1));
							// On Android O and later, nothing is started for these entries.
							if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
								context.startService(lintent);
							}
							
						}
					}
				}
			}
		};
		// The work runs on a new thread, so onReceive returns at once.
		new Thread(runnable).start();
	}
}

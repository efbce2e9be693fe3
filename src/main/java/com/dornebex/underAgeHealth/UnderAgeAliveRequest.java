/*
 * Reports a minor's online time to user_health/alive and schedules that report to repeat.
 * aliveTimer registers an inexact repeating alarm that broadcasts "underAgeAlive" to
 * AlarmBroadcastReceiver, whose listener is given the chance to call requestUnderAgeAlive. The
 * alarm and its PendingIntent are kept in fields, so cancelAlarm can only stop what aliveTimer on
 * the same instance scheduled.
 */
package com.dornebex.underAgeHealth;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ShHttpResponse;

import java.util.HashMap;

public class UnderAgeAliveRequest {

	private Activity activity;
	private HashMap<String, String> underAliveMap;
	private String uid;
	private AlarmManager alarm;
	private PendingIntent pendingIntent;

	public UnderAgeAliveRequest(Activity activity) {
		this.activity = activity;
		underAliveMap = new HashMap<String, String>();
	}

	/**
	 * 
	 * @param second
	 *            上报的在线时长(秒)
	 * @param uid
	 *            用户的id
	 */
	public void requestUnderAgeAlive(final String second, final String uid) {
		this.uid = uid;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("package_code", SDKSettings.package_code);
		map.put("uid", uid);
		map.put("duration", second);
		map.put("ifa", SDKSettings.imei);
		AsyncHttp.doPostAsync(2, "user_health/alive", map,
				new ShHttpResponse(null, activity.getString(ResourceUtil.getStringId(activity, "shsdk_underage_limit"))) {
					@Override
					public void onSuccess(int code, String msg) {
						Log.i("SHLog", "onSuccess code=" + code + "---message= " + msg);
					}

					@Override
					public void onError(int code, String msg) {
					}
				});
	}

	/**
	 * 每10分钟触发一次在线上报的定时器
	 * 
	 * @param second
	 *            上报的在线时长(秒)
	 * @param uid
	 *            用户的id
	 * @param listener
	 *            接口的回调
	 */
	public void aliveTimer(String second, String uid, AlarmBroadcastReceiver.IAlarmBroadcastReceiver listener) {
		AlarmBroadcastReceiver broadcastReceiver = new AlarmBroadcastReceiver();
		broadcastReceiver.setIAlarmBroadcastReceiver(listener);
		Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction("underAgeAlive");
		// Request code 222 identifies this alarm. With the same intent and code the same
		// PendingIntent is returned, so a repeat call replaces the schedule rather than adding
		// another.
		pendingIntent = PendingIntent.getBroadcast(activity, 222, intent, 0);
		alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		// First fires 10*60*1000 = 600000 ms from now, then roughly every ten minutes, waking the
		// device.
		alarm.setInexactRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()+10*60*1000, 10*60*1000, pendingIntent);
	}
	/**
	 * 取消定时器
	 */
	public void cancelAlarm() {
		// Does nothing if aliveTimer has not run on this instance.
		if(alarm !=null)
			alarm.cancel(pendingIntent);
	}
	
	

}

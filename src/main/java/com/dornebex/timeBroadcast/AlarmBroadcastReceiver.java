/*
 * Forwards alarm broadcasts to a single listener shared by all instances: "underAgeDialog" calls
 * showUnderAgeDialog and "underAgeAlive" calls sendAlive. Other actions are only logged, and
 * nothing happens until a listener is set.
 */
package com.dornebex.timeBroadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmBroadcastReceiver extends BroadcastReceiver {
	/**
	 * Static, so an instance the system creates for a broadcast still reaches a listener set on
	 * another instance.
	 */
	private static IAlarmBroadcastReceiver listener;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		Log.i("SHLog", "action = "+action);
		if(listener == null) {
			return;
		}
		if("underAgeDialog".equals(action)) {
			listener.showUnderAgeDialog();
		}else if("underAgeAlive".equals(action)) {
			listener.sendAlive();
		}else {
			Log.i("SHLog", "一次");
		}
	}

	public interface IAlarmBroadcastReceiver{
		void showUnderAgeDialog();
		void sendAlive();
	}
	
	public void setIAlarmBroadcastReceiver(IAlarmBroadcastReceiver listener) {
		AlarmBroadcastReceiver.listener = listener;
	}

}

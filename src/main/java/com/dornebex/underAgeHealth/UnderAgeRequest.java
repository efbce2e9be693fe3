/*
 * Enforces the under-age play limit: requestShowUnderAgeView asks user_health/refresh_limit for
 * the user's status. It then either shows the limit dialog at once or, when time remains,
 * schedules it with a one-shot alarm and starts the ten-minute alive reports. Alarm broadcasts
 * return through the receiver field, and both paths post to MyHandler, where message 1 shows the
 * dialog in real-name form and 0 in plain form. The handler, dialog and alive requester are
 * created in a runOnUiThread runnable, so they stay null until it has run.
 */
package com.dornebex.underAgeHealth;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dornebex.certification.IdCertificationBtn;
import com.dornebex.certification.IdCertificationView;
import com.dornebex.timeBroadcast.AlarmBroadcastReceiver;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ShHttpResponse;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UnderAgeRequest {
	private Activity activity;
	private HashMap<String, String> underMap;
	private WeakReference<Activity> mActivity;
	private UnderAgeDialog dialog;
	private String dialog_msg;
	private MyHandler mHandler;
	private ILoginUnderAge iLoginUnderAge;
	private UnderAgeAliveRequest underAgeAliveRequest;

	public UnderAgeRequest(final Activity activity) {
		this.activity = activity;
		// Creating the Handler on the UI thread binds it to the main Looper, so dialog work in
		// handleMessage runs there whatever thread the HTTP or alarm callback uses.
		activity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				mHandler = new MyHandler();
				dialog = new UnderAgeDialog(activity);
				underAgeAliveRequest = new UnderAgeAliveRequest(activity);
			}
		});
	}

	/**
	 * 防沉迷获取倒计时的请求接口
	 * 
	 * @param uid
	 * @param iLoginUnderAge
	 */
	public void requestShowUnderAgeView(final String uid, final ILoginUnderAge iLoginUnderAge) {
		this.iLoginUnderAge = iLoginUnderAge;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("package_code", SDKSettings.package_code);
		map.put("channel_code", SDKSettings.channelId);
		map.put("uid", uid);
		AsyncHttp.doPostAsync(2, "user_health/refresh_limit", map,
				new ShHttpResponse(null, activity.getString(ResourceUtil.getStringId(activity, "shsdk_underage_limit"))) {
					@Override
					public void onSuccess(int code, String msg) {
						Log.i("SHLog", "onSuccess code=" + code + "---message= " + msg);
						if(code ==0) {
							try {
								JSONObject jo_msg = new JSONObject(msg);
								// limit is compared with the string "true"; any other value,
								// including an absent one, counts as not limited.
								String limit = jo_msg.optString("limit", "");
								int online_time_limit = jo_msg.optInt("online_time_limit");
								int today_alive = jo_msg.optInt("today_alive");
								dialog_msg = jo_msg.optString("message", "");
								//0,1两种情况
								if("true".equals(limit)) {
									if(SDKSettings.isCertification.equals("1")) {
										mHandler.sendEmptyMessage(1);
									}else {
										mHandler.sendEmptyMessage(0);
									}
								}else {
									// isLoginLimit(false) is sent only while isGetLastTime is
									// false. getLastTime sets it to true, so later checks skip the
									// login callback.
									if(iLoginUnderAge!=null && !SDKSettings.isGetLastTime) {
										iLoginUnderAge.isLoginLimit(false);
									}
									// A zero or missing online_time_limit schedules nothing.
									if(online_time_limit > 0) {
										getLastTime(online_time_limit,today_alive);
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
					}

					@Override
					public void onError(int code, String msg) {
						//请求出错 不调登录的回调
					}
				});
	}

	/**
	 * 有剩余时间的情况
	 */
	private void getLastTime(int online_time_limit,int today_alive) {
		// Global flag that also suppresses the login callback on later checks.
		SDKSettings.isGetLastTime = true;
		underAgeAliveRequest.aliveTimer("600", SDKSettings.uid, receiver);
		// Example: a limit of 3600 and today_alive of 3000 give 600 seconds, so the alarm fires at
		// now + 600*1000 + 2000 ms, two seconds after the time runs out.
		int lastTime = online_time_limit - today_alive;
		Log.i("SHLog", "实名框剩余"+lastTime+"秒");
		// 剩余时间 创建一个定时器 倒计时完 直接弹出强制实名的弹框 如果点击了强制实名 回调中登录
		AlarmBroadcastReceiver broadcastReceiver = new AlarmBroadcastReceiver();
		broadcastReceiver.setIAlarmBroadcastReceiver(receiver);
		Intent intent = new Intent(activity, AlarmBroadcastReceiver.class).setAction("underAgeDialog");
		intent.putExtra("dialog_msg", dialog_msg);
		// Request code 111 keeps this alarm apart from the alive alarm's 222, and set fires it
		// only once.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(activity, 111, intent, 0);
		AlarmManager alarm = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
		alarm.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + lastTime * 1000 + 2000, pendingIntent);
	}
	
	/**
	 * Listener for both alarms. AlarmBroadcastReceiver stores it statically, so broadcasts reach
	 * the instance that last registered it.
	 */
	AlarmBroadcastReceiver.IAlarmBroadcastReceiver receiver = new AlarmBroadcastReceiver.IAlarmBroadcastReceiver() {
		@Override
		public void showUnderAgeDialog() {
			Log.i("SHLog", "showUnderAgeDialog");
			if(SDKSettings.isCertification.equals("1")) {
				mHandler.sendEmptyMessage(1);
			}else {
				mHandler.sendEmptyMessage(0);
			}
		}
		@Override
		public void sendAlive() {
			underAgeAliveRequest.requestUnderAgeAlive("600", SDKSettings.uid);
		}
	};
	/**
	 * 展示对话框 根据是否强制实名 最好要传一个activity,因为上下文不一定一样，防止错误
	 * @param isRealName
	 */
	public void showDialog(boolean isRealName,Activity activity) {
		// Showing the dialog stops the repeating alive reports scheduled by this instance.
		if(underAgeAliveRequest !=null) {
			underAgeAliveRequest.cancelAlarm();
		}
		
		if (isRealName)
			dialog.setRealDialogView(activity);
		dialog.setMessage(dialog_msg);
		// A finishing activity gets no dialog, but the click listener is still attached.
		if(!activity.isFinishing()) {
			dialog.show();
		}
		dialog.setOnMyDialogClickListener(new UnderAgeDialog.OnMyDialogClickListener() {

			@Override
			public void onConfirmClick(Dialog dialog) {
				//跳转到实名的界面
				IdCertificationView idCertificationView = new IdCertificationView(activity);
				idCertificationView.setForceView();
				//实名成功后重新请求防沉迷信息
				idCertificationView.setiLoginUnderAge(new IdCertificationBtn() {
					
					@Override
					public void onSuccess() {
						Log.i("SHLog", "不调登录回调");
						// A fresh instance repeats the limit check with the saved ILoginUnderAge,
						// so a now-certified user may take the countdown path instead.
						UnderAgeRequest underAgeRequest = new UnderAgeRequest(activity);
						underAgeRequest.requestShowUnderAgeView(SDKSettings.uid, iLoginUnderAge);
					}
					
					@Override
					public void onCancelClick() {
					}
				});
			}
			
			@Override
			public void onCancelClick(Dialog dialog) {
				//退出游戏 关闭界面
				activity.finish();
				// Cancelling ends the whole process, not just the activity.
				System.exit(0);
			}
		});
	}
	
	private class MyHandler extends Handler{
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The activity checked here and passed to showDialog is always the one given to the
			// constructor.
			if(activity == null) {
				return;
			}
			switch (msg.what) {
			case 0:
				showDialog(false,activity);
				break;
			case 1:
				showDialog(true,activity);
				break;
			}
		}
	}
}

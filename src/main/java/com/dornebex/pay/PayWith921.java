/*
 * Starts a payment in two steps: requestInitPay builds a signed, Base64-encoded param string from
 * the order map and posts it, with device and SDK details, to pay/ini. On success it copies the
 * server's order number and extra data back into that same map. doPay then reads the order fields
 * from the map, packs them into a Bundle stored under "bundle", and signals readiness through the
 * SdkCallback the caller put in the map under "SdkCallback". Other response codes lead either to a
 * toast or to the ID certification dialog.
 */
package com.dornebex.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.dornebex.certification.IdCertificationView;
import com.dornebex.common.utils.ProgressDialogUtils;
import com.dornebex.manager.SHDialogManager;
import com.dornebex.sdk.callback.PayCallback;
import com.dornebex.util.AsyncHttp;
import com.dornebex.util.RSAUtils;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.SHLog;
import com.dornebex.util.ShHttpResponse;
import com.dornebex.util.ToastUtil;
import com.dornebex.util.Utils;
import com.third.base.SdkCallback;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayWith921 {
	private static String TAG = "deepsea_pay";
	
	public static final String REQUESTPAYINIT = "requestPayInit";
	/**
	 * Static, and set at the start of each requestInitPay, so a later call replaces the callback
	 * used by any earlier request still in flight.
	 */
	static SdkCallback sdkCallback;
	
	public static void requestInitPay(final HashMap<String, Object> map, final Activity activity,
			final PayCallback callback) {
		sdkCallback = (SdkCallback) map.get("SdkCallback");
		// getPaymentValue parses pay_money with Float.valueOf, so a missing or non-numeric value
		// throws here before any request is sent.
		String param = getPaymentValue(map, activity);
		HashMap<String, String> pay_map = new HashMap<String, String>();
		pay_map.put("param", param);
		pay_map.put("model", Utils.toURLEncoded(SDKSettings.model));
		pay_map.put("sdk_ver", Utils.toURLEncoded(SDKSettings.SDK_VERSION));
		pay_map.put("sdkextra", Utils.toURLEncoded((String) map.get("sdkextra")));
		AsyncHttp.doPostAsync(1, "pay/ini", pay_map,
				new ShHttpResponse(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_pay_login_ing"))) {
					@Override
					public void onSuccess(int code, String msg) {
						SHLog.i("code=" + code + ",msg=" + msg);
						ProgressDialogUtils.dismiss();
						if (code == 0) {
							try {
								JSONObject jo_msg = new JSONObject(msg);
								String ext = jo_msg.optString("data");
								// Stored globally, so code that reads isThirdPayment sees the
								// result of the most recent pay/ini response.
								SDKSettings.isThirdPayment = jo_msg.optBoolean("tp");
								// "[]" means there is no order data, and the caller's order_num
								// and 3rdext are kept. An absent data field gives an empty string,
								// which is not "[]", so new JSONObject throws and the catch skips
								// the copy.
								if (!ext.equals("[]")) {
									JSONObject jo_ext = new JSONObject(ext);
									// Defaults to "-1" when the server omits o_num.
									map.put("order_num", jo_ext.optString("o_num", "-1"));
									map.put("3rdext", jo_ext.optString("3rdext", ""));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							} finally {
								// Inside finally, so doPay runs even when the body fails to parse,
								// using whatever order fields the map already held.
								doPay(map, callback, activity);
							}
						} else if (code == -12) {
							//是否强制实名认证
							if(SDKSettings.isCertification.equals("1")) {
								// Reached for code -12 when isCertification is "1": only the
								// server message is toasted. Any other isCertification value opens
								// the certification dialog instead.
								if(!TextUtils.isEmpty(msg)) {
									Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
								}
							}else {
								SHDialogManager.getInstance().startDialogView(activity, IdCertificationView.class);
							}
						} else {
							try {
								JSONObject jo_msg = new JSONObject(msg);
								String sm = jo_msg.optString("sm");
								
								// A non-empty sm opens the certification dialog and toasts
								// show_text if present; otherwise the whole raw msg is toasted.
								if(!TextUtils.isEmpty(sm)) {
									SHDialogManager.getInstance().startDialogView(activity, IdCertificationView.class);
									String show_text = jo_msg.optString("show_text");
									if(!TextUtils.isEmpty(show_text)) {
										Toast.makeText(activity, show_text, Toast.LENGTH_LONG).show();
									}
								}else {
									if(!TextUtils.isEmpty(msg)) {
										Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
									}
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A msg that is not JSON is shown as-is.
								Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
							}
						}
					}

					@Override
					public void onError(int code, String msg) {
						ProgressDialogUtils.dismiss();
						// Only onError reports failure to the SDK callback; non-zero codes handled
						// in onSuccess never call it.
						sdkCallback.onPayInitCallback(false, msg);
					}
				});
		Log.e(TAG, "payWithOther: XX");
	}

	/**
	 * Puts the order fields into a Bundle under the map key "bundle" and reports success tagged
	 * REQUESTPAYINIT, so the receiver reads the Bundle from the map it passed in. A missing field
	 * only raises a toast and becomes an empty string, and the flow still continues; ext is not
	 * checked and may be null.
	 */
	private static void doPay(final HashMap<String, Object> map, final PayCallback callback, final Activity activity) {
		String uid = checkIsNull(map, "uid", activity);
		String role_id = checkIsNull(map, "role_id", activity);
		String role_name = checkIsNull(map, "role_name", activity);
		String server_id = checkIsNull(map, "server_id", activity);
		String role_level = checkIsNull(map, "role_level", activity);
		String server_name = checkIsNull(map, "server_name", activity);
		String game_no = checkIsNull(map, "game_no", activity);
		String pay_money = checkIsNull(map, "pay_money", activity);
		String product_name = checkIsNull(map, "product_name", activity);
		
		String ext = (String) map.get("ext");
		
		SHLog.i("sdk payWith921 start");
		Bundle bundle = new Bundle();
		bundle.putString("uid", uid);
		bundle.putString("game_no", game_no);
		bundle.putString("order_money", pay_money);
		bundle.putString("order_name", product_name);
		bundle.putString("role_name", role_name);
		bundle.putString("server_id", server_id);
		bundle.putString("ext", ext);
		//其他需要的参数
		map.put("bundle", bundle);
		
		sdkCallback.onPayInitCallback(true, REQUESTPAYINIT);
	}
	/**
	 * Returns the value for key, or "" after a toast naming the key when it is null or empty. A
	 * non-String value throws ClassCastException.
	 */
	private static String checkIsNull(HashMap<String, Object> data, String key, Activity activity) {
		String value = (String) data.get(key);
		if (value == null || value.equals("")) {
			ToastUtil.show(activity, key + "  isNull");
			return "";
		}
		return value;
	}
	
	/**
	 * Builds the param field: twelve values go to RSAUtils.getURLEncoded, the MD5 of that result
	 * plus a constant key string is appended after a comma, and the whole string is
	 * Base64-encoded.
	 */
	private static String getPaymentValue(HashMap<String, Object> map, Activity activity) {
		String string_pay_money = (String) map.get("pay_money");
		float f_pay_money = Float.valueOf(string_pay_money);
		// Truncates toward zero, so "6.99" is sent as "6", and the MD5 covers this truncated
		// amount.
		int i_pay_money = (int) f_pay_money;
		string_pay_money = i_pay_money + "";

		// Only uid is URL-encoded here; the other fields reach RSAUtils.getURLEncoded exactly as
		// read from the map.
		String uid = Utils.toURLEncoded((String) map.get("uid"));
		String role_name = (String) map.get("role_name");
		String server_id = (String) map.get("server_id");
		String game_no = (String) map.get("game_no");
		String product_name = (String) map.get("product_name");
		String ext = (String) map.get("ext");

		// The array order is part of the string that is hashed, so reordering it changes both
		// param and its MD5.
		String param = RSAUtils.getURLEncoded(new String[] { SDKSettings.gameId, SDKSettings.channelId, SDKSettings.imei,
				SDKSettings.system, SDKSettings.version, uid,
				game_no, string_pay_money, product_name, role_name, server_id, ext });

		String sign = Utils.getMD5(param + "YOUR_PAY_SIGN_KEY");

		param = Utils.getBase64(param + "," + sign);
		return param;
	}
}

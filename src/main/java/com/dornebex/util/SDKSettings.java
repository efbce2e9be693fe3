/*
 * Holds process-wide static fields that the SDK's classes read directly: AsyncHttp reads the two
 * base URLs, and the real-name form reads uid when it submits.
 */
package com.dornebex.util;

import android.os.Build;

/** The SDK's settings; the game fills them at login, and points serverUrl and healthUrl at the platform server. */
public class SDKSettings {
	public static final String SDK_VERSION = "1.0";
	/**
	 * The device model and the OS release are read once, when the class loads.
	 */
	public static String model = Build.MODEL;
	public static String system = Build.VERSION.RELEASE;
	public static String serverUrl, healthUrl;
	public static String gameId, channelId, package_code, imei, version, uid;
	/** "1" when real-name certification is forced */
	public static String isCertification = "0";
	public static boolean isThirdPayment, isGetLastTime;
}

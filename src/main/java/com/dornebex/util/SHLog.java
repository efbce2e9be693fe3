/*
 * Writes info-level messages to the Android log under the tag SHLog.
 */
package com.dornebex.util;

import android.util.Log;

public class SHLog {
	public static void i(String msg) {
		Log.i("SHLog", msg);
	}
}

/*
 * Sends form-encoded POSTs, each call on its own new background thread. The code and msg from the
 * JSON answer are handed to a ShHttpResponse on the main thread. onSuccess receives every answer
 * that parses, whatever its code, so callers must check the code themselves.
 */
package com.dornebex.util;

import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AsyncHttp {
	/**
	 * Posts the form off the main thread and answers on it.
	 * @param server 1 for the SDK server (SDKSettings.serverUrl), 2 for the anti-addiction server (SDKSettings.healthUrl)
	 */
	public static void doPostAsync(final int server, final String path, final HashMap<String, String> params,
			final ShHttpResponse response) {
		// Created on the calling thread but bound to the main looper, so the callbacks run on the
		// UI thread whichever thread calls this.
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(() -> {
			try {
				StringBuilder form = new StringBuilder();
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Only values are URL-encoded; keys are appended raw, a null value becomes
					// empty, and a trailing '&' is left in. For example, {uid="a b"} gives
					// "uid=a+b&".
					form.append(e.getKey()).append('=').append(Utils.toURLEncoded(e.getValue())).append('&');
				}
				// Any server number other than 1 selects healthUrl. The path is appended directly,
				// so the base URL needs its trailing '/'.
				URLConnection connection = new URL((server == 1 ? SDKSettings.serverUrl : SDKSettings.healthUrl) + path).openConnection();
				connection.setDoOutput(true);
				connection.getOutputStream().write(form.toString().getBytes(StandardCharsets.UTF_8));
				// An HTTP error status makes getInputStream throw, which sends the request to
				// onError.
				try (InputStream in = connection.getInputStream()) {
					JSONObject answer = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
					// A body that is not JSON, or that has no integer code, throws and goes to
					// onError; a missing msg becomes "".
					int code = answer.getInt("code");
					String msg = answer.optString("msg");
					main.post(() -> response.onSuccess(code, msg));
				}
			} catch (Exception e) {
				// Every failure, whether from the network or from parsing, is reported as code -1
				// with the exception's text.
				main.post(() -> response.onError(-1, e.toString()));
			}
		}).start();
	}
}

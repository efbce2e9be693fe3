/*
 * Base class of the callbacks that AsyncHttp calls on the main thread once a request succeeds or
 * fails.
 */
package com.dornebex.util;

import android.app.Activity;

import com.dornebex.common.utils.ProgressDialogUtils;

public abstract class ShHttpResponse {
	/** Shows the text in a progress dialog when an activity is given. */
	public ShHttpResponse(Activity activity, String text) {
		// This class opens the progress dialog but never closes it; ProgressDialogUtils.dismiss
		// has to be called from the callbacks.
		if (activity != null) {
			ProgressDialogUtils.show(activity, text);
		}
	}

	public abstract void onSuccess(int code, String msg);

	public abstract void onError(int code, String msg);
}

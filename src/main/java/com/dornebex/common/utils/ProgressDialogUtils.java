/*
 * Keeps at most one static progress dialog: show replaces any open one, and dismiss does nothing
 * when none is open.
 */
package com.dornebex.common.utils;

import android.app.Activity;
import android.app.ProgressDialog;

public class ProgressDialogUtils {
	private static ProgressDialog dialog;

	public static void show(Activity activity, String text) {
		dismiss();
		dialog = ProgressDialog.show(activity, null, text);
	}

	public static void dismiss() {
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
	}
}

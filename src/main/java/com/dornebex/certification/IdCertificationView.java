/*
 * Shows a dialog form as soon as it is constructed, where the player enters a name and an ID
 * number. The submit button posts them, with SDKSettings.uid, to user/certify on the SDK server
 * through AsyncHttp. A zero code dismisses the form and calls the callback's onSuccess. Any other
 * code, or a failed request, only shows the message as a toast and leaves the form open. The close
 * button dismisses the form and calls onCancelClick, so setForceView leaves a successful
 * certification as the only way out.
 */
package com.dornebex.certification;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dornebex.util.AsyncHttp;
import com.dornebex.util.ResourceUtil;
import com.dornebex.util.SDKSettings;
import com.dornebex.util.ShHttpResponse;
import com.dornebex.util.ToastUtil;

import java.util.HashMap;

/** The real-name certification form; it shows itself when created. */
public class IdCertificationView extends Dialog implements View.OnClickListener {
	private final Activity activity;
	private final TextView name, idNumber;
	private final View close;
	private IdCertificationBtn callback;

	public IdCertificationView(Activity activity) {
		super(activity);
		this.activity = activity;
		setContentView(ResourceUtil.getLayoutId(activity, "shsdk_id_certification"));
		name = findViewById(ResourceUtil.getId(activity, "shsdk_id_name"));
		idNumber = findViewById(ResourceUtil.getId(activity, "shsdk_id_number"));
		close = findViewById(ResourceUtil.getId(activity, "shsdk_id_close"));
		close.setOnClickListener(this);
		findViewById(ResourceUtil.getId(activity, "shsdk_id_submit")).setOnClickListener(this);
		// Because show() runs in the constructor, building the form is enough to put it on screen,
		// as SHDialogManager.startDialogView relies on; a callback set afterwards is set on a form
		// that is already showing.
		show();
	}

	/** The forced form: it can't be left without certifying. */
	public void setForceView() {
		close.setVisibility(View.GONE);
		setCancelable(false);
	}

	/**
	 * Only one callback is kept, and a later call replaces it; without one, closing and success
	 * still dismiss the form.
	 */
	public void setiLoginUnderAge(IdCertificationBtn callback) {
		this.callback = callback;
	}

	@Override
	public void onClick(View v) {
		if (v == close) {
			dismiss();
			if (callback != null) {
				callback.onCancelClick();
			}
			return;
		}
		// Any click that is not close comes from submit, the only other view given this listener.
		String realName = name.getText().toString().trim();
		String id = idNumber.getText().toString().trim();
		// Both values are trimmed first, so whitespace-only input counts as empty, shows the toast
		// and sends nothing.
		if (realName.isEmpty() || id.isEmpty()) {
			ToastUtil.show(activity, activity.getString(ResourceUtil.getStringId(activity, "shsdk_id_empty")));
			return;
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("uid", SDKSettings.uid);
		map.put("name", realName);
		map.put("id_card", id);
		// A null activity makes ShHttpResponse show no progress dialog; AsyncHttp runs both
		// callbacks on the main thread, so toasting and dismissing are allowed there.
		AsyncHttp.doPostAsync(1, "user/certify", map, new ShHttpResponse(null, null) {
			@Override
			public void onSuccess(int code, String msg) {
				// A nonzero code, such as -1 for a malformed ID, keeps the form open so the player
				// can correct it and submit again.
				if (code != 0) {
					ToastUtil.show(activity, msg);
					return;
				}
				dismiss();
				if (callback != null) {
					callback.onSuccess();
				}
			}

			@Override
			public void onError(int code, String msg) {
				ToastUtil.show(activity, msg);
			}
		});
	}
}

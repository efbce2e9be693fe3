/*
 * Builds a dialog that can't be cancelled, with a message and two buttons. Unlike
 * IdCertificationView it does not show itself, so the caller sets the message and the listener,
 * then calls show(). A click on either button first dismisses the dialog and then tells the
 * listener which button was pressed: confirm goes to onConfirmClick, and anything else goes to
 * onCancelClick.
 */
package com.dornebex.underAgeHealth;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.dornebex.util.ResourceUtil;

/** Tells that the playing time is used up: the player exits, or in the real-name variant certifies. */
public class UnderAgeDialog extends Dialog implements View.OnClickListener {
	private final TextView message;
	private final View confirm;
	private OnMyDialogClickListener listener;

	public interface OnMyDialogClickListener {
		void onConfirmClick(Dialog dialog);

		void onCancelClick(Dialog dialog);
	}

	public UnderAgeDialog(Activity activity) {
		super(activity);
		setContentView(ResourceUtil.getLayoutId(activity, "shsdk_underage_dialog"));
		setCancelable(false);
		message = findViewById(ResourceUtil.getId(activity, "shsdk_underage_message"));
		confirm = findViewById(ResourceUtil.getId(activity, "shsdk_underage_confirm"));
		confirm.setOnClickListener(this);
		findViewById(ResourceUtil.getId(activity, "shsdk_underage_cancel")).setOnClickListener(this);
	}

	public void setMessage(String msg) {
		message.setText(msg);
	}

	/** Offers real-name certification. */
	public void setRealDialogView(Activity activity) {
		// Only this call makes confirm visible; otherwise it keeps the visibility that the layout
		// gives it.
		confirm.setVisibility(View.VISIBLE);
	}

	public void setOnMyDialogClickListener(OnMyDialogClickListener listener) {
		this.listener = listener;
	}

	@Override
	public void onClick(View v) {
		// Dismissing before calling the listener means a listener that opens another dialog, such
		// as the real-name form, finds this one already closed.
		dismiss();
		// With no listener set, a click only closes the dialog.
		if (listener == null) {
			return;
		}
		if (v == confirm) {
			listener.onConfirmClick(this);
		} else {
			listener.onCancelClick(this);
		}
	}
}

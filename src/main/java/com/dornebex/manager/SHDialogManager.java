/*
 * Singleton that opens dialogs by reflection; it relies on each dialog class to show itself from
 * its public Activity constructor.
 */
package com.dornebex.manager;

import android.app.Activity;
import android.app.Dialog;

public class SHDialogManager {
	private static final SHDialogManager INSTANCE = new SHDialogManager();

	public static SHDialogManager getInstance() {
		return INSTANCE;
	}

	/** Puts the dialog view on screen: its constructor (Activity) shows it. */
	public void startDialogView(Activity activity, Class<? extends Dialog> view) {
		try {
			view.getConstructor(Activity.class).newInstance(activity);
		} catch (ReflectiveOperationException e) {
			// A class without a public (Activity) constructor, or a constructor that throws, ends
			// up here as an unchecked exception.
			throw new IllegalStateException(e);
		}
	}
}

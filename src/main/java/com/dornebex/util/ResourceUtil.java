/*
 * Each getter looks a name up under one resource type with Resources.getIdentifier, in the running
 * app's package, so the SDK's layouts, ids and strings must be merged into that app.
 */
package com.dornebex.util;

import android.content.Context;

/** Finds the SDK's resources by name in the app's package. */
public class ResourceUtil {
	public static int getStringId(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	private static int getIdentifier(Context context, String name, String type) {
		// getIdentifier returns 0 when no resource has that name and type.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}

/*
 * Looks up the WindowManager system service from the given context.
 */
package com.talteza.chebao.customer.entity;

import android.content.Context;
import android.view.WindowManager;

public class WindowHelper {
	public static WindowManager getWindowManager(Context context) {
		// Returns null for a null context.
		return context == null ? null : (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
	}
}

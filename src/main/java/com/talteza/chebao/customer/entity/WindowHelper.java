package com.talteza.chebao.customer.entity;

import android.content.Context;
import android.view.WindowManager;

public class WindowHelper {
	public static WindowManager getWindowManager(Context context) {
		// Returns null for a null context; "window" is the Context.WINDOW_SERVICE name.
		return context == null ? null : (WindowManager) context
				.getSystemService("window");
	}
}

/*
 * Wraps android.util.Log with printf-style formatting of text and args, but every method first
 * asks isLoggable, which returns false, so each call returns 0 without formatting or writing
 * anything. Formatting errors are swallowed as well.
 */
package com.talteza.chebao.customer.util;

import android.util.Log;

public class LogUtil {
    // Logging is switched off for every tag and level.
    public static boolean isLoggable(final String tag, final int level) {
        return false;
    }

    public static int logErrorMessage(final String tag, final String text,
            final Object... args) {
        try {
            if (isLoggable(tag, Log.ERROR)) {
                // When logging is enabled, this returns Log.e's own result instead of 0.
                return Log.e(tag, String.format(text, args));
            }
        } catch (Exception ex) {}
        return 0;
    }

    public static int logException(final String tag, final Throwable t,
            final String text, final Object... args) {
        try {
            if (isLoggable(tag, Log.ERROR)) {
                return Log.e(tag, String.format(text, args), t);
            }
        } catch (Exception ex) {}
        return 0;
    }

    public static int logInfo(final String tag, final String text,
            final Object... args) {
        try {
            if (isLoggable(tag, Log.INFO)) {
                return Log.i(tag, String.format(text, args));
            }
        } catch (Exception ex) {}
        return 0;
    }
}

/* Stand-in for the chat SDK's TextFormater: a size in bytes as text. */
package com.easemob.util;

import java.text.DecimalFormat;

public class TextFormater {
    public static String getDataSize(long bytes) {
        DecimalFormat format = new DecimalFormat("0.00");
        if (bytes < 1024) {
            return bytes + "B";
        } else if (bytes < 1024 * 1024) {
            return format.format(bytes / 1024f) + "KB";
        } else if (bytes < 1024L * 1024 * 1024) {
            return format.format(bytes / (1024f * 1024)) + "MB";
        }
        return format.format(bytes / (1024f * 1024 * 1024)) + "GB";
    }
}

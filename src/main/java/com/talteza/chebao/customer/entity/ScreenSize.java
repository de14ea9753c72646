/*
 * Returns the default display's size in pixels as a two-element array, with the width at index 0
 * and the height at index 1.
 */
package com.talteza.chebao.customer.entity;

import android.content.Context;
import android.util.DisplayMetrics;

public class ScreenSize {

  public static int[] getScreenSize(Context context) {
    int[] result = new int[2];

    DisplayMetrics metrics = new DisplayMetrics();
    WindowHelper.getWindowManager(context).getDefaultDisplay().getMetrics(metrics);

    result[0] = metrics.widthPixels;
    result[1] = metrics.heightPixels;

    return result;
  }
}

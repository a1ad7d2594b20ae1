/*
 * Converts dp to px by density and rounds to the nearest whole pixel.
 */
package com.work.util;

import android.content.Context;

public class SizeUtils {

    public static int dp2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to nearest. For example, 10 dp at density 1.5
        // gives 15.5, which becomes 15.
        return (int) (dpValue * scale + 0.5f);
    }
}

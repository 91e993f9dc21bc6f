/*
 * Converts dp to pixels by screen density, rounding half up: 10 dp at density 2.75 gives 27.5 +
 * 0.5, which truncates to 28 px.
 */
package com.pridario.radio.tools;

import android.content.Context;

public class BitmapCondense {

    /**
     * dp 转 px（四舍五入）
     */
    public static int DIPtoPX(Context context, int dip) {
        return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}

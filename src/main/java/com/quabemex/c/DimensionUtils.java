package com.quabemex.c;

import android.content.Context;
import android.util.TypedValue;

/**
 * Dimension helpers for the vector parser.
 */
public class DimensionUtils {

  /**
   * Converts dp to pixels on this context's screen.
   */
  public static float dpToPixel(Context context, float dp) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
        context.getResources().getDisplayMetrics());
  }

  /**
   * The number of a dimension text such as "24dp" (or "24.0dip" as a compiled resource gives it);
   * null gives 0.
   */
  public static float parseDimension(String dimension) {
    if (dimension == null) {
      return 0;
    }
    int end = dimension.length();
    while (end > 0 && Character.isLetter(dimension.charAt(end - 1))) {
      end--;
    }
    return Float.parseFloat(dimension.substring(0, end));
  }
}

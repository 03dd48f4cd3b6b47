package com.quabemex.b;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Matrix;

import com.quabemex.c.c_2;

/**
 * A vector group: its transform attributes as a matrix, joined with the enclosing groups'.
 */
public class a_2 {

  private final Matrix matrix = new Matrix();

  public a_2(Context context, XmlResourceParser parser) {
    float pivotX = c_2.a(parser, "pivotX", 0f);
    float pivotY = c_2.a(parser, "pivotY", 0f);
    // Scale and rotate about the pivot, then translate.
    matrix.postTranslate(-pivotX, -pivotY);
    matrix.postScale(c_2.a(parser, "scaleX", 1f), c_2.a(parser, "scaleY", 1f));
    matrix.postRotate(c_2.a(parser, "rotation", 0f));
    matrix.postTranslate(c_2.a(parser, "translateX", 0f) + pivotX,
        c_2.a(parser, "translateY", 0f) + pivotY);
  }

  /**
   * Applies the parent group's matrix after this group's own transform.
   */
  public void a(Matrix parentMatrix) {
    matrix.postConcat(parentMatrix);
  }

  public Matrix c() {
    return matrix;
  }
}

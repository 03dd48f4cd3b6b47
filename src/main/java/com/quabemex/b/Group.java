package com.quabemex.b;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Matrix;

import com.quabemex.c.XmlParser;

/**
 * A vector group: its transform attributes as a matrix, joined with the enclosing groups'.
 */
public class Group {

  private final Matrix matrix = new Matrix();

  public Group(Context context, XmlResourceParser parser) {
    float pivotX = XmlParser.getAttributeFloat(parser, "pivotX", 0f);
    float pivotY = XmlParser.getAttributeFloat(parser, "pivotY", 0f);
    // Scale and rotate about the pivot, then translate.
    matrix.postTranslate(-pivotX, -pivotY);
    matrix.postScale(XmlParser.getAttributeFloat(parser, "scaleX", 1f), XmlParser.getAttributeFloat(parser, "scaleY", 1f));
    matrix.postRotate(XmlParser.getAttributeFloat(parser, "rotation", 0f));
    matrix.postTranslate(XmlParser.getAttributeFloat(parser, "translateX", 0f) + pivotX,
        XmlParser.getAttributeFloat(parser, "translateY", 0f) + pivotY);
  }

  /**
   * Applies the parent group's matrix after this group's own transform.
   */
  public void concatParentMatrix(Matrix parentMatrix) {
    matrix.postConcat(parentMatrix);
  }

  public Matrix getMatrix() {
    return matrix;
  }
}

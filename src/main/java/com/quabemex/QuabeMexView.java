/*
 * setVectorDrawable parses the resource into a VectorModel and links each path back to this view,
 * so a path's setNodes redraws it. It then requests layout and a redraw. onMeasure sizes the view
 * from the vector's pixel size, and onDraw scales viewport units to the view's real size.
 */
package com.quabemex;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.quabemex.b.VectorModel;
import com.quabemex.c.XmlParser;

import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

/**
 * Draws a vector resource's paths scaled into the view, keeping them as paths an animator can
 * morph.
 */
public class QuabeMexView extends View {

  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private VectorModel vector;

  public QuabeMexView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void setVectorDrawable(int resId) {
    VectorModel parsed = new VectorModel();
    XmlResourceParser parser = getResources().getXml(resId);
    try {
      XmlParser.parse(parsed, parser, getContext());
    } catch (IOException | XmlPullParserException e) {
      // Parse errors are rethrown unchecked, and the vector already shown stays in place because
      // vector is assigned only after parsing succeeds.
      throw new IllegalArgumentException("Not a vector: " + resId, e);
    }
    for (QuabeMex path : parsed.paths) {
      path.view = this;
    }
    vector = parsed;
    requestLayout();
    invalidate();
  }

  /**
   * The shown paths, in the vector's order.
   */
  public QuabeMex[] getPaths() {
    // The array is new on each call, but it holds the live paths, so setNodes on any of them
    // changes what is drawn.
    return vector == null ? new QuabeMex[0] : vector.paths.toArray(new QuabeMex[0]);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    if (vector == null) {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      return;
    }
    // resolveSize keeps the vector's size unless the spec is EXACTLY, or AT_MOST with a smaller
    // limit.
    setMeasuredDimension(resolveSize((int) vector.width, widthMeasureSpec),
        resolveSize((int) vector.height, heightMeasureSpec));
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (vector == null) {
      return;
    }
    canvas.save();
    // Example: a viewport 24 units wide in a 72-pixel-wide view scales x by 3.
    canvas.scale(getWidth() / vector.viewportWidth, getHeight() / vector.viewportHeight);
    for (QuabeMex path : vector.paths) {
      path.draw(canvas, paint);
    }
    canvas.restore();
  }
}

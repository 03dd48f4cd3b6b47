package com.quabemex.c;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import com.quabemex.pathparser.PathDataNode;

/**
 * Utility methods for transforming/modifying paths.
 */

public class PathUtils {

  /**
   * Get width of a path
   */
  public static float getPathWidth(Path path) {
    RectF rect = new RectF();
    path.computeBounds(rect, true);
    return rect.width();
  }

  /**
   * Set width of a path
   */
  public static void setPathWidth(Path path, float width) {
    // Keeps left and top fixed and moves only the right edge to left + width. Empty bounds leave
    // the path unchanged, since setRectToRect then yields the identity matrix.
    RectF actualRect = new RectF();
    path.computeBounds(actualRect, true);
    RectF newRect =
        new RectF(actualRect.left, actualRect.top, actualRect.left + width, actualRect.bottom);
    Matrix transformMatrix = new Matrix();
    transformMatrix.setRectToRect(actualRect, newRect, Matrix.ScaleToFit.FILL);
    path.transform(transformMatrix);
  }

  /**
   * Get height of a path
   */
  public static float getPathHeight(Path path) {
    RectF rect = new RectF();
    path.computeBounds(rect, true);
    return rect.height();
  }

  /**
   * Set height of a path
   */
  public static void setPathHeight(Path path, float height) {
    RectF actualRect = new RectF();
    path.computeBounds(actualRect, true);
    // Keeps left and top fixed; only the bottom edge moves to top + height.
    RectF newRect =
        new RectF(actualRect.left, actualRect.top, actualRect.right, actualRect.top + height);
    Matrix transformMatrix = new Matrix();
    transformMatrix.setRectToRect(actualRect, newRect, Matrix.ScaleToFit.FILL);
    path.transform(transformMatrix);
  }

  /**
   * Translate a path along X axis
   *
   * @param translateX number of pixels to translate
   */
  public static void translatePathX(Path path, float translateX) {
    Matrix transformMatrix = new Matrix();
    transformMatrix.postTranslate(translateX, 0);
    path.transform(transformMatrix);
  }

  /**
   * Translate a path along Y axis
   *
   * @param translateY number of pixels to translate
   */
  public static void translatePathY(Path path, float translateY) {
    Matrix transformMatrix = new Matrix();
    // On a fresh matrix, setTranslate gives the same pure translation as postTranslate in translatePathX.
    transformMatrix.setTranslate(0, translateY);
    path.transform(transformMatrix);
  }

  /**
   * Scale a path along X axis
   *
   * @param scaleX scaling factor
   * @param pivotX x-axis location of the point around which to scale
   */
  public static void scalePathX(Path path, float scaleX, float pivotX, float pivotY) {
    Matrix transformMatrix = new Matrix();
    transformMatrix.setScale(scaleX, 1f, pivotX, pivotY);
    path.transform(transformMatrix);
  }

  /**
   * Scale a path along Y axis
   *
   * @param scaleY scaling factor
   * @param pivotY y-axis location of the point around which to scale
   */
  public static void scalePathY(Path path, float scaleY, float pivotX, float pivotY) {
    Matrix transformMatrix = new Matrix();
    transformMatrix.setScale(1f, scaleY, pivotX, pivotY);
    path.transform(transformMatrix);
  }

  /**
   * Scale a path along X axis
   *
   * @param scaleX scaling factor
   */
  public static void scalePathX(Path path, float scaleX) {
    // The pivot is the bounds centre, so the path grows or shrinks equally on both sides.
    RectF rect = new RectF();
    path.computeBounds(rect, true);
    scalePathX(path, scaleX, rect.centerX(), rect.centerY());
  }

  /**
   * Scale a path along Y axis
   *
   * @param scaleY scaling factor
   */
  public static void scalePathY(Path path, float scaleY) {
    // Same as scalePathX but along Y, also pivoting on the bounds centre.
    RectF rect = new RectF();
    path.computeBounds(rect, true);
    scalePathY(path, scaleY, rect.centerX(), rect.centerY());
  }

  /**
   * Rotate a path
   *
   * @param rotation angle of rotation in degrees
   * @param pivotX x-axis location of the point around which to rotate
   * @param pivotY y-axis location of the point around which to rotate
   */
  public static void rotatePath(Path path, float rotation, float pivotX, float pivotY) {
    Matrix transformMatrix = new Matrix();
    transformMatrix.setRotate(rotation, pivotX, pivotY);
    path.transform(transformMatrix);
  }

  /**
   * Rotate a path (around center)
   *
   * @param rotation angle of rotation in degrees
   */
  public static void rotatePath(Path path, float rotation) {
    RectF rect = new RectF();
    path.computeBounds(rect, true);
    rotatePath(path, rotation, rect.centerX(), rect.centerY());
  }

  /**
   * Set new path nodes.
   */
  public static void setPathNodes(Path path, PathDataNode[] nodes) {
    // Reset first so the old contours are not kept alongside the new nodes.
    path.reset();
    PathDataNode.nodesToPath(nodes, path);
  }

  /**
   * Checks the point and four points 10 pixels diagonally around it against the path's region.
   */
  public static boolean contains(Path path, float pointX, float pointY) {
    // Casts truncate toward zero, so the clip region and the probe points lose their fractions.
    // E.g. a tap at (3.9, 7.2) tests (3,7), (13,17), (13,-3), (-7,-3) and (-7,17).
    Region region = new Region();
    RectF rectF = new RectF();
    path.computeBounds(rectF, true);
    // The region is clipped to the truncated path bounds, so probe points outside them never hit.
    region.setPath(path,
        new Region((int) rectF.left, (int) rectF.top, (int) rectF.right, (int) rectF.bottom));
    int x = (int) pointX;
    int y = (int) pointY;
    return region.contains(x, y)
        || region.contains(x + 10, y + 10)
        || region.contains(x + 10, y - 10)
        || region.contains(x - 10, y - 10)
        || region.contains(x - 10, y + 10);
  }
}

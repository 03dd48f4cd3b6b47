/*
 * Turns SVG path data into drawing calls on an android.graphics.Path in two passes.
 * createNodesFromPathData cuts the string at each command letter, and parseNumbers reads the
 * numbers of each piece into a node. nodesToPath then replays the nodes in order, and addCommand
 * reads and updates one shared six-float array holding the current point, the last control point
 * and the contour start for every argument set. Arcs go to arcToBeziers, which draws them as cubic
 * curves. Relative commands and smooth curves depend on that shared array, so the nodes must be
 * replayed in their original order.
 */
package com.quabemex.pathparser;

import android.graphics.Path;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One command of SVG path data (such as 'M', 'c' or 'z') with its numbers.
 */
public class PathDataNode {

  /**
   * The command letter as written; its case tells addCommand whether the numbers are relative.
   */
  public final char type;
  public final float[] params;

  public PathDataNode(char type, float[] params) {
    this.type = type;
    this.params = params;
  }

  /**
   * Splits path data such as "M2,3h4v-2.5z" into one node per command letter.
   */
  public static PathDataNode[] createNodesFromPathData(String pathData) {
    ArrayList<PathDataNode> nodes = new ArrayList<>();
    int start = 0;
    // A piece ends just before each command letter or at the end of the string, so "M2,3h4v-2.5z"
    // gives "M2,3", "h4", "v-2.5" and "z". 'e' is not in the letter list, so exponents stay inside
    // their number. An empty string yields no nodes.
    for (int end = 1; end <= pathData.length(); end++) {
      if (end == pathData.length() || "MmLlHhVvCcSsQqTtAaZz".indexOf(pathData.charAt(end)) >= 0) {
        String command = pathData.substring(start, end).trim();
        // Whitespace before the first letter trims to nothing and is dropped rather than becoming
        // a node.
        if (!command.isEmpty()) {
          nodes.add(new PathDataNode(command.charAt(0), parseNumbers(command.substring(1))));
        }
        start = end;
      }
    }
    return nodes.toArray(new PathDataNode[0]);
  }

  /**
   * Reads numbers split by spaces or commas, or by a sign or second dot ("1-2", "1.5.5").
   */
  private static float[] parseNumbers(String text) {
    // Each number takes at least one character, so the text's length bounds the count; the array
    // is cut to size at the end.
    float[] numbers = new float[text.length()];
    int count = 0;
    int i = 0;
    while (i < text.length()) {
      char c = text.charAt(i);
      if (c == ',' || Character.isWhitespace(c)) {
        i++;
        continue;
      }
      boolean dot = c == '.';
      boolean exponent = false;
      int j = i + 1;
      for (; j < text.length(); j++) {
        char d = text.charAt(j);
        char previous = text.charAt(j - 1);
        // A second dot, or any dot after an exponent, ends the number: "1.5.5" reads as 1.5 then
        // .5.
        if (d == '.' && !dot && !exponent) {
          dot = true;
        } else if ((d == 'e' || d == 'E') && !exponent) {
          exponent = true;
        } else if ((d == '-' || d == '+') && (previous == 'e' || previous == 'E')) {
          continue;
        } else if (!Character.isDigit(d)) {
          break;
        }
      }
      // Text that is not a number, such as a stray letter, makes Float.parseFloat throw
      // NumberFormatException.
      numbers[count++] = Float.parseFloat(text.substring(i, j));
      i = j;
    }
    return Arrays.copyOf(numbers, count);
  }

  /**
   * Adds the nodes' contours to path. A command's numbers may hold several argument sets; the
   * sets after a moveto's first are lineto's.
   */
  public static void nodesToPath(PathDataNode[] nodes, Path path) {
    // Current point, last control point, start of the contour.
    float[] point = new float[6];
    // The first node is treated as following a moveto, so an opening smooth curve has no curve to
    // reflect.
    char previous = 'm';
    for (PathDataNode node : nodes) {
      int step = argumentCount(node.type);
      // A type with no argument count, such as 'z', closes the contour and moves both the current
      // point and the last control point back to the contour start, so the next relative command
      // measures from there.
      if (step == 0) {
        path.close();
        point[0] = point[2] = point[4];
        point[1] = point[3] = point[5];
      }
      // Numbers left after the last full set are ignored. Only the first set sees the previous
      // node's type; later sets see their own, so in a 'c' with two sets the second curve reflects
      // the first.
      for (int k = 0; step > 0 && k + step <= node.params.length; k += step) {
        addCommand(path, point, k == 0 ? previous : node.type, node.type, node.params, k);
      }
      previous = node.type;
    }
  }

  /**
   * Numbers in one argument set, case ignored; 0 marks a command that takes none.
   */
  private static int argumentCount(char type) {
    switch (Character.toLowerCase(type)) {
      case 'h':
      case 'v':
        return 1;
      case 'm':
      case 'l':
      case 't':
        return 2;
      case 's':
      case 'q':
        return 4;
      case 'c':
        return 6;
      case 'a':
        return 7;
    }
    return 0;
  }

  private static void addCommand(Path path, float[] point, char previous, char type, float[] v,
                                 int k) {
    float x = point[0];
    float y = point[1];
    // Lower-case sets add the point reached by the set before, so "l1 1 1 1" from (0,0) goes to
    // (1,1) then (2,2).
    boolean relative = Character.isLowerCase(type);
    float ox = relative ? x : 0;
    float oy = relative ? y : 0;
    // Without a curve of the same kind just before, a smooth curve's first control point is the
    // current point.
    float reflectedX = x;
    float reflectedY = y;
    // Reflection of the last control point through the current point: after a 'C' ending at
    // (10,10) with second control (8,6) it is (12,14). The 's' and 't' cases narrow this to their
    // own curve family.
    if ("CcSsQqTt".indexOf(previous) >= 0) {
      reflectedX = 2 * x - point[2];
      reflectedY = 2 * y - point[3];
    }
    // NaN marks a command with no control point; the end point is then stored as the last control
    // point.
    float controlX = Float.NaN;
    float controlY = 0;
    switch (Character.toLowerCase(type)) {
      case 'm':
        x = ox + v[k];
        y = oy + v[k + 1];
        // Only a moveto's first set moves and starts a contour; its later sets draw lines.
        if (k > 0) {
          path.lineTo(x, y);
        } else {
          path.moveTo(x, y);
          point[4] = x;
          point[5] = y;
        }
        break;
      case 'l':
        x = ox + v[k];
        y = oy + v[k + 1];
        path.lineTo(x, y);
        break;
      case 'h':
        x = ox + v[k];
        path.lineTo(x, y);
        break;
      case 'v':
        y = oy + v[k];
        path.lineTo(x, y);
        break;
      case 'c':
        controlX = ox + v[k + 2];
        controlY = oy + v[k + 3];
        x = ox + v[k + 4];
        y = oy + v[k + 5];
        path.cubicTo(ox + v[k], oy + v[k + 1], controlX, controlY, x, y);
        break;
      case 's':
        if ("CcSs".indexOf(previous) < 0) {
          reflectedX = point[0];
          reflectedY = point[1];
        }
        controlX = ox + v[k];
        controlY = oy + v[k + 1];
        x = ox + v[k + 2];
        y = oy + v[k + 3];
        path.cubicTo(reflectedX, reflectedY, controlX, controlY, x, y);
        break;
      case 'q':
        controlX = ox + v[k];
        controlY = oy + v[k + 1];
        x = ox + v[k + 2];
        y = oy + v[k + 3];
        path.quadTo(controlX, controlY, x, y);
        break;
      case 't':
        if ("QqTt".indexOf(previous) < 0) {
          reflectedX = point[0];
          reflectedY = point[1];
        }
        // The reflected point is stored as this curve's control point, so a chain of 't' commands
        // keeps reflecting.
        controlX = reflectedX;
        controlY = reflectedY;
        x = ox + v[k];
        y = oy + v[k + 1];
        path.quadTo(controlX, controlY, x, y);
        break;
      case 'a':
        // Arc sets are rx, ry, rotation in degrees, large-arc flag, sweep flag and end point; any
        // non-zero flag counts as set, and only the end point is relative.
        x = ox + v[k + 5];
        y = oy + v[k + 6];
        arcToBeziers(path, point[0], point[1], x, y, v[k], v[k + 1], v[k + 2], v[k + 3] != 0,
            v[k + 4] != 0);
        break;
    }
    point[0] = x;
    point[1] = y;
    point[2] = Float.isNaN(controlX) ? x : controlX;
    point[3] = Float.isNaN(controlX) ? y : controlY;
  }

  /**
   * An elliptical arc from (x1, y1) to (x2, y2), as cubic curves of at most a quarter turn each.
   */
  private static void arcToBeziers(Path path, float x1, float y1, float x2, float y2, float rx,
                                   float ry, float angle, boolean largeArc, boolean sweep) {
    // Equal end points draw nothing; a zero radius draws a straight line.
    if (x1 == x2 && y1 == y2) {
      return;
    }
    if (rx == 0 || ry == 0) {
      path.lineTo(x2, y2);
      return;
    }
    double phi = Math.toRadians(angle);
    double cos = Math.cos(phi);
    double sin = Math.sin(phi);
    double dx = (x1 - x2) / 2.0;
    double dy = (y1 - y2) / 2.0;
    // Half the chord, rotated by the negative axis angle into the ellipse's own axes.
    double x1p = cos * dx + sin * dy;
    double y1p = -sin * dx + cos * dy;
    double a = Math.abs(rx);
    double b = Math.abs(ry);
    // Radii too small to reach the end point grow just enough.
    double lambda = x1p * x1p / (a * a) + y1p * y1p / (b * b);
    // From (0,0) to (4,0) with rx = ry = 1 and no rotation, x1p is -2 and lambda is 4, so both
    // radii double to 2.
    if (lambda > 1) {
      a *= Math.sqrt(lambda);
      b *= Math.sqrt(lambda);
    }
    double numerator = a * a * b * b - a * a * y1p * y1p - b * b * x1p * x1p;
    // Just after the radii grow, the numerator is zero up to rounding, and max keeps a tiny
    // negative from turning sqrt into NaN. In the example the root is 0, so the centre is the
    // chord's midpoint (2,0).
    double root = Math.sqrt(Math.max(0, numerator / (a * a * y1p * y1p + b * b * x1p * x1p)));
    // Of the two ellipses through both points, equal flags pick the centre on the other side of
    // the chord.
    double coefficient = largeArc == sweep ? -root : root;
    double cxp = coefficient * a * y1p / b;
    double cyp = -coefficient * b * x1p / a;
    double cx = cos * cxp - sin * cyp + (x1 + x2) / 2.0;
    double cy = sin * cxp + cos * cyp + (y1 + y2) / 2.0;
    double start = Math.atan2((y1p - cyp) / b, (x1p - cxp) / a);
    double sweepAngle = Math.atan2((-y1p - cyp) / b, (-x1p - cxp) / a) - start;
    // With the sweep flag set the angle must be positive: in the example the raw -π becomes π.
    if (sweep && sweepAngle < 0) {
      sweepAngle += 2 * Math.PI;
    } else if (!sweep && sweepAngle > 0) {
      sweepAngle -= 2 * Math.PI;
    }
    // One segment per quarter turn or part of one. The epsilon stops an exact multiple from
    // gaining a segment through rounding, so π gives 2.
    int segments = Math.max(1, (int) Math.ceil(Math.abs(sweepAngle) / (Math.PI / 2) - 1e-9));
    double step = sweepAngle / segments;
    // About 0.552 for a quarter turn; each control point lies along the ellipse's tangent at its
    // segment end.
    double handle = 4.0 / 3.0 * Math.tan(step / 4);
    for (int i = 0; i < segments; i++) {
      double t1 = start + i * step;
      double t2 = t1 + step;
      double px1 = cx + a * cos * Math.cos(t1) - b * sin * Math.sin(t1);
      double py1 = cy + a * sin * Math.cos(t1) + b * cos * Math.sin(t1);
      double px2 = cx + a * cos * Math.cos(t2) - b * sin * Math.sin(t2);
      double py2 = cy + a * sin * Math.cos(t2) + b * cos * Math.sin(t2);
      // The last segment ends exactly on (x2, y2), the point addCommand stores, so rounding leaves
      // no gap before the next command.
      path.cubicTo(
          (float) (px1 + handle * (-a * cos * Math.sin(t1) - b * sin * Math.cos(t1))),
          (float) (py1 + handle * (-a * sin * Math.sin(t1) + b * cos * Math.cos(t1))),
          (float) (px2 - handle * (-a * cos * Math.sin(t2) - b * sin * Math.cos(t2))),
          (float) (py2 - handle * (-a * sin * Math.sin(t2) + b * cos * Math.cos(t2))),
          i == segments - 1 ? x2 : (float) px2, i == segments - 1 ? y2 : (float) py2);
    }
  }
}

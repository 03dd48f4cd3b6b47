package com.quabemex;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

import com.quabemex.b.Group;
import com.quabemex.c.PathUtils;
import com.quabemex.c.XmlParser;
import com.quabemex.pathparser.PathDataNode;

/**
 * One path of a vector: built from its path data, drawn with the colours and stroke its tag gives.
 */
public class QuabeMex extends Path {

  private PathDataNode[] nodes;
  private Matrix groupMatrix;

  private int fillColor = Color.TRANSPARENT;
  private int strokeColor = Color.TRANSPARENT;
  private float strokeWidth;
  private Paint.Cap strokeLineCap = Paint.Cap.BUTT;
  private Paint.Join strokeLineJoin = Paint.Join.MITER;

  /** The view that draws this path, redrawn when the nodes change. */
  View view;

  public QuabeMex(String pathData) {
    nodes = PathDataNode.createNodesFromPathData(pathData);
    PathDataNode.nodesToPath(nodes, this);
  }

  /**
   * Reads the path tag's android: attributes.
   */
  public void inflate(Context context, XmlResourceParser parser) {
    fillColor = XmlParser.getAttributeColor(context, parser, "fillColor", fillColor);
    strokeColor = XmlParser.getAttributeColor(context, parser, "strokeColor", strokeColor);
    strokeWidth = XmlParser.getAttributeFloat(parser, "strokeWidth", strokeWidth);
    strokeLineCap = XmlParser.getAttributeStrokeLineCap(parser, "strokeLineCap", strokeLineCap);
    strokeLineJoin = XmlParser.getAttributeStrokeLineJoin(parser, "strokeLineJoin", strokeLineJoin);
    setFillType(XmlParser.getAttributePathFillType(parser, "fillType", getFillType()));
  }

  /**
   * Moves the path by the group's matrix (which holds the enclosing groups' too).
   */
  public void applyGroup(Group group) {
    groupMatrix = group.getMatrix();
    transform(groupMatrix);
  }

  public PathDataNode[] getNodes() {
    return nodes;
  }

  /**
   * Rebuilds the path from new nodes, in the same group, and redraws its view.
   */
  public void setNodes(PathDataNode[] nodes) {
    this.nodes = nodes;
    PathUtils.setPathNodes(this, nodes);
    if (groupMatrix != null) {
      transform(groupMatrix);
    }
    if (view != null) {
      view.invalidate();
    }
  }

  void draw(Canvas canvas, Paint paint) {
    if (Color.alpha(fillColor) != 0) {
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(fillColor);
      canvas.drawPath(this, paint);
    }
    if (strokeWidth > 0 && Color.alpha(strokeColor) != 0) {
      paint.setStyle(Paint.Style.STROKE);
      paint.setColor(strokeColor);
      paint.setStrokeWidth(strokeWidth);
      paint.setStrokeCap(strokeLineCap);
      paint.setStrokeJoin(strokeLineJoin);
      canvas.drawPath(this, paint);
    }
  }
}

package com.quabemex.pathparser;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Path;
import android.graphics.RectF;

import com.quabemex.c.PathUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PathDataNodeTest {

  @Test
  public void splitsCommandsAndNumbers() {
    PathDataNode[] nodes = PathDataNode.createNodesFromPathData("M1-2.5.5 1e1,0l3 4z");
    assertEquals(3, nodes.length);
    assertEquals('M', nodes[0].type);
    assertArrayEquals(new float[]{1, -2.5f, .5f, 10, 0}, nodes[0].params, 0);
    assertArrayEquals(new float[]{3, 4}, nodes[1].params, 0);
    assertEquals(0, nodes[2].params.length);
  }

  @Test
  public void relativeCommandsAndRepeatedArgumentsBuildThePath() {
    Path path = new Path();
    // The moveto's second pair is a lineto; after z, m starts from the contour's start.
    PathUtils.setPathNodes(path, PathDataNode.createNodesFromPathData("M2,2 6,2v3h-4z m0,10 l1,1 1,1"));
    assertEquals(4, PathUtils.getPathWidth(path), 1e-3);
    assertEquals(12, PathUtils.getPathHeight(path), 1e-3);
    // setPathNodes resets before adding, so the old contours go.
    PathUtils.setPathNodes(path, PathDataNode.createNodesFromPathData("M0,0h1v1z"));
    assertEquals(1, PathUtils.getPathHeight(path), 1e-3);
  }

  @Test
  public void arcIsHalfAnEllipse() {
    Path path = new Path();
    PathDataNode.nodesToPath(PathDataNode.createNodesFromPathData("M0,5 A5,5 0 0,1 10,5"), path);
    RectF bounds = new RectF();
    path.computeBounds(bounds, false);
    // Sweep flag 1 from the left to the right point goes over the top.
    assertEquals(0, bounds.top, 0.05);
    assertEquals(5, bounds.bottom, 1e-3);
    assertEquals(10, bounds.width(), 1e-3);
  }
}

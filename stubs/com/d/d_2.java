// Stand-in for the path-morph animator library (com.d.d_2, not served): animates each given path's
// nodes toward target path data of the same commands.
package com.d;

import android.animation.ValueAnimator;

import com.quabemex.QuabeMex;
import com.quabemex.pathparser.PathDataNode;

public class d_2 {

  private final QuabeMex[] paths;
  private PathDataNode[][] targets;
  private long duration;

  private d_2(QuabeMex[] paths) {
    this.paths = paths;
  }

  public static d_2 b(QuabeMex... paths) {
    return new d_2(paths);
  }

  /** Target path data, one per path. */
  public d_2 a(String[] pathData) {
    targets = new PathDataNode[pathData.length][];
    for (int i = 0; i < pathData.length; i++) {
      targets[i] = PathDataNode.createNodesFromPathData(pathData[i]);
    }
    return this;
  }

  public d_2 a(long duration) {
    this.duration = duration;
    return this;
  }

  /** Starts the morph; throws IllegalArgumentException when the shapes' commands differ. */
  public void a() {
    final PathDataNode[][] from = new PathDataNode[paths.length][];
    for (int i = 0; i < paths.length; i++) {
      from[i] = paths[i].getNodes();
      if (from[i].length != targets[i].length) {
        throw new IllegalArgumentException("Paths differ in commands");
      }
      for (int j = 0; j < from[i].length; j++) {
        if (from[i][j].type != targets[i][j].type
            || from[i][j].params.length != targets[i][j].params.length) {
          throw new IllegalArgumentException("Paths differ in commands");
        }
      }
    }
    ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
    animator.setDuration(duration);
    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
      @Override
      public void onAnimationUpdate(ValueAnimator animation) {
        float fraction = animation.getAnimatedFraction();
        for (int i = 0; i < paths.length; i++) {
          PathDataNode[] nodes = new PathDataNode[from[i].length];
          for (int j = 0; j < nodes.length; j++) {
            float[] params = new float[from[i][j].params.length];
            for (int k = 0; k < params.length; k++) {
              params[k] = from[i][j].params[k]
                  + (targets[i][j].params[k] - from[i][j].params[k]) * fraction;
            }
            nodes[j] = new PathDataNode(from[i][j].type, params);
          }
          paths[i].setNodes(nodes);
        }
      }
    });
    animator.start();
  }
}

/*
 * Loads vector drawable resources into a QuabeMexView and checks the bounds of the paths it
 * parses. The cases include a bar inside a rotated group and a drawable whose path data comes from
 * a string resource, and the test also checks the measured width.
 */
package com.quabemex.c;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.RectF;

import com.bravotia.gallery.android.R;
import com.quabemex.QuabeMex;
import com.quabemex.QuabeMexView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class XmlParserTest {

  @Test
  public void vectorWithGroupParsesIntoTransformedPaths() {
    Context context = RuntimeEnvironment.getApplication();
    QuabeMexView view = new QuabeMexView(context, null);
    view.setVectorDrawable(R.drawable.ic_add);

    QuabeMex[] paths = view.getPaths();
    assertEquals(2, paths.length);
    // The first bar spans x 5 to 19 and y 11 to 13.
    assertBounds(paths[0], 5, 11, 19, 13);
    // The second bar sits in a group turned 90 degrees about (12, 12).
    assertBounds(paths[1], 11, 5, 13, 19);

    // Specs of 0 mean UNSPECIFIED with size 0, so the measured width comes from the view itself
    // rather than from its parent.
    view.measure(0, 0);
    assertEquals(24, view.getMeasuredWidth());

    // ic_grid's path data is a string resource.
    view.setVectorDrawable(R.drawable.ic_grid);
    assertBounds(view.getPaths()[0], 3, 3, 21, 21);
  }

  private static void assertBounds(QuabeMex path, float l, float t, float r, float b) {
    RectF bounds = new RectF();
    path.computeBounds(bounds, true);
    // A tolerance of 1e-3 absorbs float error from the transforms.
    assertEquals(l, bounds.left, 1e-3);
    assertEquals(t, bounds.top, 1e-3);
    assertEquals(r, bounds.right, 1e-3);
    assertEquals(b, bounds.bottom, 1e-3);
  }
}

package com.quabemex.b;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quabemex.QuabeMex;
import com.quabemex.c.c_2;

import java.util.ArrayList;

/**
 * A parsed vector: its paths in document order, its size in pixels and its viewport.
 */
public class b_2 {

  public final ArrayList<QuabeMex> a = new ArrayList<>();

  public float width;
  public float height;
  public float viewportWidth;
  public float viewportHeight;

  /**
   * Reads the vector tag's size (dp text, turned into pixels) and viewport; a missing viewport
   * takes the size.
   */
  public void a(XmlResourceParser parser, Context context) {
    width = c_2.a(context, parser, "width", 0f);
    height = c_2.a(context, parser, "height", 0f);
    viewportWidth = c_2.a(parser, "viewportWidth", width);
    viewportHeight = c_2.a(parser, "viewportHeight", height);
  }
}

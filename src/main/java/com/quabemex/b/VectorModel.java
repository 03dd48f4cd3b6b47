package com.quabemex.b;

import android.content.Context;
import android.content.res.XmlResourceParser;

import com.quabemex.QuabeMex;
import com.quabemex.c.XmlParser;

import java.util.ArrayList;

/**
 * A parsed vector: its paths in document order, its size in pixels and its viewport.
 */
public class VectorModel {

  public final ArrayList<QuabeMex> paths = new ArrayList<>();

  public float width;
  public float height;
  public float viewportWidth;
  public float viewportHeight;

  /**
   * Reads the vector tag's size (dp text, turned into pixels) and viewport; a missing viewport
   * takes the size.
   */
  public void inflate(XmlResourceParser parser, Context context) {
    width = XmlParser.getAttributeDimen(context, parser, "width", 0f);
    height = XmlParser.getAttributeDimen(context, parser, "height", 0f);
    viewportWidth = XmlParser.getAttributeFloat(parser, "viewportWidth", width);
    viewportHeight = XmlParser.getAttributeFloat(parser, "viewportHeight", height);
  }
}

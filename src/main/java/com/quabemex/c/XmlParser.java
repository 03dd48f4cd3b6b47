/*
 * Turns a vector drawable XML resource into a VectorModel by walking a pull parser event by event
 * to the end of the document. A vector start tag inflates the root model, and each group start tag
 * creates a Group and pushes it on a stack. Each path start tag builds a QuabeMex from its
 * pathData, applies the innermost open group and appends it to rootVector.paths. A group end tag
 * pops the stack. The public helpers read Android-namespace attributes as typed values, falling
 * back to a default when the attribute is absent.
 */
package com.quabemex.c;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import com.quabemex.QuabeMex;
import com.quabemex.b.Group;
import com.quabemex.b.VectorModel;

import java.io.IOException;
import java.util.Stack;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlParser {

  /**
   * Parses a vector xml given a parser.
   */
  public static void parse(VectorModel rootVector, XmlResourceParser parser,
                           Context context) throws IOException, XmlPullParserException {
    // The innermost open group is on top; each nested group is given getMatrix() of its parent before
    // being pushed.
    Stack<Group> groupStack = new Stack<>();
    // Parsing starts from the parser's current event, so the parser should sit at or before the
    // vector tag; tags other than vector, group and path are passed over.
    int eventType = parser.getEventType();
    while (eventType != XmlPullParser.END_DOCUMENT) {
      String tagName = parser.getName();
      if (eventType == XmlPullParser.START_TAG) {
        switch (tagName) {
          case "vector":
            parseVector(rootVector, parser, context);
            break;
          case "group":
            Group group = parseGroup(context, parser);
            if (!groupStack.empty()) {
              // The enclosing group is the top of the stack; its matrix is passed to the new group
              // through concatParentMatrix before the push.
              group.concatParentMatrix(groupStack.peek().getMatrix());
            }
            groupStack.push(group);
            break;
          case "path":
            QuabeMex quabeMex = parsePath(context, parser);
            if (!groupStack.empty()) {
              // A path takes only the innermost open group; paths outside every group are added as
              // parsed.
              quabeMex.applyGroup(groupStack.peek());
            }
            rootVector.paths.add(quabeMex);
            break;
        }
      } else if (eventType == XmlPullParser.END_TAG) {
        if ("group".equals(tagName)) {
          // The empty check lets an unmatched group end tag pass without an EmptyStackException.
          if (!groupStack.empty()) {
            groupStack.pop();
          }
        }
      }
      eventType = parser.next();
    }
    // The parser is closed here, so the caller can't reuse it after parse returns.
    parser.close();
  }

  private static Group parseGroup(Context context, XmlResourceParser parser) {
    return new Group(context, parser);
  }

  private static QuabeMex parsePath(Context context, XmlResourceParser parser) {
    // pathData may be a string resource reference or a literal; it is null when the attribute is
    // absent.
    String pathData = getAttributeString(context, parser, "pathData", null);
    QuabeMex quabeMex = new QuabeMex(pathData);
    quabeMex.inflate(context, parser);
    return quabeMex;
  }

  private static void parseVector(VectorModel rootVector, XmlResourceParser parser,
                                  Context context) {
    rootVector.inflate(parser, context);
  }

  public static String getAttributeString(Context context, XmlResourceParser parser,
                                          String attrName, String defaultValue) {
    String value = null;
    int resId = getAttributeResourceValue(parser, attrName);
    // -1 is the default passed to getAttributeResourceValue and means the attribute is not a
    // resource reference. In that case the literal text is used, and null becomes defaultValue.
    if (resId != -1) {
      value = context.getString(resId);
    } else {
      value = getAttributeValue(parser, attrName);
    }
    return value == null ? defaultValue : value;
  }

  public static int getAttributeColor(Context context, XmlResourceParser parser, String attrName,
                                      int defaultValue) {
    int value;
    int resId = getAttributeResourceValue(parser, attrName);
    if (resId != -1) {
      // A color resource reference is resolved through ContextCompat. A literal such as #FF0000
      // goes through Color.parseColor, which throws IllegalArgumentException for text it can't
      // parse.
      value = android.support.v4.content.ContextCompat.getColor(context, resId);
    } else {
      String attrValue = getAttributeValue(parser, attrName);
      value = attrValue != null ? Color.parseColor(attrValue) : defaultValue;
    }
    return value;
  }

  public static float getAttributeDimen(Context context, XmlResourceParser parser,
                                        String attrName, float defaultValue) {
    float value;
    String attrValue = getAttributeValue(parser, attrName);
    // The parsed number is treated as dp and converted to pixels; when the attribute is absent the
    // default is returned unchanged.
    value = DimensionUtils.dpToPixel(context, DimensionUtils.parseDimension(attrValue));
    return attrValue == null ? defaultValue : value;
  }

  public static float getAttributeFloat(XmlResourceParser parser, String attrName, float defaultValue) {
    float value;
    String attrValue = getAttributeValue(parser, attrName);
    // Float.parseFloat throws NumberFormatException for non-numeric text.
    value = attrValue != null ? Float.parseFloat(attrValue) : defaultValue;
    return value;
  }

  public static boolean getAttributeBoolean(XmlResourceParser parser, String attrName,
                                            boolean defaultValue) {
    boolean value;
    String attrValue = getAttributeValue(parser, attrName);
    // Boolean.parseBoolean gives true only for "true" in any letter case; any other present value
    // is false.
    value = attrValue != null ? Boolean.parseBoolean(attrValue) : defaultValue;
    return value;
  }

  public static Paint.Cap getAttributeStrokeLineCap(XmlResourceParser parser, String attrName,
                                                    Paint.Cap defaultValue) {
    Paint.Cap value;
    String attrValue = getAttributeValue(parser, attrName);
    // The attribute holds the enum's integer form. For example, "1" maps to ROUND, and an integer
    // outside 0 to 2 yields the default.
    value = attrValue != null ?
        getStrokeLineCap(Integer.parseInt(attrValue), defaultValue) : defaultValue;
    return value;
  }

  public static Paint.Join getAttributeStrokeLineJoin(XmlResourceParser parser, String attrName,
                                                      Paint.Join defaultValue) {
    Paint.Join value;
    String attrValue = getAttributeValue(parser, attrName);
    value = attrValue != null ?
        getStrokeLineJoin(Integer.parseInt(attrValue), defaultValue) : defaultValue;
    return value;
  }

  public static android.graphics.Path.FillType getAttributePathFillType(XmlResourceParser parser,
                                                 String attrName,
                                                 android.graphics.Path.FillType
                                                     defaultValue) {
    android.graphics.Path.FillType value;
    String attrValue = getAttributeValue(parser, attrName);
    // Integer values 0 to 3 select the fill type; non-integer text makes Integer.parseInt throw
    // NumberFormatException.
    value = attrValue != null ?
        getPathFillType(Integer.parseInt(attrValue), defaultValue) : defaultValue;
    return value;
  }

  private static String getAttributeValue(XmlResourceParser parser, String attrName) {
    // Only attributes in the standard Android namespace are read; attributes in other namespaces
    // come back null.
    return parser.
        getAttributeValue("http://schemas.android.com/apk/res/android", attrName);
  }

  private static int getAttributeResourceValue(XmlResourceParser parser, String attrName) {
    return parser.
        getAttributeResourceValue("http://schemas.android.com/apk/res/android", attrName, -1);
  }

  private static Paint.Cap getStrokeLineCap(int capValue, Paint.Cap defaultValue) {
    switch (capValue) {
      case 0:
        return Paint.Cap.BUTT;
      case 1:
        return Paint.Cap.ROUND;
      case 2:
        return Paint.Cap.SQUARE;
    }
    return defaultValue;
  }

  private static Paint.Join getStrokeLineJoin(int joinValue, Paint.Join defaultValue) {
    switch (joinValue) {
      case 0:
        return Paint.Join.MITER;
      case 1:
        return Paint.Join.ROUND;
      case 2:
        return Paint.Join.BEVEL;
    }
    return defaultValue;
  }

  private static android.graphics.Path.FillType getPathFillType(int fillTypeValue,
                                                  android.graphics.Path.FillType
                                                      defaultValue) {
    switch (fillTypeValue) {
      case 0:
        return android.graphics.Path.FillType.WINDING;
      case 1:
        return android.graphics.Path.FillType.EVEN_ODD;
      case 2:
        return android.graphics.Path.FillType.INVERSE_WINDING;
      case 3:
        return android.graphics.Path.FillType.INVERSE_EVEN_ODD;
    }
    return defaultValue;
  }

}

/*
 * Holds a freehand drawing as a list of coloured line segments, tied to a document, page and
 * selector. It converts the drawing to and from a packed byte form built with MsgPackEncoder and
 * MsgPackDecoder. That form is a seven-entry map whose keys must come in a fixed order: pack
 * writes that order and the byte-array constructor checks it key by key. SketchPad calls moveTo,
 * lineTo, undo and clear while the user draws, and getIntent carries the packed bytes to
 * SketchActivity.
 */
package wmgc.mobi.reader;

import android.content.Context;
import android.content.Intent;
import android.graphics.Path;

import cyborg.javawrap.Log;

import java.util.ArrayList;

import wmgc.Crypto;
import wmgc.MsgPackDecoder;
import wmgc.MsgPackEncoder;
import wmgc.Vec2;

public class OldSketch {
  // the id is not packed in, it is always the SHA1 of the
  // document (original), page and selector
  private String id;
  private String document;
  private String page;
  private String selector;
  /**
   * The three-argument constructor leaves these at zero until setDimensions runs, and pack
   * truncates them to integers.
   */
  private float width, height;

  /**
   * Public and changed in place by SketchPad's drawing calls; each segment is one stroke, kept in
   * drawing order.
   */
  public ArrayList<LineSegment> lines;

  /**
   * Starts an empty drawing; the id comes from the plain concatenation of the three strings, with
   * no separator.
   */
  public OldSketch(String document, String page, String selector) {
    id = "sketch-" + Crypto.SHA1(document + page + selector);
    this.document = document;
    this.page = page;
    this.selector = selector;
    lines = new ArrayList<LineSegment>();
  }

  /**
   * Stores the given list itself rather than a copy, so later changes through either reference are
   * shared.
   */
  public OldSketch(String document, String page, String selector, float width,
      float height, ArrayList<LineSegment> lines) {
    id = "sketch-" + Crypto.SHA1(document + page + selector);
    this.document = document;
    this.page = page;
    this.selector = selector;
    this.width = width;
    this.height = height;
    this.lines = lines;
  }

  /**
   * Reads the keys type (value "sketch"), document, page, selector, width, height and drawing in
   * exactly that order, and throws on any wrong map size, key or value. The id is rebuilt from the
   * decoded strings, not read from the data.
   */
  public OldSketch(byte[] data) throws Exception {
    MsgPackDecoder decoder = new MsgPackDecoder(data);

    if (decoder.getMap() != 7) throw new Exception(
        "Invalid sketch format, no map");
    String typename = decoder.getString();
    if (!typename.equals("type")) throw new Exception(
        "Invalid sketch format: " + typename);
    typename = decoder.getString();
    if (!typename.equals("sketch")) throw new Exception(
        "Invalid sketch format: " + typename);
    if (!decoder.getString().equals("document")) throw new Exception(
        "Invalid sketch format");
    document = decoder.getString();
    if (!decoder.getString().equals("page")) throw new Exception(
        "Invalid sketch format");
    page = decoder.getString();
    if (!decoder.getString().equals("selector")) throw new Exception(
        "Invalid sketch format");
    selector = decoder.getString();

    // Quickly generate the id
    id = "sketch-" + Crypto.SHA1(document + page + selector);

    if (!decoder.getString().equals("width")) throw new Exception(
        "Invalid sketch format");
    // Decoded integers are widened into the float fields, so dimensions read back are always whole
    // numbers.
    width = decoder.getInteger();
    if (!decoder.getString().equals("height")) throw new Exception(
        "Invalid sketch format");
    height = decoder.getInteger();
    if (!decoder.getString().equals("drawing")) throw new Exception(
        "Invalid sketch format");

    // Each drawing entry is a two-entry map of colour then points, and each point is a two-element
    // array of x then y.
    int nlines = decoder.getArray();
    lines = new ArrayList<LineSegment>(nlines);
    for (int i = 0; i < nlines; ++i) {
      if (decoder.getMap() != 2) throw new Exception(
      "Invalid sketch format");
      if (!decoder.getString().equals("colour")) throw new Exception(
          "Invalid sketch format");
      int colour = (int)decoder.getInteger();
      LineSegment line = new LineSegment(colour);
      if (!decoder.getString().equals("points")) throw new Exception(
          "Invalid sketch format");
      int npoints = decoder.getArray();
      for (int j = 0; j < npoints; ++j) {
        if (decoder.getArray() != 2) throw new Exception(
            "Invalid sketch format");
        // Java evaluates the two arguments left to right, so x is read before y; going through add
        // also rebuilds the segment's Path.
        line.add(decoder.getInteger(), decoder.getInteger());
      }
      lines.add(line);
    }
  }

  public boolean isEmpty() {
    return lines.isEmpty();
  }

  public void setDimensions(float width, float height) {
    this.width = width;
    this.height = height;
  }

  /**
   * One stroke. colour is stored as given, and SketchPad uses it as a palette index; path mirrors
   * points so the stroke can be drawn directly.
   */
  public static class LineSegment {
    public ArrayList<Vec2> points;
    public int colour;
    public Path path;

    public LineSegment(int colour) {
      points = new ArrayList<Vec2>();
      this.colour = colour;
      this.path = new Path();
    }

    /**
     * The first point starts the Path with moveTo and each later point extends it with lineTo.
     * Adding to points directly would leave path out of step.
     */
    public void add(float x, float y) {
      if (points.isEmpty()) {
        path.moveTo(x, y);
      } else {
        path.lineTo(x, y);
      }
      points.add(new Vec2(x, y));
    }

    public String toString() {
      StringBuilder sb = new StringBuilder();
      for (Vec2 point : points) {
        sb.append("(" + point.x + " " + point.y + ")");
      }
      return "LineSegment<" + this.colour + ": " + sb.toString() + ">";
    }
  }

  /**
   * Writes the same layout the byte-array constructor reads. The casts cut floats toward zero, so
   * a point at 12.9, -0.7 is stored as 12, 0. Returns null if the encoder throws.
   */
  public byte[] pack() {
    MsgPackEncoder encoder = new MsgPackEncoder();
    try {
      encoder.map(7);
      encoder.value("type");
      encoder.value("sketch");
      encoder.value("document");
      encoder.value(document);
      encoder.value("page");
      encoder.value(page);
      encoder.value("selector");
      encoder.value(selector);

      encoder.value("width");
      // dimensions and points are stored as integers
      encoder.value((int) width);
      encoder.value("height");
      encoder.value((int) height);

      encoder.value("drawing");
      encoder.array(lines.size());
      for (LineSegment line : lines) {
        encoder.map(2);
        encoder.value("colour");
        encoder.value(line.colour);
        encoder.value("points");
        encoder.array(line.points.size());
        for (Vec2 point : line.points) {
          encoder.array(2);
          encoder.value((int) point.x);
          encoder.value((int) point.y);
        }
      }
    } catch (Exception exn) {
      Log.$e("Exception encoding sketch: " + exn.getMessage());
      return null;
    }

    return encoder.getBytes();
  }

  /**
   * The bytes go under the "sketch" extra, which SketchActivity.onCreate reads back.
   */
  public Intent getIntent(Context context) {
    Intent intent = new Intent(
      context, SketchActivity.class);
    intent.putExtra("sketch", pack());
    return intent;
  }

  /* Interface for the SketchPad
   */
  public void moveTo(float x, float y, int colour) {
    // Each touch-down begins a new segment that holds just its first point.
    LineSegment line = new LineSegment(colour);
    line.add(x, y);
    lines.add(line);
  }

  /**
   * Extends the most recent segment and is ignored when there is none.
   */
  public void lineTo(float x, float y) {
    if (!lines.isEmpty()) {
      lines.get(lines.size() - 1).add(x, y);
    }
  }

  /**
   * Removes the whole last stroke, not just its last point.
   */
  public void undo() {
    if (!lines.isEmpty()) lines.remove(lines.size() - 1);
  }

  public void clear() {
    lines.clear();
  }
}

/*
 * Holds one shared instance whose unpack rebuilds an OldSketch from packed bytes.
 */
package wmgc.mobi.reader;

public final class OldSketchScala$ {
  public static final OldSketchScala$ MODULE$ = new OldSketchScala$();

  public OldSketch unpack(byte[] data) throws Exception {
    return new OldSketch(data);
  }
}

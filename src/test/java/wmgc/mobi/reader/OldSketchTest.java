/*
 * Checks that an OldSketch survives pack and reopen with each coordinate cut to a whole number. It
 * also checks that bytes with a wrong header or a missing tail are refused.
 */
package wmgc.mobi.reader;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OldSketchTest {
  @Test
  public void packedSketchOpensAgainWithTruncatedCoordinates() throws Exception {
    ArrayList<OldSketch.LineSegment> lines = new ArrayList<OldSketch.LineSegment>();
    OldSketch sketch = new OldSketch("doc", "page", "sel", 120.7f, 80.2f, lines);
    sketch.moveTo(12.9f, -0.5f, 3);
    sketch.lineTo(40.2f, 7.99f);
    sketch.moveTo(-3.7f, 5f, 5);
    byte[] data = sketch.pack();

    OldSketch opened = new OldSketch(data);
    // 12.9 gives 12.0, -0.5 gives 0.0 and -3.7 gives -3.0, so coordinates are truncated toward
    // zero, not rounded down.
    assertEquals("[LineSegment<3: (12.0 0.0)(40.0 7.0)>, LineSegment<5: (-3.0 5.0)>]",
        opened.lines.toString());
    // Packing the reopened sketch yields the same bytes again, so a second round trip loses
    // nothing more.
    assertArrayEquals(data, opened.pack());
    sketch.setDimensions(120, 81);
    // The dimensions go into the packed bytes: changing the height from 80.2 to 81 changes the
    // output.
    assertFalse(Arrays.equals(data, sketch.pack()));
  }

  /**
   * Writes a map header claiming the given entry count, but only its first two pairs, type and
   * document.
   */
  static byte[] header(int entries, String type) throws Exception {
    MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();
    packer.packMapHeader(entries).packString("type").packString(type);
    packer.packString("document").packString("doc");
    return packer.toByteArray();
  }

  static void assertRefused(byte[] data) {
    try {
      new OldSketch(data);
      fail("opened " + Arrays.toString(data));
    } catch (Exception expected) {
    }
  }

  @Test
  public void dataThatBreaksTheFormatThrows() throws Exception {
    byte[] data = new OldSketch("doc", "page", "sel").pack();
    byte[] good = header(7, "sketch");
    // A fresh sketch starts with a seven-entry map whose first pairs are type "sketch" and
    // document "doc".
    assertArrayEquals(good, Arrays.copyOf(data, good.length));
    // Each of a wrong entry count, a wrong type, and data short by its last byte must make the
    // constructor throw.
    assertRefused(header(6, "sketch"));
    assertRefused(header(7, "drawing"));
    assertRefused(Arrays.copyOf(data, data.length - 1));
  }
}

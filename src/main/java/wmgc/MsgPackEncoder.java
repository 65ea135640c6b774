/*
 * Builds MessagePack bytes in memory. Callers write a map or array header with its entry count,
 * then exactly that many values (two per map entry, key then value), and take the result with
 * getBytes.
 */
package wmgc;

import java.io.IOException;

import org.msgpack.core.MessageBufferPacker;
import org.msgpack.core.MessagePack;

public class MsgPackEncoder {
  private MessageBufferPacker packer = MessagePack.newDefaultBufferPacker();

  public void map(int size) throws IOException {
    packer.packMapHeader(size);
  }

  public void array(int size) throws IOException {
    packer.packArrayHeader(size);
  }

  public void value(String value) throws IOException {
    packer.packString(value);
  }

  public void value(int value) throws IOException {
    packer.packInt(value);
  }

  public byte[] getBytes() {
    return packer.toByteArray();
  }
}

package wmgc;

import java.io.IOException;

import org.msgpack.core.MessagePack;
import org.msgpack.core.MessageUnpacker;

/**
 * Each call reads the next value; a value of another type, or the end of the data, throws.
 */
public class MsgPackDecoder {
  private MessageUnpacker unpacker;

  public MsgPackDecoder(byte[] data) {
    unpacker = MessagePack.newDefaultUnpacker(data);
  }

  public int getMap() throws IOException {
    return unpacker.unpackMapHeader();
  }

  public int getArray() throws IOException {
    return unpacker.unpackArrayHeader();
  }

  public String getString() throws IOException {
    return unpacker.unpackString();
  }

  public long getInteger() throws IOException {
    return unpacker.unpackLong();
  }
}

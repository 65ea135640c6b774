/*
 * Hashes a string with SHA-1 over its UTF-8 bytes and returns the 20-byte digest as 40 lowercase
 * hex characters.
 */
package wmgc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Crypto {
  /**
   * Lowercase hex SHA-1 of the string's UTF-8 bytes.
   */
  public static String SHA1(String text) {
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest(
          text.getBytes(StandardCharsets.UTF_8));
      StringBuilder sb = new StringBuilder();
      for (byte b : digest) {
        // %02x prints each byte as two hex digits with no sign, so -1 becomes ff and 10 becomes
        // 0a.
        sb.append(String.format("%02x", b));
      }
      return sb.toString();
    } catch (NoSuchAlgorithmException exn) {
      // Every Java platform must provide SHA-1, so this path is not expected to run.
      throw new IllegalStateException(exn);
    }
  }
}

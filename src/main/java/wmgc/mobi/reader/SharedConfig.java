/*
 * Shared constants: a version string and several fixed byte arrays, Base64-decoded once when the
 * class loads; MASTER4 re-encodes part of MASTER1.
 */
package wmgc.mobi.reader;

import android.util.Base64;

public class SharedConfig {
  public static final String LATEST_WHATS_NEW = "3";

  public static final byte[] MASTER1 = Base64.decode(
    "hlf4GhAp9wUHqSW+V45jCwNvRyajQCZAVmOzNdnSgXM=", Base64.DEFAULT);

  public static final byte[] MASTER2 = Base64.decode(
    "XAK7zmRT9p61s87XGiB8izGeaR3ehLr9pDUGfC+wqfM=", Base64.DEFAULT);

  public static final byte[] MASTER3 = Base64.decode(
    "gQzwYdJefvF4lrZfj4m4hsROLPffAeATNrHTnJdGscQ=", Base64.DEFAULT);

  // first 16 bytes of MASTER1, Base64 encoded
  public static final String MASTER4 = Base64.encodeToString(MASTER1,
    0, 16, Base64.DEFAULT);

  public static final byte[] OLDSERVERXOR = Base64.decode(
    "D5nN0rDcA5e4NWcQnqlCMQ==", Base64.DEFAULT);

  public static final byte[] SERVERXOR = Base64.decode(
    "L10cYe450NlEbRIFvxrj3w==", Base64.DEFAULT);

  public static final byte[] SERVERXOR2 = Base64.decode(
    "leP5dbW+q/qwmmxwLsYgVg==", Base64.DEFAULT);
}

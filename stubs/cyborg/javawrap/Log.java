// Stand-in for the Cyborg library, which can't be had here: only the members this project calls.
package cyborg.javawrap;

public class Log {
  private static String tag = "cyborg";

  public static void setGlobalTag(String globalTag) {
    tag = globalTag;
  }

  public static void $e(String message) {
    android.util.Log.e(tag, message);
  }
}

/*
 * Checked exception type whose only payload is a message string.
 */
package wmgc.mobi.epub;

public class EpubException extends Exception {
  private static final long serialVersionUID = -8881865684844429796L;

  public EpubException(String message) {
    super(message);
  }
}

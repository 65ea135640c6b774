/*
 * Holds an href, an optional anchor and a media type, with no setters; toString leaves out the
 * anchor.
 */
package wmgc.mobi.epub;

public class Link {
  private String href;
  private String anchor;
  private String mediaType;

  public Link(String href, String anchor, String mediaType) {
    this.href = href; this.anchor = anchor; this.mediaType = mediaType;
  }

  public String getHref() {
    return href;
  }

  public String getMediaType() {
    return mediaType;
  }

  /**
   * A null anchor returns href alone; for example, href "a.html" with anchor "x" gives "a.html#x".
   */
  public String getFullHref() {
    if (anchor != null) {
      return href + "#" + anchor;
    } else {
      return href;
    }
  }

  public String toString() {
    return "<Link href=\"" + href + "\" media-type=\"" + mediaType +
           "\">";
  }
}

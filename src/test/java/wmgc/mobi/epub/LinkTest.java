/*
 * Checks that a link's full href joins path and anchor with '#', and is the bare path when the
 * anchor is null.
 */
package wmgc.mobi.epub;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class LinkTest {
  @Test
  public void fullHrefAddsTheAnchorOnlyWhenThereIsOne() {
    assertEquals("ch1.html#note", new Link("ch1.html", "note", "text/html").getFullHref());
    assertEquals("ch1.html", new Link("ch1.html", null, "text/html").getFullHref());
  }
}

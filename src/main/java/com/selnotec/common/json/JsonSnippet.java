package com.selnotec.common.json;

/**
 * A piece of raw JSON that is written as is.
 *
 */
public class JsonSnippet {

  // instance data
  private final String snippet;

  /**
   * Creates a new {@code JsonSnippet} instance.
   *
   * @param snippet the raw JSON text.
   */
  public JsonSnippet( String snippet ) {
    // The text is stored as given; it is never checked to be valid JSON.
    this.snippet = snippet;
  }

  /**
   * @return the raw JSON text.
   */
  public String getSnippet() {
    return snippet;
  }
}

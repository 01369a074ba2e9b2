package app.api;

/** One part of a multipart body: its headers and its body. */
public final class Part {
  public final Headers headers;
  public final RequestBody body;

  /**
   * Stores both values as given; neither is checked for null.
   */
  public Part(Headers headers, RequestBody body) {
    this.headers = headers;
    this.body = body;
  }
}

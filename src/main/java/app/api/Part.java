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

  /** A form-data part named {@code name}, with a file name unless it is null. */
  public static Part createFormData(String name, String filename, RequestBody body) {
    String disposition = "form-data; name=\"" + name + "\"";
    if (filename != null) {
      disposition += "; filename=\"" + filename + "\"";
    }
    return new Part(new Headers("Content-Disposition", disposition), body);
  }
}

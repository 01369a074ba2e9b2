package app.api;

/** Builds a {@link Request}. */
public final class RequestBuilder {
  private String url;
  private String method = "GET";
  private RequestBody body;

  public void url(String url) {
    this.url = url;
  }

  /** Sets the method and its body, null for none. */
  public void method(String method, RequestBody body) {
    this.method = method;
    this.body = body;
  }

  public Request build() {
    return new Request(url, method, body);
  }
}

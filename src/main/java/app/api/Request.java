package app.api;

/** An HTTP request: URL, method and optional body. */
public final class Request {
  final String url;
  final String method;
  final RequestBody body;

  Request(String url, String method, RequestBody body) {
    this.url = url;
    this.method = method;
    this.body = body;
  }
}

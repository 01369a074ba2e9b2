package app.api;

import java.io.Closeable;
import java.io.IOException;

/** An HTTP response: its status code and body. */
public final class Response implements Closeable {
  public final int code;
  public final ResponseBody body;

  Response(int code, ResponseBody body) {
    this.code = code;
    this.body = body;
  }

  /** Whether the status is 2xx. */
  public boolean isSuccessful() {
    return code >= 200 && code < 300;
  }

  @Override
  public void close() throws IOException {
    body.close();
  }
}

package app.api;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

/** The body of a response, read once. */
public final class ResponseBody implements Closeable {
  private final InputStream in;
  private final MediaType type;

  ResponseBody(InputStream in, MediaType type) {
    this.in = in;
    this.type = type;
  }

  /** The whole body, decoded with its charset, UTF-8 when it names none. */
  public String string() throws IOException {
    byte[] bytes = in == null ? new byte[0] : in.readAllBytes();
    return new String(bytes, type == null ? UTF_8 : type.charset(UTF_8));
  }

  @Override
  public void close() throws IOException {
    if (in != null) {
      in.close();
    }
  }
}

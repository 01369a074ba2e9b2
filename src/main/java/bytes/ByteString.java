package bytes;

import static java.nio.charset.StandardCharsets.UTF_8;

/** An immutable run of bytes. */
public final class ByteString {
  private final byte[] data;

  public ByteString(byte[] data) {
    this.data = data.clone();
  }

  /** The bytes decoded as UTF-8. */
  public String utf8() {
    return new String(data, UTF_8);
  }
}

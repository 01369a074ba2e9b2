package encoding;

import static java.nio.charset.StandardCharsets.UTF_8;

import bytes.ByteString;

/** UTF-8 encoding of text. */
public final class Utf8 {
  private Utf8() {}

  /** The UTF-8 bytes of {@code text}. */
  public static ByteString toByteString(String text) {
    return new ByteString(text.getBytes(UTF_8));
  }
}

package app.api;

import static java.nio.charset.StandardCharsets.UTF_8;

/** Makes request bodies from text or bytes, sent as they are. */
public final class RequestBodies {
  private RequestBodies() {}

  /** The text in the type's charset, UTF-8 when it names none. */
  public static RequestBody fromString(String text, MediaType type) {
    return fromBytes(type, text.getBytes(type == null ? UTF_8 : type.charset(UTF_8)));
  }

  /** The bytes unchanged, typed with {@code type} (null for none). */
  public static RequestBody fromBytes(MediaType type, byte[] bytes) {
    return new RequestBody() {
      @Override
      public MediaType contentType() {
        return type;
      }

      @Override
      public byte[] bytes() {
        return bytes;
      }
    };
  }
}

package app.api;

import java.nio.charset.Charset;

/** A parsed media type such as {@code application/json; charset=utf-8}. */
public final class MediaTypes {
  public final String type;
  public final String subtype;
  private final String charset;
  private final String text;

  MediaTypes(String text, String type, String subtype, String charset) {
    this.text = text;
    this.type = type;
    this.subtype = subtype;
    this.charset = charset;
  }

  /** The charset parameter, or the fallback when there is none. */
  public Charset charset(Charset fallback) {
    return charset == null ? fallback : Charset.forName(charset);
  }

  /** The media type as it was given, for a Content-Type header. */
  @Override
  public String toString() {
    return text;
  }
}

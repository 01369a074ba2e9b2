package app.api;

import java.nio.charset.Charset;
import java.util.Locale;

/** A parsed media type such as {@code application/json; charset=utf-8}. */
public final class MediaType {
  public final String type;
  public final String subtype;
  private final String charset;
  private final String text;

  private MediaType(String text, String type, String subtype, String charset) {
    this.text = text;
    this.type = type;
    this.subtype = subtype;
    this.charset = charset;
  }

  /** Parses {@code type/subtype} with optional parameters, of which charset is kept. */
  public static MediaType parse(String text) {
    String[] params = text.split(";");
    String[] kind = params[0].trim().toLowerCase(Locale.ROOT).split("/", 2);
    String charset = null;
    for (int i = 1; i < params.length; i++) {
      String[] pair = params[i].trim().split("=", 2);
      if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
        charset = pair[1].trim().replace("\"", "");
      }
    }
    return new MediaType(text, kind[0], kind[1], charset);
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

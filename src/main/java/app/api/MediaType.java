package app.api;

import java.util.Locale;

/** Parses media types and makes form-data parts. */
public final class MediaType {
  private MediaType() {}

  /** Parses {@code type/subtype} with optional parameters, of which charset is kept. */
  public static MediaTypes parse(String text) {
    String[] params = text.split(";");
    String[] kind = params[0].trim().toLowerCase(Locale.ROOT).split("/", 2);
    String charset = null;
    for (int i = 1; i < params.length; i++) {
      String[] pair = params[i].trim().split("=", 2);
      if (pair.length == 2 && pair[0].trim().equalsIgnoreCase("charset")) {
        charset = pair[1].trim().replace("\"", "");
      }
    }
    return new MediaTypes(text, kind[0], kind[1], charset);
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

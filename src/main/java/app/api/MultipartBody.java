/*
 * Builds the whole multipart payload once, in the constructor, and then serves the same bytes and
 * content type. Each part is written as a delimiter line, its headers, an optional Content-Type, a
 * blank line, the body and CRLF. A delimiter ending in -- closes the payload.
 */
package app.api;

import static java.nio.charset.StandardCharsets.UTF_8;

import bytes.ByteString;
import java.io.ByteArrayOutputStream;
import java.util.List;

/** A multipart body: each part framed by the boundary, lines ending in CRLF. */
public final class MultipartBody extends RequestBody {
  public static final MediaType DEFAULT_TYPE = MediaType.parse("multipart/mixed");
  public static final MediaType FORM = MediaType.parse("multipart/form-data");

  private final MediaType contentType;
  private final byte[] bytes;

  public MultipartBody(ByteString boundary, MediaType type, List<Part> parts) {
    String dashes = "--" + boundary.utf8();
    // Given multipart/form-data and boundary b, this gives multipart/form-data; boundary=b, which
    // tells the receiver where to split.
    contentType = MediaType.parse(type + "; boundary=" + boundary.utf8());
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    for (Part part : parts) {
      StringBuilder head = new StringBuilder(dashes).append("\r\n");
      String[] headers = part.headers.namesAndValues;
      // namesAndValues alternates name and value, so the loop steps by two.
      for (int i = 0; i < headers.length; i += 2) {
        head.append(headers[i]).append(": ").append(headers[i + 1]).append("\r\n");
      }
      if (part.body.contentType() != null) {
        head.append("Content-Type: ").append(part.body.contentType()).append("\r\n");
      }
      out.writeBytes(head.append("\r\n").toString().getBytes(UTF_8));
      out.writeBytes(part.body.bytes());
      out.writeBytes("\r\n".getBytes(UTF_8));
    }
    out.writeBytes((dashes + "--\r\n").getBytes(UTF_8));
    bytes = out.toByteArray();
  }

  @Override
  public MediaType contentType() {
    return contentType;
  }

  @Override
  public byte[] bytes() {
    return bytes;
  }
}

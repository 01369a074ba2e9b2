/*
 * Turns a Request into a Response over the JDK's HttpURLConnection. respond opens the URL, applies
 * one timeout to both connecting and reading, and sends any body. It then wraps the status and the
 * matching stream in a Response, which the caller must close. An IOException leaves as
 * UncheckedIOException, which RealCall.execute unwraps back to IOException.
 */
package app.api;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.HttpURLConnection;
import java.net.URL;
import pipeline.Chain;

/** Performs HTTP exchanges with the JDK's connection, under the builder's timeout. */
public final class HttpClient implements Responder {
  private final int timeoutMillis;

  public HttpClient(HttpClientBuilder builder) {
    // The builder already holds the timeout in its own unit, so converting by that unit gives
    // milliseconds: 2 held in SECONDS becomes 2000.
    timeoutMillis = (int) builder.unit.toMillis(builder.timeout);
  }

  /** Sends the chain's request; an I/O failure is thrown as {@link UncheckedIOException}. */
  @Override
  public Response respond(Chain chain) {
    Request request = chain.request;
    try {
      HttpURLConnection connection = (HttpURLConnection) new URL(request.url).openConnection();
      connection.setConnectTimeout(timeoutMillis);
      connection.setReadTimeout(timeoutMillis);
      connection.setRequestMethod(request.method);
      if (request.body != null) {
        MediaType type = request.body.contentType();
        if (type != null) {
          connection.setRequestProperty("Content-Type", type.toString());
        }
        byte[] bytes = request.body.bytes();
        connection.setDoOutput(true);
        connection.setFixedLengthStreamingMode(bytes.length);
        try (OutputStream out = connection.getOutputStream()) {
          out.write(bytes);
        }
      }
      int code = connection.getResponseCode();
      // Statuses of 400 and above keep their body on the error stream, and getInputStream would
      // throw for them. The error stream can be null, which ResponseBody reads as empty.
      InputStream in = code < 400 ? connection.getInputStream() : connection.getErrorStream();
      String type = connection.getContentType();
      return new Response(
          code, new ResponseBody(in, type == null ? null : MediaType.parse(type)));
    } catch (IOException e) {
      throw new UncheckedIOException(e);
    }
  }
}

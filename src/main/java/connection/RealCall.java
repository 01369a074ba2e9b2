package connection;

import app.api.HttpClient;
import app.api.Request;
import app.api.Response;
import java.io.IOException;
import java.io.UncheckedIOException;
import pipeline.Chain;

/** One HTTP call, whose response the client's {@link app.api.Responder} produces. */
public final class RealCall {
  private final HttpClient client;
  private final Request request;

  public RealCall(HttpClient client, Request request) {
    this.client = client;
    this.request = request;
  }

  /** Returns the response for any status; an I/O failure is thrown. */
  public Response execute() throws IOException {
    try {
      return client.respond(new Chain(request));
    } catch (UncheckedIOException e) {
      throw e.getCause();
    }
  }
}

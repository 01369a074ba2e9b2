package pipeline;

import app.api.Request;

/** What a {@link app.api.Responder} handles: one call's request. */
public final class Chain {
  public final Request request;

  public Chain(Request request) {
    this.request = request;
  }
}

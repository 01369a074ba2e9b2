package app.api;

import pipeline.Chain;

/** Handles a {@link Chain} by producing a {@link Response}. */
public interface Responder {
  /**
   * Returns the response for the given chain; each call handles one chain.
   */
  Response respond(Chain chain);
}

package app.api;

/** The body of a request: its content type and its bytes. */
public abstract class RequestBody {
  /** The Content-Type to send, or null for none. */
  public abstract MediaType contentType();

  /** The bytes to send. */
  public abstract byte[] bytes();
}

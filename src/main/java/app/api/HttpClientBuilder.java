package app.api;

import java.util.concurrent.TimeUnit;

/** Settings for an {@link HttpClient}: the connect and read timeout. */
public final class HttpClientBuilder {
  TimeUnit unit = TimeUnit.MILLISECONDS;
  long timeout;

  /** Sets the unit the timeout is kept in. */
  public void applyTimeUnit(TimeUnit unit) {
    this.unit = unit;
  }

  /** Sets the timeout for connecting and for reading. */
  public void setTimeout(long timeout, TimeUnit unit) {
    this.timeout = this.unit.convert(timeout, unit);
  }
}

package app.api;

/** Header names and values, in order. */
public final class Headers {
  final String[] namesAndValues;

  public Headers(String... namesAndValues) {
    this.namesAndValues = namesAndValues;
  }
}

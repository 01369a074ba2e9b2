package text;

/** String checks. */
public final class StringUtils {
  private StringUtils() {}

  /** Whether {@code text} holds only white space. */
  public static boolean isBlank(String text) {
    return text.isBlank();
  }
}

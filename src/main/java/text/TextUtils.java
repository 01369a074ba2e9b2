package text;

/** Text comparisons. */
public final class TextUtils {
  private TextUtils() {}

  /** Whether {@code text} ends with {@code suffix}, ignoring case when asked. */
  public static boolean endsWith(String text, String suffix, boolean ignoreCase) {
    return text.regionMatches(
        ignoreCase, text.length() - suffix.length(), suffix, 0, suffix.length());
  }
}

package androidx.emoji2.text;

import android.text.TextPaint;

/** Checks whether a paint can draw an emoji itself. */
public final class e_2 {
  /** A builder per thread for the text to check. */
  public static final ThreadLocal<StringBuilder> b = new ThreadLocal<>();

  /** The paint measured with. */
  public TextPaint a;
}

package graphics;

import android.text.TextPaint;

/** Glyph checks on a paint. */
public final class PaintGlyphs {
  private PaintGlyphs() {}

  /** Whether the paint draws {@code text} as one glyph. */
  public static boolean hasGlyph(TextPaint paint, String text) {
    return paint.hasGlyph(text);
  }
}

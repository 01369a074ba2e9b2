package text;

import android.graphics.Typeface;

/** Receives the result of a font load. */
public interface FontCallback {
  /** The font was loaded. */
  void onFontRetrieved(Typeface typeface);

  /** The font could not be loaded. */
  void onFailed();
}

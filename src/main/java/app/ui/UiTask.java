package app.ui;

import android.graphics.Typeface;
import text.FontCallback;

/** A callback notification to run on the main looper; kind 1 hands over the typeface. */
public final class UiTask implements Runnable {
  private final FontCallback callback;
  private final int kind;
  private final Typeface typeface;

  public UiTask(FontCallback callback, int kind, Typeface typeface) {
    this.callback = callback;
    this.kind = kind;
    this.typeface = typeface;
  }

  @Override
  public void run() {
    if (kind == 1) {
      callback.onFontRetrieved(typeface);
    }
  }
}

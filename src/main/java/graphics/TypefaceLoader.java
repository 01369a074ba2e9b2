package graphics;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import app.ui.UiTask;
import cache.MemoryCache;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import res.FontFamilyEntry;
import text.FontCallback;

/** Makes typefaces from font resources and caches them. */
public final class TypefaceLoader {
  public static final MemoryCache cache = new MemoryCache(16);
  public static final TypefaceLoader impl = new TypefaceLoader();

  /** A key telling apart the package, path, cookie, id and style. */
  public static String cacheKey(Resources resources, int id, String path, int cookie, int style) {
    return resources.getResourcePackageName(id) + '-' + path + '-' + cookie + '-' + id + '-'
        + style;
  }

  /** Makes the typeface of a font-file resource in {@code style}, or null when it fails. */
  public Typeface createFromFontFile(
      Context context, Resources resources, int id, String path, int style) {
    File file = null;
    try (InputStream in = resources.openRawResource(id)) {
      String name = "font-" + resources.getResourceEntryName(id) + "-";
      file = File.createTempFile(name, null, context.getCacheDir());
      Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
      return Typeface.create(Typeface.createFromFile(file), style);
    } catch (IOException | RuntimeException e) {
      return null;
    } finally {
      if (file != null) {
        file.delete();
      }
    }
  }

  /**
   * Makes the family's font nearest {@code style} (weight 700 for bold, italic for italic), caches
   * it and notifies the callback: the typeface on the main looper, or {@code onFailed()}.
   */
  public static Typeface createFromFamily(
      Context context,
      FontFamilyEntry family,
      Resources resources,
      int id,
      String path,
      int cookie,
      int style,
      FontCallback callback) {
    int weight = (style & Typeface.BOLD) != 0 ? 700 : 400;
    int italic = (style & Typeface.ITALIC) != 0 ? 1 : 0;
    int[] best = null;
    int bestDistance = Integer.MAX_VALUE;
    for (int[] font : family.fonts) {
      int distance = Math.abs(font[1] - weight) + (font[2] == italic ? 0 : 1000);
      if (distance < bestDistance) {
        best = font;
        bestDistance = distance;
      }
    }
    Typeface typeface =
        best == null ? null : impl.createFromFontFile(context, resources, best[0], path, style);
    if (typeface == null) {
      callback.onFailed();
      return null;
    }
    cache.put(cacheKey(resources, id, path, cookie, style), typeface);
    new Handler(Looper.getMainLooper()).post(new UiTask(callback, 1, typeface));
    return typeface;
  }
}

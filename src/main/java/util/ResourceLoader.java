package util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;

/** Loads resources through a context's resources and theme. */
public final class ResourceLoader {
  private ResourceLoader() {}

  /** The colour state list of resource {@code id}. */
  public static ColorStateList loadColorStateList(Context context, int id) {
    return context.getResources().getColorStateList(id, context.getTheme());
  }

  /** The drawable of resource {@code id}. */
  public static Drawable loadDrawable(Context context, int id) {
    return context.getResources().getDrawable(id, context.getTheme());
  }
}

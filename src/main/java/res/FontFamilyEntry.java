package res;

import java.util.ArrayList;
import java.util.List;

/** The fonts of a font-family file, in file order. */
public final class FontFamilyEntry {
  /** Each font as {resource id, weight, italic (1) or not (0)}. */
  public final List<int[]> fonts = new ArrayList<>();
}

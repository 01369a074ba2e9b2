/*
 * Reads a font-family XML resource into a FontFamilyEntry. It skips to the first start tag and
 * requires that tag to be font-family. It then collects every later font tag as an int triple of
 * resource id, weight and style, from which TypefaceLoader.createFromFamily picks.
 */
package res;

import static org.xmlpull.v1.XmlPullParser.END_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.START_TAG;

import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import java.io.IOException;
import org.xmlpull.v1.XmlPullParserException;

/** Reads font-family resource files. */
public final class FontFamilyParser {
  private static final String ANDROID = "http://schemas.android.com/apk/res/android";

  private FontFamilyParser() {}

  /** The {@code <font>} entries of the file, or null when it has no font-family tag. */
  public static FontFamilyEntry parse(XmlResourceParser parser, Resources resources)
      throws XmlPullParserException, IOException {
    int event;
    // The empty body advances past the prolog until a start tag or the end of the document.
    while ((event = parser.next()) != START_TAG && event != END_DOCUMENT) {}
    if (event != START_TAG || !parser.getName().equals("font-family")) {
      return null;
    }
    FontFamilyEntry family = new FontFamilyEntry();
    while ((event = parser.next()) != END_DOCUMENT) {
      if (event == START_TAG && parser.getName().equals("font")) {
        // Missing attributes default to resource 0, weight 400 and style 0 (upright). Nesting
        // depth isn't tracked, so any font tag after the root is added.
        family.fonts.add(
            new int[] {
              parser.getAttributeResourceValue(ANDROID, "font", 0),
              parser.getAttributeIntValue(ANDROID, "fontWeight", 400),
              parser.getAttributeIntValue(ANDROID, "fontStyle", 0)
            });
      }
    }
    return family;
  }
}

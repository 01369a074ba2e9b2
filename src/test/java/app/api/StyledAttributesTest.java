/*
 * Tests ApiRequest's styled-attribute lookups on an attribute set built with Robolectric: a colour
 * and a drawable by resource, and fonts from a font file or a font-family file. Font loads notify
 * the callback through the main looper. So font() asserts that nothing has arrived until the
 * looper idles, and then that the callback received the returned typeface.
 */
package app.api;

import static android.graphics.Typeface.BOLD;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLegacyTypeface;
import text.FontCallback;

@RunWith(RobolectricTestRunner.class)
public class StyledAttributesTest {
  private final Context context = RuntimeEnvironment.getApplication();
  private Typeface received;
  private boolean failed;
  private final FontCallback callback =
      new FontCallback() {
        @Override
        public void onFontRetrieved(Typeface typeface) {
          received = typeface;
        }

        @Override
        public void onFailed() {
          failed = true;
        }
      };

  /** Attributes 0 text colour, 1 background, 2 font family. */
  private ApiRequest styled(String font) {
    // Both colour attributes point at one resource, so the colour state list and the drawable give
    // the same colour.
    return ApiRequest.obtain(context, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.textColor, "@color/accent")
            .addAttribute(android.R.attr.background, "@color/accent")
            .addAttribute(android.R.attr.fontFamily, font)
            .build(),
        new int[] {android.R.attr.textColor, android.R.attr.background, android.R.attr.fontFamily},
        0);
  }

  private Typeface font(String font, int style) {
    received = null;
    Typeface typeface = styled(font).getFont(2, style, callback);
    assertNull(received);
    // Runs the UiTask posted to the main looper.
    shadowOf(Looper.getMainLooper()).idle();
    assertSame(typeface, received);
    return typeface;
  }

  @Test
  public void colourAndDrawableByResourceId() {
    ApiRequest styled = styled("@font/mono");
    assertEquals(0xff336699, styled.getColorStateList(0).getDefaultColor());
    assertEquals(0xff336699, ((ColorDrawable) styled.getDrawable(1)).getColor());
    styled.recycle();
  }

  @Test
  public void fontFileAndFamily() {
    assertNotNull(font("@font/mono", Typeface.NORMAL));
    // For bold the family's weight-700 font is chosen. Its temporary file name starts with font-
    // and the entry name, so the family name shows that mono_bold was used.
    Typeface bold = font("@font/family", BOLD);
    ShadowLegacyTypeface shadow = Shadow.extract(bold);
    assertTrue(shadow.getFontDescription().getFamilyName().startsWith("font-mono_bold-"));
    // Typeface.create applies the requested style to the loaded font.
    assertEquals(BOLD, bold.getStyle());
  }

  @Test
  public void cachedFontStillNotifiesAndMissingFamilyTagFails() {
    // A second load with the same key must return the same typeface and still notify.
    assertSame(font("@font/mono", BOLD), font("@font/mono", BOLD));
    // A resource without a font-family tag ends in onFailed.
    styled("@font/no_family").getFont(2, 0, callback);
    assertTrue(failed);
  }
}

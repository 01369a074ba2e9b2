/*
 * Tests ApiRequest's emoji processing and key deletion against a trie built in memory. The trie
 * holds U+1F600 with the emoji-style flag, U+2764 without it, and the pair U+1F1FA U+1F1F8. In
 * TEXT these occupy chars 0-2, 3-5 with the FE0F selector, and 5-9, with 'a' at char 2. Each
 * reported range gets a w_2 span on editable so that deletion can remove it whole.
 */
package app.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.util.SparseArray;
import android.view.KeyEvent;
import androidx.emoji2.text.e_2;
import androidx.emoji2.text.o_2;
import androidx.emoji2.text.s_2;
import androidx.emoji2.text.v_2;
import androidx.emoji2.text.w_2;
import encoding.MetadataTable;
import java.nio.ByteBuffer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmojiTest {
  private static final String TEXT = "\uD83D\uDE00a\u2764\uFE0F\uD83C\uDDFA\uD83C\uDDF8";
  private static final KeyEvent DEL = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL);

  private final ApiRequest emoji = new ApiRequest(0);
  private final MetadataRepo repo = new MetadataRepo();
  private final v_2 grinning = add(true, 0x1F600);
  private final Editable editable = new SpannableStringBuilder(TEXT);

  public EmojiTest() {
    add(false, 0x2764);
    add(false, 0x1F1FA, 0x1F1F8);
    emoji.mediaType = repo;
    e_2 glyphs = new e_2();
    glyphs.a = new TextPaint();
    emoji.client = glyphs;
  }

  /** Adds a sequence whose table has the emoji style flag (slot 6) or lacks that field. */
  private v_2 add(boolean emojiStyle, int... codePoints) {
    s_2 node = repo.root;
    for (int codePoint : codePoints) {
      if (node.a == null) {
        node.a = new SparseArray<>();
      }
      if (node.a.get(codePoint) == null) {
        node.a.put(codePoint, new s_2());
      }
      node = node.a.get(codePoint);
    }
    ByteBuffer table = ByteBuffer.allocate(16).order(java.nio.ByteOrder.LITTLE_ENDIAN);
    // With the table at position 8 and the int 8 there, the vtable sits at 8-8=0. If the vtable
    // size is 8, slot 6 < 8 reads offset 4, so the byte at 8+4=12, which is 1, sets the flag. If
    // the size is 6, slot 6 isn't below 6 and the field is absent.
    table.putShort(0, (short) (emojiStyle ? 8 : 6)).putShort(6, (short) 4).putInt(8, 8);
    node.b = new v_2(new MetadataTable(table.put(12, (byte) 1), 8));
    return node.b;
  }

  /** Marks each reported range with a span and lists the ranges. */
  private String process(CharSequence text, int max, boolean processAll) {
    StringBuilder ranges = new StringBuilder();
    o_2 marker =
        new o_2() {
          @Override
          public boolean a(CharSequence text, int start, int end, v_2 metadata) {
            editable.setSpan(new w_2(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            ranges.append(start).append('-').append(end).append(' ');
            return true;
          }

          @Override
          public Object c() {
            return ranges.toString();
          }
        };
    return (String) emoji.processEmojis(text, 0, text.length(), max, processAll, marker);
  }

  @Test
  public void processEmojisReportsEachRange() {
    // The heart counts only because FE0F follows it, and its range takes the selector too.
    assertEquals("0-2 3-5 5-9 ", process(TEXT, 10, true));
  }

  @Test
  public void deleteEmojiOnKeyRemovesWholeSpan() {
    process(TEXT, 10, true);
    Selection.setSelection(editable, 5);
    // A caret at 5 sits at the end of the heart span, so the key removes chars 3-5 whole.
    assertTrue(ApiRequest.deleteEmojiOnKey(editable, DEL, false));
    assertEquals("\uD83D\uDE00a\uD83C\uDDFA\uD83C\uDDF8", editable.toString());
  }

  @Test
  public void processingRules() {
    // A max of 1 stops after the first emoji.
    assertEquals("0-2 ", process(TEXT, 1, true));
    // A heart with no FE0F and no style flag isn't reported.
    assertEquals("", process("\u2764x", 10, true));
    v_2 heart = repo.root.a.get(0x2764).b;
    grinning.c = 2;
    heart.c = 4;
    // With processAll false, grinning, marked 2 (has a glyph), is left out. The heart's unchecked
    // state is checked against the paint, storing 1 or 2 beside the kept bit 4, and the heart is
    // still reported.
    assertEquals("3-5 5-9 ", process(TEXT, 10, false));
    assertTrue(heart.c == (4 | 1) || heart.c == (4 | 2));
  }

  @Test
  public void deleteRules() {
    process(TEXT, 10, true);
    Selection.setSelection(editable, 3, 5);
    // A selection that isn't collapsed returns false.
    assertFalse(ApiRequest.deleteEmojiOnKey(editable, DEL, false));
    Selection.setSelection(editable, 0);
    // With the flag true, the caret at 0 deletes the span that follows it.
    assertTrue(ApiRequest.deleteEmojiOnKey(editable, DEL, true));
    assertEquals("a\u2764\uFE0F\uD83C\uDDFA\uD83C\uDDF8", editable.toString());
  }
}

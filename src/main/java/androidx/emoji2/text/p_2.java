package androidx.emoji2.text;

import encoding.MetadataTable;

/** The state of matching code points against the emoji trie. */
public final class p_2 {
  /** The table slot of the flag for emoji shown in emoji style by default. */
  private static final int EMOJI_STYLE_SLOT = 6;

  /** 2 while a sequence is being matched, 1 otherwise. */
  public int a;

  public s_2 c;
  public s_2 d;
  public int e;
  public int f;

  private final s_2 root;

  public p_2(s_2 root) {
    this.root = root;
    a();
  }

  /** Resets to the root, not matching, at depth 0. */
  public void a() {
    a = 1;
    c = root;
    f = 0;
  }

  /** Whether the single code point matched counts: emoji style by default, or after U+FE0F. */
  public boolean b() {
    MetadataTable table = c.b.c();
    int offset = table.fieldOffset(EMOJI_STYLE_SLOT);
    return (offset != 0 && table.buffer.get(offset + table.position) != 0) || e == 0xFE0F;
  }
}

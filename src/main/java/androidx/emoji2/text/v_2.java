package androidx.emoji2.text;

import encoding.MetadataTable;

/** One emoji's metadata. */
public final class v_2 {
  /** Glyph bits: 0 not checked, 1 no glyph, 2 has a glyph; bit 4 is kept. */
  public int c;

  private final MetadataTable table;

  public v_2(MetadataTable table) {
    this.table = table;
  }

  /** The emoji's table of fields. */
  public MetadataTable c() {
    return table;
  }
}

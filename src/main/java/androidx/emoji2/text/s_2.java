package androidx.emoji2.text;

import android.util.SparseArray;

/** A node of the emoji trie. */
public final class s_2 {
  /** The children keyed by code point, or null. */
  public SparseArray<s_2> a;

  /** The metadata of the emoji that ends here, null for inner nodes. */
  public v_2 b;
}

package androidx.emoji2.text;

/** Receives each emoji range that processing finds. */
public interface o_2 {
  /** Handles the emoji in [start, end); false stops the scan. */
  boolean a(CharSequence text, int start, int end, v_2 metadata);

  /** The result of the processing. */
  Object c();
}

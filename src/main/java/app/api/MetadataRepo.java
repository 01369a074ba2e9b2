package app.api;

import androidx.emoji2.text.s_2;

/** The emoji metadata: a trie of emoji code point sequences. */
public final class MetadataRepo {
  public final s_2 root = new s_2();
}

package cache;

import android.util.LruCache;

/** A cache that keeps at most a given number of entries, dropping the least recently used. */
public final class MemoryCache extends LruCache<Object, Object> {
  public MemoryCache(int maxSize) {
    super(maxSize);
  }
}

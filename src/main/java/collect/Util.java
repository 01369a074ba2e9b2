package collect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Collection helpers. */
public final class Util {
  private Util() {}

  /** An unmodifiable copy of {@code list}. */
  public static <T> List<T> toImmutableList(List<T> list) {
    return Collections.unmodifiableList(new ArrayList<>(list));
  }
}

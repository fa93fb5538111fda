/*
 * Declares a broadcast sink that takes an int code and a nullable payload, plus a static helper
 * that fills in a default payload when it is omitted.
 */
package analytics;

import org.jetbrains.annotations.Nullable;

public interface Broadcaster {
  public void broadcast(int c, @Nullable Object s);

  public static final class DefaultImpls {
    public static void broadcast(Broadcaster broadcaster, int c, Object s,
        int i, Object obj) {
      if (obj != null)
      throw new UnsupportedOperationException(
          "Super calls with default arguments not supported in this target, function: broadcast");
      // Bit value 2 in i marks s as omitted, so i = 2 broadcasts (c, null).
      if ((i & 2) != 0)
      {
        s = null;
      }
      broadcaster.broadcast(c, s);
    }
  }
}

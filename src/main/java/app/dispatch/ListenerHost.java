/*
 * Span subtype built from a start and end position, also declaring a NameProvider callback that
 * supplies a nullable name.
 */
package app.dispatch;

import org.jetbrains.annotations.Nullable;

public final class ListenerHost extends Span {

  public ListenerHost(int start, int end) {
    super(start, end);
  }

  public final void setProvider(@Nullable NameProvider provider) {
  }

  public interface NameProvider {
    @Nullable String getName();
  }
}

/*
 * A single shared Broadcaster, built in the static initializer, that forwards broadcasts to the
 * stats service AppStatsServiceLocator returned at that moment.
 */
package analytics;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DefaultBroadcaster implements Broadcaster {
  @NotNull
  public static final DefaultBroadcaster instance;
  
  private final Broadcaster delegate;
  
  private DefaultBroadcaster() {
    super();
    this.delegate = AppStatsServiceLocator.INSTANCE.getAppStatsService();
  }
  
  @Override
  public void broadcast(int type, @Nullable Object param) {
    ISurgeon surgeon = $surgeonFlag;
    // When support(surgeon, "1") holds, this, type and param go to surgeon$dispatch instead, and
    // the delegate is skipped.
    if (InstrumentAPI.support(surgeon, "1")) {
      Object[] parameters = new Object[] { this, type, param };
      surgeon.surgeon$dispatch("1", parameters);
      return;
    }
    this.delegate.broadcast(type, param);
  }

  static {
    DefaultBroadcaster defaultBroadcaster;
    defaultBroadcaster = new DefaultBroadcaster();
    instance = defaultBroadcaster;
  }

  private static transient ISurgeon $surgeonFlag;
}

/*
 * Listener for page start and end events, with a nested dispatcher whose static methods hand a
 * listener and page index to the instrumentation hook.
 */
package player.event;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import org.jetbrains.annotations.NotNull;

public interface PageEventListener {

  void onPageStart(int pageIndex);

  void onPageEnd(int pageIndex);

  final class EventDispatcher {
    // Hotfix hook: calls are forwarded only when a patch is installed, otherwise nothing happens
    private static transient ISurgeon $surgeonFlag;

    public static void notifyStart(@NotNull PageEventListener listener, int pageIndex) {
        ISurgeon surgeon = $surgeonFlag;
        // Start events use hook id 2 and end events id 1; the listener itself is never called
        // here, it is only passed on to the hook.
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{listener, pageIndex});
        }
    }

    public static void notifyEnd(@NotNull PageEventListener listener, int pageIndex) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{listener, pageIndex});
        }
    }
  }
}

package framemonitor;

import app.monitor.skate.SkateMonitor;
import app.net.defense.SmoothDefenseStrategy;

/**
 * Base of the window frame monitors: holds the jank strategy of the window being watched and
 * registers it with the frame monitor for a span of time.
 *
 * @param <T> the strategy type the subclass installs in {@link #currentStrategy}
 */
public abstract class BaseWindowController<T extends SmoothDefenseStrategy> {

    /** The strategy of the current window; replaced by the subclass at each window start. */
    protected volatile T currentStrategy;

    /**
     * Watches frames with the current strategy from now for {@code durationNanos} (nanoTime units).
     * Nothing happens without a strategy.
     */
    protected void startMonitor(long durationNanos) {
        T strategy = currentStrategy;
        if (strategy == null) {
            return;
        }
        long now = System.nanoTime();
        strategy.setStartTime(now);
        strategy.setEndTime(now + durationNanos);
        SkateMonitor.getInstance().addFrameListener(strategy);
    }

    /** Ends the current strategy's window now and drops it. */
    protected void stopMonitor() {
        T strategy = currentStrategy;
        currentStrategy = null;
        if (strategy != null) {
            strategy.setEndTime(System.nanoTime());
        }
    }
}

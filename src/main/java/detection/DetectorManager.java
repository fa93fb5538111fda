package detection;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the detectors that the scan tabs share (each one a resource that must be freed when the
 * tabs no longer need it). A detector is kept from {@link #register} until {@link #release()},
 * which frees every held detector once and forgets it.
 */
public final class DetectorManager {
    private static final DetectorManager INSTANCE = new DetectorManager();

    private final List<AutoCloseable> detectors = new ArrayList<>();

    private DetectorManager() {
    }

    public static DetectorManager getInstance() {
        return INSTANCE;
    }

    /** Keeps detector until the next {@link #release()}; registering it twice keeps it once. */
    public synchronized void register(AutoCloseable detector) {
        if (detector != null && !detectors.contains(detector)) {
            detectors.add(detector);
        }
    }

    /** Frees every held detector; a detector that fails to close is still forgotten. */
    public void release() {
        List<AutoCloseable> toClose;
        synchronized (this) {
            toClose = new ArrayList<>(detectors);
            detectors.clear();
        }
        for (AutoCloseable detector : toClose) {
            try {
                detector.close();
            } catch (Exception ignored) {
            }
        }
    }
}

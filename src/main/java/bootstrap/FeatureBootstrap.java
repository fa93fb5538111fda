package bootstrap;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the feature modules that may only run after the licence is accepted: each one adds its
 * starter with {@link #add(Runnable)}; {@link #start()} (called by MainController once the licence
 * is accepted) runs them in the order they came, once. A starter added after that runs at once.
 */
public final class FeatureBootstrap {

    private static final List<Runnable> sStarters = new ArrayList<>();
    private static boolean sStarted;

    private FeatureBootstrap() {
    }

    public static void add(Runnable starter) {
        if (starter == null) {
            return;
        }
        synchronized (FeatureBootstrap.class) {
            if (!sStarted) {
                sStarters.add(starter);
                return;
            }
        }
        starter.run();
    }

    public static void start() {
        List<Runnable> starters;
        synchronized (FeatureBootstrap.class) {
            if (sStarted) {
                return;
            }
            sStarted = true;
            starters = new ArrayList<>(sStarters);
            sStarters.clear();
        }
        for (Runnable starter : starters) {
            starter.run();
        }
    }

    public static synchronized boolean isStarted() {
        return sStarted;
    }
}

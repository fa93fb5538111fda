package envbinding;

import com.alrivik.ui.base.environment.WindowEnvironment;

import java.lang.ref.WeakReference;

/**
 * Holds the window environment of the activity in front once MainController has built it, for the
 * modules that start later and open their windows in it. Held weakly: the environment lives and
 * dies with its activity.
 */
public final class EnvironmentBinder {

    private static final EnvironmentBinder INSTANCE = new EnvironmentBinder();

    private volatile WeakReference<WindowEnvironment> environment = new WeakReference<>(null);

    private EnvironmentBinder() {
    }

    public static EnvironmentBinder getInstance() {
        return INSTANCE;
    }

    public void bind(WindowEnvironment windowEnvironment) {
        environment = new WeakReference<>(windowEnvironment);
    }

    /** The bound environment, or null before the binding or once its activity is gone. */
    public WindowEnvironment getEnvironment() {
        return environment.get();
    }
}

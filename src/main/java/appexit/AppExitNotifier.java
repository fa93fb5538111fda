package appexit;

import java.util.concurrent.CopyOnWriteArrayList;

/** Tells the parts of the app that hold state for the session that the user is leaving the app. */
public final class AppExitNotifier {

    /** Told before the app finishes its main activity. */
    public interface ExitListener {
        void onAppExit(int reason, Object source);
    }

    private static final AppExitNotifier INSTANCE = new AppExitNotifier();

    private final CopyOnWriteArrayList<ExitListener> listeners = new CopyOnWriteArrayList<>();

    private AppExitNotifier() {
    }

    public static AppExitNotifier getInstance() {
        return INSTANCE;
    }

    public void addListener(ExitListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(ExitListener listener) {
        listeners.remove(listener);
    }

    /** Tells every listener, in the order they were added, why and by whom the app is left. */
    public void notifyExit(int reason, Object source) {
        for (ExitListener listener : listeners) {
            listener.onAppExit(reason, source);
        }
    }
}

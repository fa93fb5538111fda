package lifecycle;

import appexit.AppExitNotifier;

/** Tells the app's exit listeners ({@link AppExitNotifier}) that the app is exiting. */
public final class ExitDispatcher {

    private static final ExitDispatcher INSTANCE = new ExitDispatcher();

    private ExitDispatcher() {
    }

    public static ExitDispatcher getInstance() {
        return INSTANCE;
    }

    /** Notifies every exit listener with the reason and the object that asked for the exit. */
    public void dispatchExit(int reason, Object source) {
        AppExitNotifier.getInstance().notifyExit(reason, source);
    }
}

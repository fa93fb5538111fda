package presenter;

/** Events a page hands to the listeners registered for an event class. */
public final class AppRuntime {

    private AppRuntime() {
    }

    /** Receives each event of the class it was registered for. */
    public interface AppRuntimeHolder {
        void onEvent(Object event);
    }
}

package appstate;

/** The app's foreground and activity state, as the hosts of embedded modules hand it on. */
public final class AppStateMonitor {

    /** Receives the activity events of the app; each hook does nothing unless overridden. */
    public interface Listener extends appcontext.ActivityContextHolder.ActivityListener {
    }

    private AppStateMonitor() {
    }
}

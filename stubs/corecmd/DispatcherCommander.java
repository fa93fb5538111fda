package corecmd;

import java.util.Collections;
import java.util.HashMap;
import java.util.Set;

/**
 * Stands in for the web core's command dispatcher, which takes the host lists (access and ad
 * lists) the core asks for. Without the core it asks for no list and takes nothing.
 */
public final class DispatcherCommander {
    private static final DispatcherCommander INSTANCE = new DispatcherCommander();

    private DispatcherCommander() {
    }

    public static DispatcherCommander getInstance() {
        return INSTANCE;
    }

    /** The keys of the host lists the core wants. */
    public Set<String> getHostListKeys() {
        return Collections.emptySet();
    }

    /** Hands the core a command with its data. */
    public void execute(int command, HashMap<String, String> data) {
    }
}

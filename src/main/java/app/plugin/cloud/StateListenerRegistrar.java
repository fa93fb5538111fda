/*
 * Holds one TaskStateForwarder and adds it as a listener on TaskManager2's shared instance when
 * registerListener is called. The nested holder class creates the single registrar on first use,
 * so repeated calls pass the same listener object each time.
 */
package app.plugin.cloud;

import app.clouddrive.tasks.TaskManager2;

import taskevents.TaskStateListener;

public class StateListenerRegistrar {
    private final TaskStateListener stateListener = new TaskStateForwarder();

    StateListenerRegistrar(EmptyHostBridge bridge) {}

    public static void registerListener() {
        StateListenerRegistrar instance = ListenerHolder.getInstance();
        TaskManager2 tasks = TaskManager2.shared();
        TaskStateListener listener = instance.stateListener;
        tasks.addListener(listener);
    }

    private static class ListenerHolder {
        private static final StateListenerRegistrar instance = new StateListenerRegistrar(null);
        static StateListenerRegistrar getInstance() {
            return instance;
        }
    }
}

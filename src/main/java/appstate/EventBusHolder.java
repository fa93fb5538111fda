package appstate;

import org.json.JSONObject;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app state that web pages share with the app, one JSON object per namespace, and the
 * listeners told when a namespace changes.
 */
public final class EventBusHolder {

    /** Told when the state of a namespace has changed. */
    public interface StateListener {
        void onStateChanged(String namespace, JSONObject data);
    }

    private static final EventBusHolder INSTANCE = new EventBusHolder();

    private final Map<String, JSONObject> states = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();

    private EventBusHolder() {
    }

    public static EventBusHolder getInstance() {
        return INSTANCE;
    }

    public void put(String namespace, JSONObject data) {
        if (namespace == null) {
            return;
        }
        if (data == null) {
            states.remove(namespace);
        } else {
            states.put(namespace, data);
        }
    }

    public void remove(String namespace) {
        if (namespace != null) {
            states.remove(namespace);
        }
    }

    public void setAppData(String key, JSONObject data) {
        put(key, data);
    }

    public void removeAppData(String key) {
        remove(key);
    }

    public void addListener(StateListener listener) {
        if (listener != null) {
            listeners.addIfAbsent(listener);
        }
    }

    public void removeListener(StateListener listener) {
        listeners.remove(listener);
    }

    void notifyChanged(String namespace, JSONObject data) {
        for (StateListener listener : listeners) {
            listener.onStateChanged(namespace, data);
        }
    }
}

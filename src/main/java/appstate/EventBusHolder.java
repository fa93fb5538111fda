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

    /** Told which app-state key changed (web pages subscribe to read the new state). */
    public interface Subscriber {
        void onAppStateKey(String appStateKey);
    }

    private static final EventBusHolder INSTANCE = new EventBusHolder();

    private final CopyOnWriteArrayList<Subscriber> subscribers = new CopyOnWriteArrayList<>();
    private final android.os.Handler expiryHandler = new android.os.Handler(android.os.Looper.getMainLooper());

    private final Map<String, JSONObject> states = new ConcurrentHashMap<>();
    private final CopyOnWriteArrayList<StateListener> listeners = new CopyOnWriteArrayList<>();

    private EventBusHolder() {
    }

    public static EventBusHolder getInstance() {
        return INSTANCE;
    }

    public static EventBusHolder instance() {
        return INSTANCE;
    }

    public void register(Subscriber subscriber) {
        if (subscriber != null) {
            subscribers.addIfAbsent(subscriber);
        }
    }

    public void unregister(Subscriber subscriber) {
        subscribers.remove(subscriber);
    }

    /** Publishes a value under the key (a JSON object, JSON text, a map, or any value as {"value": ...}). */
    public void post(String key, Object payload) {
        if (key == null) {
            return;
        }
        JSONObject data = toJson(payload);
        put(key, data);
        notifyChanged(key, data);
    }

    /** Publishes a value that is dropped again after expiryMillis. */
    public void post(String key, Object payload, long expiryMillis) {
        post(key, payload);
        if (key != null && expiryMillis > 0) {
            final JSONObject posted = states.get(key);
            expiryHandler.postDelayed(() -> {
                if (posted != null && states.get(key) == posted) {
                    remove(key);
                }
            }, expiryMillis);
        }
    }

    public void postWithExpiry(String key, Object payload, long expiryMillis) {
        post(key, payload, expiryMillis);
    }

    public void dispatch(String key, Object payload) {
        post(key, payload);
    }

    public void setValue(String key, Object payload) {
        post(key, payload);
    }

    /** Reserves the key with an empty state, so a page reading it before the result sees it pending. */
    public void preload(String key) {
        if (key != null && !states.containsKey(key)) {
            states.put(key, new JSONObject());
        }
    }

    private static JSONObject toJson(Object payload) {
        if (payload instanceof JSONObject) {
            return (JSONObject) payload;
        }
        if (payload instanceof Map) {
            return new JSONObject((Map<?, ?>) payload);
        }
        JSONObject json = new JSONObject();
        if (payload instanceof String) {
            try {
                return new JSONObject((String) payload);
            } catch (org.json.JSONException e) {
                // plain text: kept as the value
            }
        }
        try {
            json.put("value", payload == null ? JSONObject.NULL : payload);
        } catch (org.json.JSONException e) {
            // only non-finite numbers fail, kept out
        }
        return json;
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
        for (Subscriber subscriber : subscribers) {
            subscriber.onAppStateKey(namespace);
        }
    }
}

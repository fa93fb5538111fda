package events;

import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import messaging.MessageBus;

/**
 * The bus of named global events ("FileManager_ScanFileChanged", "VideoPlay_onStart",
 * "UCEVT_Global_..."). An event is handed to the global JS event dispatcher (MSG_SEND_GLOBAL_JS_EVENT
 * with "event_name" and "event_params"), which passes it on to the pages that listen for it.
 */
public final class EventBus {

    /** Told once the event has been handed on, with the event as it was sent. */
    public interface Callback {
        void onEvent(Map<String, Object> data);
    }

    private static final EventBus sInstance = new EventBus();

    private EventBus() {
    }

    public static EventBus getInstance() {
        return sInstance;
    }

    /** Posts the event without a callback. */
    public static void post(String name, Map<String, ?> args) {
        sInstance.post(name, args, null);
    }

    /**
     * Posts the event {@code name} with {@code args} as its values (none when null). An empty name
     * posts nothing and the callback is not told.
     */
    public void post(String name, Map<String, ?> args, Callback callback) {
        if (name == null || name.isEmpty()) {
            return;
        }
        JSONObject params = args == null ? new JSONObject() : new JSONObject(args);
        HashMap<String, Object> event = new HashMap<>();
        event.put("event_name", name);
        event.put("event_params", params);
        MessageBus.getInstance().sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, event);
        if (callback != null) {
            callback.onEvent(event);
        }
    }

    /** The same as {@link #post(String, Map, Callback)}. */
    public void send(String name, Map<String, ?> args, Callback callback) {
        post(name, args, callback);
    }
}

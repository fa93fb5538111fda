package messagecenter;

import com.ucweb.common.util.msg.MessageDef;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * The message bus under the name the card and reader code use; see {@link messaging.MessageBus}.
 * It also passes the reader framework's events on to the web pages as global JS events.
 */
public class MessageCenter extends messaging.MessageCenter {

    private static final String GLOBAL_EVENT_REFRESH = "UCEVT_Global_MessageCenterRefresh";

    private static final MessageCenter sInstance = new MessageCenter();

    protected MessageCenter() {
    }

    public static MessageCenter getInstance() {
        return sInstance;
    }

    /**
     * Sends one framework event through {@code center} as a global JS event. The event's name is
     * under "event_name" (or "eventName"), its values under "event_params" (or "params"); without
     * those the other entries are the values.
     */
    public static void handle(MessageCenter center, Map<String, ?> messageParams) {
        if (center == null || messageParams == null) {
            return;
        }
        Object name = messageParams.get("event_name");
        if (name == null) {
            name = messageParams.get("eventName");
        }
        if (name == null || name.toString().isEmpty()) {
            return;
        }
        Object values = messageParams.get("event_params");
        if (values == null) {
            values = messageParams.get("params");
        }
        JSONObject params;
        if (values instanceof JSONObject) {
            params = (JSONObject) values;
        } else if (values instanceof Map) {
            params = new JSONObject((Map<?, ?>) values);
        } else {
            Map<String, Object> rest = new HashMap<>(messageParams);
            rest.remove("event_name");
            rest.remove("eventName");
            params = new JSONObject(rest);
        }
        center.sendJsEvent(name.toString(), params);
    }

    /** Tells the open pages to reload what the message center shows. */
    public void refresh() {
        sendJsEvent(GLOBAL_EVENT_REFRESH, new JSONObject());
    }

    private void sendJsEvent(String name, JSONObject params) {
        HashMap<String, Object> event = new HashMap<>();
        event.put("event_name", name);
        event.put("event_params", params);
        sendMessage(MessageDef.MSG_SEND_GLOBAL_JS_EVENT, 0, 0, event);
    }
}

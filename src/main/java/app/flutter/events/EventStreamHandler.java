/*
 * Forwards named string events to a Flutter event channel. One shared handler keeps the sink that
 * Flutter hands over in onListen. sendEvent wraps each name and content pair in a JSON object and
 * pushes its string form to that sink.
 */
package app.flutter.events;

import io.flutter.plugin.common.EventChannel;

import org.json.JSONObject;

public class EventStreamHandler implements EventChannel.StreamHandler {

    private EventChannel.EventSink sink;

    public static EventStreamHandler getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation happen once.
     */
    private static final class InstanceHolder {

        private static final EventStreamHandler INSTANCE = new EventStreamHandler();
    }


    public void sendEvent(String name, String content) {
        // Events sent before any listener has subscribed are dropped, because there is no sink
        // yet.
        if (sink != null) {
            JSONObject eventJson = new JSONObject();
            try {
                eventJson.put("name", name);
                eventJson.put("object", content);
                sink.success(eventJson.toString());
            } catch (Exception e) {
            }
        }
    }


    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        sink = events;
    }

    @Override
    public void onCancel(Object arguments) {
    }
}

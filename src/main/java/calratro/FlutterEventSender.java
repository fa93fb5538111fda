/*
 * Process-wide singleton that forwards named events to a Flutter event channel as JSON strings.
 * The channel hands over its sink through onListen, and until then sendEvent drops every event.
 * Each event is a JSON object with the function name under "name" and the data string under
 * "object".
 */
package calratro;

import io.flutter.plugin.common.EventChannel;

import org.json.JSONObject;

public class FlutterEventSender implements EventChannel.StreamHandler {

    private EventChannel.EventSink eventSink;

    private static final class InstanceHolder {
        private static final FlutterEventSender INSTANCE = new FlutterEventSender();
    }

    public static FlutterEventSender getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void sendEvent(String funcName, String data) {
        if (eventSink != null) {
            JSONObject params = new JSONObject();
            try {
                params.put("name", funcName);
                params.put("object", data);
                eventSink.success(params.toString());
            } catch (Exception e) {
            }
        }
    }

    @Override
    public void onListen(Object arguments, EventChannel.EventSink events) {
        eventSink = events;
    }

    @Override
    public void onCancel(Object arguments) {
    }
}

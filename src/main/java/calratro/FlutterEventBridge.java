package calratro;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Hands the actions Flutter sends to the native side (an action name and its arguments) to the
 * native handlers registered for them, such as a page that shows while attached.
 */
public final class FlutterEventBridge {

    /** Handles the actions it knows and returns its result, or null for an action it ignores. */
    public interface Handler {
        Map<String, Object> handle(String action, Map<String, Object> arguments);
    }

    private static final class InstanceHolder {
        private static final FlutterEventBridge INSTANCE = new FlutterEventBridge();
    }

    private final CopyOnWriteArrayList<Handler> handlers = new CopyOnWriteArrayList<>();

    private FlutterEventBridge() {
    }

    public static FlutterEventBridge getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /** A handler already added is not added twice. */
    public void addHandler(Handler handler) {
        if (handler != null) {
            handlers.addIfAbsent(handler);
        }
    }

    public void removeHandler(Handler handler) {
        handlers.remove(handler);
    }

    /** Offers the action to each handler in turn; the first non-null result is returned. */
    public Map<String, Object> dispatch(String action, Map<String, Object> arguments) {
        for (Handler handler : handlers) {
            Map<String, Object> result = handler.handle(action, arguments);
            if (result != null) {
                return result;
            }
        }
        return null;
    }
}

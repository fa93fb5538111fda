package eventsink;

import io.flutter.plugin.common.EventChannel;

/**
 * The event sink of one event channel while Dart listens on it: events sent while no listener is
 * set are dropped.
 */
public class AudioBinderInterface {
    private EventChannel.EventSink sink;

    public void setSink(EventChannel.EventSink sink) {
        this.sink = sink;
    }

    public void success(Object event) {
        EventChannel.EventSink current = sink;
        if (current != null) {
            current.success(event);
        }
    }
}

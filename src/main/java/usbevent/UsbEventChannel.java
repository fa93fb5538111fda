package usbevent;

import app.flutter.events.EventStreamHandler;

/** Sends the USB scan and connection events to the Flutter pages (see {@link EventStreamHandler}). */
public final class UsbEventChannel {

    private static final UsbEventChannel INSTANCE = new UsbEventChannel();

    private UsbEventChannel() {
    }

    public static UsbEventChannel getInstance() {
        return INSTANCE;
    }

    /** Sends the event with its JSON content; dropped while no page listens. */
    public void sendEvent(String name, String content) {
        EventStreamHandler.getInstance().sendEvent(name, content);
    }
}

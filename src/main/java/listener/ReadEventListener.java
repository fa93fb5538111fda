package listener;

/** Hears the reader's events. */
public interface ReadEventListener {
    void onReadEvent(ReadListener event);
}

package app.reader.core;

/** Something cancelable */
public interface Cancelable {
    /**
     * No result is returned, so callers cannot tell whether cancellation took effect.
     */
    void cancel();
}

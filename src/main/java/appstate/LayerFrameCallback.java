package appstate;

/**
 * Told when a layer (dialog or panel) shown over the window frame has to go, with the type of
 * the event. Implementers override either hook; the first passes on to the second.
 */
public interface LayerFrameCallback {

    default void onLayerEvent(int type) {
        onNotify(type);
    }

    default void onNotify(int type) {
    }
}

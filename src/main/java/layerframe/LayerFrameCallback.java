package layerframe;

/**
 * Told when a layer shown over the window frame (a toolbar animation layer, a guide dialog) has to
 * go, with the type of the event. The single-method form of {@link appstate.LayerFrameCallback},
 * so Kotlin callers can pass a lambda; being one, it registers with appstate.ConfigManager2.
 */
public interface LayerFrameCallback extends appstate.LayerFrameCallback {

    @Override
    void onLayerEvent(int type);
}

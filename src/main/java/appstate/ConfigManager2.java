package appstate;

import java.util.concurrent.CopyOnWriteArrayList;

/** Keeps the layers shown over the window frame that must be told when layers are cleared. */
public final class ConfigManager2 {

    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    private final CopyOnWriteArrayList<LayerFrameCallback> callbacks = new CopyOnWriteArrayList<>();

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    public void register(LayerFrameCallback callback) {
        if (callback != null) {
            callbacks.addIfAbsent(callback);
        }
    }

    public void unregister(LayerFrameCallback callback) {
        callbacks.remove(callback);
    }

    /** Tells every registered layer about the event; a layer may unregister while being told. */
    public void notifyLayerEvent(int type) {
        for (LayerFrameCallback callback : callbacks) {
            callback.onLayerEvent(type);
        }
    }
}

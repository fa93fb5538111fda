package s02;

import fv2.KeyValueStore;

/**
 * The local switches that keep the web engine's GPU and render processes alive while a novel is
 * read aloud (besides the CMS switches). Both are off unless set on this device.
 */
public final class KeepAliveSettings {

    private static final String KEY_GPU_KEEP_ALIVE = "novel_tts_keep_gpu_alive";
    private static final String KEY_RENDER_KEEP_ALIVE = "novel_tts_keep_render_alive";

    private static final KeepAliveSettings sInstance = new KeepAliveSettings();

    private KeepAliveSettings() {
    }

    public static KeepAliveSettings getInstance() {
        return sInstance;
    }

    public boolean isGpuKeepAliveEnabled() {
        return KeyValueStore.getBoolean(KEY_GPU_KEEP_ALIVE, false);
    }

    public boolean isRenderKeepAliveEnabled() {
        return KeyValueStore.getBoolean(KEY_RENDER_KEEP_ALIVE, false);
    }
}

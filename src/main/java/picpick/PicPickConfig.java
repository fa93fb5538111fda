package picpick;

import fv2.KeyValueStore;

/**
 * The switch of the picture pick mode (picking the images of a web page from its long-press
 * menu). The tree names no remote key for it, so it is kept locally and stays off until set.
 */
public final class PicPickConfig {

    private static final String KEY_ENABLED = "pic_pick_enabled";

    private static final PicPickConfig INSTANCE = new PicPickConfig();

    private PicPickConfig() {
    }

    public static PicPickConfig getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return KeyValueStore.getBoolean(KEY_ENABLED, false);
    }
}

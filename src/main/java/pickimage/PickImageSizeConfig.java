package pickimage;

import com.alrivik.model.SettingFlags;

/**
 * The smallest size (CSS pixels) an image must have to count as large when the picker screens out
 * small images. The tree names no remote key for it, so each value stays at its default (0: no
 * image is screened out) until set in the local setting.
 */
public final class PickImageSizeConfig {

    private static final String KEY_MIN_WIDTH = "pic_pick_large_min_width";
    private static final String KEY_MIN_HEIGHT = "pic_pick_large_min_height";

    private static final PickImageSizeConfig INSTANCE = new PickImageSizeConfig();

    private PickImageSizeConfig() {
    }

    public static PickImageSizeConfig getInstance() {
        return INSTANCE;
    }

    public int getMinWidth() {
        return SettingFlags.getInt(KEY_MIN_WIDTH, 0);
    }

    public int getMinHeight() {
        return SettingFlags.getInt(KEY_MIN_HEIGHT, 0);
    }
}

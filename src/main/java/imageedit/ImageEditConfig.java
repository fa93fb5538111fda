package imageedit;

import com.alrivik.model.SettingFlags;

/**
 * Switches of the image editor. The tree names no remote key for them, so each stays off until
 * its local setting is turned on.
 */
public final class ImageEditConfig {

    private static final String KEY_AI_ENTRY = "image_editor_ai_entry_enabled";

    private ImageEditConfig() {
    }

    /** Whether the editor shows its AI entry. */
    public static boolean isAiEntryEnabled() {
        return SettingFlags.getBoolean(KEY_AI_ENTRY, false);
    }
}

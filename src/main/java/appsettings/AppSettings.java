package appsettings;

import com.alrivik.ui.resource.ResourceUtil;
import com.bririlin.browser.R;

/** Defaults of the chat input that the user can change in the settings. */
public final class AppSettings {

    private static final String KEY_DEFAULT_VOICE_MODE = "chat_input_default_voice_mode";
    private static final String KEY_INPUT_BAR_MIN_HEIGHT = "chat_input_bar_min_height";
    private static final String KEY_INTERACTION_LOCKED = "chat_input_interaction_locked";

    private AppSettings() {
    }

    /** Whether the chat input starts in voice mode; off unless the user set it. */
    public static boolean defaultVoiceMode() {
        return appconfig.AppConfig.getInstance().getBoolean(KEY_DEFAULT_VOICE_MODE, false);
    }

    /** Whether the input bar keeps its base height while content is active; off unless set. */
    public static boolean isInputBarMinHeightEnabled() {
        return appconfig.AppConfig.getInstance().getBoolean(KEY_INPUT_BAR_MIN_HEIGHT, false);
    }

    /** Whether the input's action button is locked against taps; off unless set. */
    public static boolean isInteractionLocked() {
        return appconfig.AppConfig.getInstance().getBoolean(KEY_INTERACTION_LOCKED, false);
    }

    /** The input hint with no tool and no images attached. */
    public static String getDefaultHint() {
        return ResourceUtil.getString(R.string.ai_chat_input_hint_default);
    }

    /** The input hint while only images are attached. */
    public static String getImageFileHint() {
        return ResourceUtil.getString(R.string.ai_chat_input_hint_image);
    }

    /** The input hint of the document tool. */
    public static String getDocHint() {
        return ResourceUtil.getString(R.string.ai_chat_input_hint_doc);
    }

    /** The input hint of deep research. */
    public static String getDrsHint() {
        return ResourceUtil.getString(R.string.ai_chat_input_hint_drs);
    }

    /** The tool title shown while images are attached. */
    public static String getImageTitle() {
        return ResourceUtil.getString(R.string.ai_chat_input_title_image);
    }

    /** The tool title shown while documents are attached. */
    public static String getDocTitle() {
        return ResourceUtil.getString(R.string.ai_chat_input_title_doc);
    }
}

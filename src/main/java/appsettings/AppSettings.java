package appsettings;

/** Defaults of the chat input that the user can change in the settings. */
public final class AppSettings {

    private static final String KEY_DEFAULT_VOICE_MODE = "chat_input_default_voice_mode";

    private AppSettings() {
    }

    /** Whether the chat input starts in voice mode; off unless the user set it. */
    public static boolean defaultVoiceMode() {
        return appconfig.AppConfig.getInstance().getBoolean(KEY_DEFAULT_VOICE_MODE, false);
    }
}

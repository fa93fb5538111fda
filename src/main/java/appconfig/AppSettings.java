package appconfig;

/** App-wide settings of the chat input, stored with the app's settings ({@link AppConfig}). */
public final class AppSettings {

    private static final String KEY_INTERACTION_LOCKED = "chat_input_interaction_locked";

    private AppSettings() {
    }

    /** Whether the chat action button is locked against taps; off unless set. */
    public static boolean isInteractionLocked() {
        return AppConfig.getInstance().getBoolean(KEY_INTERACTION_LOCKED, false);
    }
}

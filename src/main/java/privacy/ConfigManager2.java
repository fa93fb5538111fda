package privacy;

/**
 * The browser's incognito (traceless) mode under the name the search, history, bookmark, video
 * and home pages use: every call is answered by {@link PrivacyModeManager}, which keeps the mode.
 */
public final class ConfigManager2 {

    private static final ConfigManager2 INSTANCE = new ConfigManager2();

    private ConfigManager2() {
    }

    public static ConfigManager2 getInstance() {
        return INSTANCE;
    }

    /** Whether incognito browsing is on now. */
    public boolean isIncognito() {
        return PrivacyModeManager.getInstance().isIncognito();
    }

    public boolean isIncognitoMode() {
        return PrivacyModeManager.getInstance().isIncognitoMode();
    }

    /** Whether nothing of the browsing is being recorded (incognito). */
    public boolean isTraceless() {
        return PrivacyModeManager.getInstance().isPrivacyMode();
    }

    /** Whether the user has incognito switched on. */
    public boolean isIncognitoEnabled() {
        return PrivacyModeManager.getInstance().isIncognitoEnabled();
    }

    public void enterIncognito() {
        PrivacyModeManager.getInstance().enableIncognito();
    }

    public void enterIncognitoMode() {
        enterIncognito();
    }

    public void exitIncognito() {
        PrivacyModeManager.getInstance().disablePrivacyMode();
    }

    public void enterNormalMode() {
        exitIncognito();
    }
}

package apksafety;

/**
 * The verdict of the apk safety check on one download url: unknown (not checked, or the check
 * failed), safe or risky, with the checker's message.
 */
public class AccountSwitchAction {

    public static final int LEVEL_UNKNOWN = 0;
    public static final int LEVEL_SAFE = 1;
    public static final int LEVEL_RISKY = 2;

    public final String url;
    public final int level;
    public final String message;

    public AccountSwitchAction(String url, int level, String message) {
        this.url = url;
        this.level = level;
        this.message = message;
    }

    public boolean isRisky() {
        return level == LEVEL_RISKY;
    }
}

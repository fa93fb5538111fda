package encryptconfig;

/**
 * Switches for the page encryption JS API. forceDisableEscape turns off URL escaping of the
 * encrypted result whatever the page asks for. The tree names no remote key for it, so it stays
 * off until set.
 */
public final class EncryptConfig {

    public static volatile boolean forceDisableEscape = false;

    private EncryptConfig() {
    }
}

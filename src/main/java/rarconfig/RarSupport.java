package rarconfig;

/**
 * Whether RAR archives are opened at all. The archive pages ask before they create a RAR handler;
 * RAR archives are read by the bundled junrar library, which is always present.
 */
public class RarSupport {
    private static final RarSupport INSTANCE = new RarSupport();

    private final boolean rarEnabled = true;

    public static RarSupport getInstance() {
        return INSTANCE;
    }

    public boolean isRarEnabled() {
        return rarEnabled;
    }
}

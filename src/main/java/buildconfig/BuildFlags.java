package buildconfig;

/**
 * Build-time switches.
 */
public final class BuildFlags {
    /** Set only in the factory debug build; release builds leave it off. */
    public static final boolean BUILD_FOR_FACDEBUG = false;

    private BuildFlags() {
    }
}

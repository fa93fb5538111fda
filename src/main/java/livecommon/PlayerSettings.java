package livecommon;

/**
 * The live players' shared settings holder. The live players read {@link #INIT_FLAG} before they
 * configure a player, to make sure this class is loaded first; the flag is set in the static
 * initializer (it is no compile-time constant, so the read is not folded away) and is 1 once the
 * class is ready. The players read every option itself from CMS as they configure.
 */
public final class PlayerSettings {

    /** 1 once this class is loaded. */
    public static final int INIT_FLAG;

    static {
        INIT_FLAG = 1;
    }

    private PlayerSettings() {
    }
}

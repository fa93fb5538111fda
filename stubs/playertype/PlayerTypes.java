/*
 * Stand-in for the video engine's player type registry, which no public registry serves. The
 * engine reports which player kind plays (its own core or the system player) as the b_type stat
 * value. Without the engine only the system player exists, so that is always the current one.
 */
package playertype;

public enum PlayerTypes {
    SYSTEM(1),
    ENGINE(2);

    /** The player kind now in use. */
    public static final PlayerTypes current = SYSTEM;

    private final int code;

    PlayerTypes(int code) {
        this.code = code;
    }

    /** The b_type stat value of this player kind. */
    public int code() {
        return code;
    }
}

package di2;

/** Told how a level slider moves: when a drag starts, while it moves, and when it settles. */
public interface LevelChangeListener {
    void onLevelStart(int level);

    void onLevelChanged(int level);

    /** The level was settled; {@code fromUser} tells whether the user set it. */
    void onLevelConfirmed(int level, boolean fromUser);
}

package fg2;

/** The one player state shared by all players of the process. */
public final class PlayerGlobalState {

    private static final PlayerGlobalState INSTANCE = new PlayerGlobalState();

    private PlayerGlobalState() {
    }

    public static PlayerGlobalState getInstance() {
        return INSTANCE;
    }
}

package presethint;

/**
 * The preset hint the homepage search bar shows (a suggested query with its id), and whether the
 * search page is up. The tree names no remote resource for the hints, so the hint starts empty.
 */
public final class PresetHintManager {

    private static final PresetHintManager INSTANCE = new PresetHintManager();

    private String presetHint = "";
    private String hintId = "";
    private boolean searchPageShowing;

    private PresetHintManager() {
    }

    public static PresetHintManager getInstance() {
        return INSTANCE;
    }

    /** The hint text; empty when there is none. */
    public synchronized String getPresetHint() {
        return presetHint;
    }

    /** The id of the hint (the homepage topic), empty when there is none. */
    public synchronized String getHintId() {
        return hintId;
    }

    public synchronized void setSearchPageShowing(boolean showing) {
        this.searchPageShowing = showing;
    }
}

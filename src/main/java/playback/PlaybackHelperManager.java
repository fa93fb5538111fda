package playback;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the helpers that hold per-playback state (positions, hints, caches) while videos play, so
 * that all of them can be let go at once when no player is left. A helper is released once and
 * then forgotten.
 */
public final class PlaybackHelperManager {

    private static final PlaybackHelperManager INSTANCE = new PlaybackHelperManager();

    private final List<Runnable> releasers = new ArrayList<>();

    private PlaybackHelperManager() {
    }

    public static PlaybackHelperManager getInstance() {
        return INSTANCE;
    }

    /** @param releaser run by the next {@link #release()} to free the helper's state */
    public void register(Runnable releaser) {
        if (releaser == null) {
            return;
        }
        synchronized (releasers) {
            if (!releasers.contains(releaser)) {
                releasers.add(releaser);
            }
        }
    }

    /** Frees every registered helper; a failing helper does not stop the others. */
    public void release() {
        List<Runnable> copy;
        synchronized (releasers) {
            copy = new ArrayList<>(releasers);
            releasers.clear();
        }
        for (Runnable releaser : copy) {
            try {
                releaser.run();
            } catch (RuntimeException ignored) {
            }
        }
    }
}

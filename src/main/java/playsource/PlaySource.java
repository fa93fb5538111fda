package playsource;

import java.util.Locale;

/** Where a video that the player opens came from. */
public enum PlaySource {
    FROM_URL,
    FROM_HISTORY,
    FROM_EPISODES,
    FROM_ANTHOLOGY_AUTO,
    FROM_ANTHOLOGY_MANUAL;

    /** The source under the lower-case name that stats and loading guides report. */
    public String getName() {
        return name().toLowerCase(Locale.ROOT);
    }
}

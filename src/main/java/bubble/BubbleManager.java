package bubble;

import com.bririlin.clouddrive.homepage.model.HomeBubble;

/**
 * Holds the home bubble that the cloud drive home window has taken from the bubble queue, so that
 * its foreground view can show it now or again when the window comes back to the front.
 */
public final class BubbleManager {
    private static volatile HomeBubble sBubble;

    private BubbleManager() {
    }

    public static HomeBubble getBubble() {
        return sBubble;
    }

    public static void setBubble(HomeBubble bubble) {
        sBubble = bubble;
    }
}

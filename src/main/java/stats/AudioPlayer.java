package stats;

import android.media.MediaPlayer;

/**
 * The sound played during the certificate pay flow. stop() ends and releases it; the pay dialog
 * calls it when dismissed.
 */
public final class AudioPlayer {
    private static MediaPlayer player;

    private AudioPlayer() {
    }

    public static synchronized void stop() {
        if (player != null) {
            try {
                player.stop();
            } catch (IllegalStateException ignored) {
            }
            player.release();
            player = null;
        }
    }
}

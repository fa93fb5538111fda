/*
 * Completion listener that restarts the same player each time playback ends, so the media loops.
 */
package app.widget2;

import com.uc.apollo.media.MediaPlayer;

public final class ReplayOnCompletion implements MediaPlayer.OnCompletionListener {
    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        mediaPlayer.start();
    }
}

package playback;

import com.norveza.platform.framework.api.LogApi;

import locator.ServiceLocator;

/**
 * Post action of the history save that follows a seek in the audio player: by the time it runs
 * the player data provider has stored the new position, which it records in the log.
 */
public class PlaybackPositionSaver implements Runnable {

    @Override
    public void run() {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioManager seek position saved");
    }
}

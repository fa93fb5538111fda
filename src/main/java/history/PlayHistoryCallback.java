package history;

import com.norveza.platform.framework.api.LogApi;

import locator.ServiceLocator;

/**
 * Post action of the audio book pipeline's periodic history save: by the time it runs the player
 * data provider has stored the playing position, which it records in the log.
 */
public class PlayHistoryCallback implements Runnable {

    @Override
    public void run() {
        ServiceLocator.get(LogApi.class).i("AudioPlayer", "AudioBookPipeline periodic history saved");
    }
}

package commercial;

import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;

import listener.CommercialConfigListener;
import observer.ObserverRegistry;

/**
 * Audio-thread task that hands a config whose free listening time was synced with the running
 * timer to every {@link CommercialConfigListener} (the count-down views). Two tasks for the same
 * config are equal, so a queued one can be removed.
 */
public class FreeTimeSyncEvent implements Runnable {

    private final AudioCommercialConfig config;

    public FreeTimeSyncEvent(AudioCommercialConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        ObserverRegistry.getObserver(CommercialConfigListener.class).onConfigUpdated(config);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof FreeTimeSyncEvent && ((FreeTimeSyncEvent) o).config == config;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(config);
    }
}

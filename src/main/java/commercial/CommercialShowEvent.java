package commercial;

import com.norveza.platform.audio.commercialize.AudioCommercialManager;
import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;

/**
 * Audio-thread task that brings up the commercial popup once the free listening quota of the
 * given config is used up. Two tasks for the same config are equal, so a queued one can be
 * removed.
 */
public class CommercialShowEvent implements Runnable {

    private final AudioCommercialConfig config;

    public CommercialShowEvent(AudioCommercialConfig config) {
        this.config = config;
    }

    @Override
    public void run() {
        AudioCommercialManager manager = AudioCommercialManager.getInstance();
        if (manager.getCommercialConfig() == config) {
            manager.scheduleCommercialView();
        }
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof CommercialShowEvent && ((CommercialShowEvent) o).config == config;
    }

    @Override
    public int hashCode() {
        return System.identityHashCode(config);
    }
}

package freelisten;

import com.norveza.platform.audio.commercialize.bean.AudioCommercialConfig;

/**
 * The free-listening service of the audio books, looked up through ApiProvider: it takes the
 * book's current commercial (free listening / paid) configuration when playback starts again.
 */
public interface FreeListenService {
    /** Applies the book's commercial configuration; null when none is loaded yet. */
    void refreshConfig(AudioCommercialConfig config);
}

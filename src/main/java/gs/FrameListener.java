package gs;

import androidx.annotation.NonNull;

import iq.EmbedEvent;

/**
 * Receives each camera frame handed to analysis.
 */
public interface FrameListener {

    void onFrame(@NonNull EmbedEvent input);
}

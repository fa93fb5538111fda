package transmit;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Hears the reading hub's events (entering and leaving the hub, tab and book store selection ...)
 * that {@link SelectionTransmission} passes on. An observer names the events it wants; among the
 * observers of one event, the one of higher priority is told first.
 */
public interface SelectionObserver {

    /** The names of the events this observer wants. */
    @NonNull
    List<String> getObserveEvents();

    /** This observer's priority for the event; observers override this form or getEventPriority. */
    default int getPriority(@NonNull String eventType) {
        return getEventPriority(eventType);
    }

    /** Same as {@link #getPriority(String)}; 0 unless the observer gives one. */
    default int getEventPriority(@NonNull String eventType) {
        return 0;
    }

    /** The event happened, with its value (null for a plain event). */
    void onEvent(@NonNull String eventType, @Nullable Object data);
}

package jank;

import java.util.Map;

/**
 * A stretch of time whose frames the jank monitor measures (a scroll, a defense strategy applied
 * to keep scrolling smooth ...): its type and tag, when it starts and ends, and whether it is
 * on. The monitor sums the frames inside the stretch and hands the numbers to {@link #onReport}.
 */
public interface JankScene {

    String getType();

    String getTag();

    boolean isEnabled();

    /** The scene's measure took effect (the defense was applied). */
    boolean isApplied();

    /** The scene may be left out of the report. */
    boolean isSkippable();

    void markApplied(Map<String, String> reason);

    long getStartTime();

    void setStartTime(long time);

    long getEndTime();

    void setEndTime(long time);

    /** The scene's first frame counts (it is measured from its first frame on). */
    default boolean hasFirstFrame() {
        return true;
    }

    /** The scene's numbers are shown on the debug overlay. */
    default boolean isDebugVisible() {
        return false;
    }

    /** Receives the scene's jank numbers once it has ended; scenes that keep none ignore them. */
    default void onReport(Map<String, String> jankStats) {
    }
}

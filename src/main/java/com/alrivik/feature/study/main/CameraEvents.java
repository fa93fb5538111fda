package com.alrivik.feature.study.main;

import androidx.annotation.Nullable;

/**
 * The events of the camera's own controls, as CameraEventHub events: a study camera event, and the
 * flash event whose action ("open" or "close") turns the torch on or off.
 */
public final class CameraEvents {

    private CameraEvents() {
    }

    /** An event of the study camera (see CameraEventHub.StudyMainEvent). */
    public static class StudyMainEvent extends CameraEventHub.StudyMainEvent {
        public StudyMainEvent() {
        }

        public StudyMainEvent(@Nullable String action) {
            super(action);
        }
    }

    /** Asks the camera to turn the torch on ("open") or off ("close"). */
    public static class FlashModeEvent extends CameraEventHub.StudyMainEvent {
        public FlashModeEvent(@Nullable String action) {
            super(action);
        }
    }
}

package com.alrivik.feature.study.main.camera;

import androidx.annotation.NonNull;

/**
 * Tells the study camera session which mode its window runs in, so the session can set the camera
 * up for it. The window picks one of the providers below from its config.
 */
public interface IStudyCameraConfigProvider {

    String MODE_DEFAULT = "default";
    String MODE_STUDY = "study";
    String MODE_PAPER = "paper";

    /** One of MODE_DEFAULT, MODE_STUDY or MODE_PAPER. */
    @NonNull
    String getCameraMode();

    /** The camera of a window in study mode. */
    class StudyModeConfigProvider implements IStudyCameraConfigProvider {
        @NonNull
        @Override
        public String getCameraMode() {
            return MODE_STUDY;
        }
    }

    /** The camera of a window in paper mode. */
    class PaperModeConfigProvider implements IStudyCameraConfigProvider {
        @NonNull
        @Override
        public String getCameraMode() {
            return MODE_PAPER;
        }
    }

    /** The camera of any other window. */
    class DefaultConfigProvider implements IStudyCameraConfigProvider {
        @NonNull
        @Override
        public String getCameraMode() {
            return MODE_DEFAULT;
        }
    }
}

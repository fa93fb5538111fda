package com.alrivik.feature.study.main;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

/** Keys of the extras the paint (eraser) window is opened with. */
public final class PaintKeys {

    /** The edit mode of the paint window ("normal" by default). */
    public static final ConfigKey<String> EDIT_MODE = ConfigKey.of("study.paint.edit_mode", String.class);

    private PaintKeys() {
    }
}

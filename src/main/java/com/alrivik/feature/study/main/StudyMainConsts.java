package com.alrivik.feature.study.main;

import com.alrivik.feature.study.main.config.Config.ConfigKey;

/** Keys the study windows pass to the edit window they open. */
public final class StudyMainConsts {

    /** Where the pictures to edit come from ("normal" for the camera's own). */
    public static final ConfigKey<String> KEY_EDIT_SOURCE = ConfigKey.of("study.edit.source", String.class);

    private StudyMainConsts() {
    }
}

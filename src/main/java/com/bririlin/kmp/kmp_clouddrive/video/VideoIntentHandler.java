/*
 * Callback for acting on a VideoIntent; callers must pass a non-null intent, and nothing is
 * returned.
 */
package com.bririlin.kmp.kmp_clouddrive.video;

import com.bririlin.kmp.kmp_clouddrive.base.model.VideoIntent;

import org.jetbrains.annotations.NotNull;

public interface VideoIntentHandler {
    void handleIntent(@NotNull VideoIntent videoIntent);
}

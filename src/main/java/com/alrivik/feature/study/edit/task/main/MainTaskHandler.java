package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.testpaper.model.BaseImageInfo;

/**
 * The main handler of a capture session's images: it drops images, starts the session over and
 * opens the result window.
 *
 * @param <T> the image info of the session
 */
public interface MainTaskHandler<T extends BaseImageInfo> {
    /** Opens the window with the session's results. */
    void openResultWindow();

    /** Drops every image and starts a new session. */
    void resetSession();

    /** Drops one image and its task. */
    void removeImage(@NonNull BaseImageInfo image);
}

package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;

import java.util.Map;

import app.camera.viewmodel.ChatContext2;

/**
 * Keeps how many pictures a multi-shot has taken in the camera context's params, where the
 * window's stats and the result page read it.
 */
public final class TakePicCountHelper {

    /** The key of the count in the camera context's params. */
    public static final String KEY_TAKE_PIC_COUNT = "take_pic_count";

    private TakePicCountHelper() {
    }

    /** Records the number of pictures taken so far; a negative count is kept as 0. */
    public static void update(@NonNull ChatContext2 viewModelProvider, int count) {
        Map<String, Object> params = viewModelProvider.getParams();
        if (params != null) {
            params.put(KEY_TAKE_PIC_COUNT, Math.max(0, count));
        }
    }
}

package com.alrivik.feature.study.main.detector.image;

import android.webkit.ValueCallback;

import com.ucweb.common.util.thread.ThreadManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Joins a batch of pictures into one long picture off the main thread (see
 * {@link LongImageMerger}) and tells the callback on the main thread the saved picture's path, or
 * null when nothing could be joined.
 */
public final class ImageBatchLoader {

    public static final ImageBatchLoader INSTANCE = new ImageBatchLoader();

    private ImageBatchLoader() {
    }

    public void load(List<String> paths, ValueCallback<String> callback, boolean horizontal, int minSide, int size, int maxCount) {
        final List<String> batch = paths == null ? new ArrayList<>() : new ArrayList<>(paths);
        ThreadManager.execute(() -> {
            String path = LongImageMerger.INSTANCE.merge(batch, horizontal, minSide, size, maxCount, null);
            if (callback != null) {
                ThreadManager.post(2, () -> callback.onReceiveValue(path));
            }
        });
    }
}

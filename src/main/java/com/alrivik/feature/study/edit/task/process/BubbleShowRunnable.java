package com.alrivik.feature.study.edit.task.process;

import com.alrivik.feature.study.edit.CyleRioWindowManager;

import java.util.List;

/**
 * The check before a recognition of several images starts: more images than one recognition takes
 * (CyleRioWindowManager.MAX_OCR_COUNT) stop it, and the caller shows the limit toast.
 */
public final class BubbleShowRunnable {

    private BubbleShowRunnable() {
    }

    public static boolean shouldIntercept(List<?> items) {
        return items != null && items.size() > CyleRioWindowManager.MAX_OCR_COUNT;
    }
}

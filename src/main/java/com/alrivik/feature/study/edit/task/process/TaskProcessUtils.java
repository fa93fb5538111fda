package com.alrivik.feature.study.edit.task.process;

import androidx.annotation.Nullable;

import java.util.List;

import algorithm.AlgorithmResult2;

/**
 * Checks on the processing of the pages of a crop window.
 */
public final class TaskProcessUtils {

    private TaskProcessUtils() {
    }

    /**
     * Whether every page's detection has finished, that is every page has the source points the
     * detection found. An empty or null list has nothing pending.
     */
    public static boolean isAllFinished(@Nullable List<AlgorithmResult2> pages) {
        if (pages == null) {
            return true;
        }
        for (AlgorithmResult2 page : pages) {
            if (page != null && page.getSrcPoints() == null) {
                return false;
            }
        }
        return true;
    }
}

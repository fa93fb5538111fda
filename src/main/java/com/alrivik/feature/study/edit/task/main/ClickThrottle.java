package com.alrivik.feature.study.edit.task.main;

import java.util.ArrayList;
import java.util.List;

import algorithm.AlgorithmResult2;

/**
 * Helpers over the shot results the photo list keeps.
 */
final class ClickThrottle {

    private ClickThrottle() {
    }

    /** The image path of each result, in order; a null result gives no entry. */
    static List<String> getImagePaths(List<AlgorithmResult2> results) {
        List<String> paths = new ArrayList<>();
        for (AlgorithmResult2 result : results) {
            if (result != null) {
                paths.add(result.getImagePath());
            }
        }
        return paths;
    }
}

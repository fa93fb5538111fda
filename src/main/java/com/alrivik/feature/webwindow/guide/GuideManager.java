package com.alrivik.feature.webwindow.guide;

import java.util.HashSet;
import java.util.Set;

/**
 * The guides (tips) of one window: each guide, by key, shows at most once while the window lives.
 */
public class GuideManager {

    private final Set<String> shownGuides = new HashSet<>();

    /** Whether the guide of key may still show; marks it shown when it may. */
    public boolean tryShow(String key) {
        if (key == null) {
            return false;
        }
        return shownGuides.add(key);
    }

    /** Whether the guide of key has shown. */
    public boolean isShown(String key) {
        return key != null && shownGuides.contains(key);
    }
}

package com.alrivik.feature.study.main.studytopic;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * How the camera was launched from a link: whether to skip the guide window and for which sub
 * tabs, the sub tab to open, whether to go straight on with a given image (take it as a question,
 * correct it, restore it) and that image's address and cache id.
 */
public class LaunchConfig {

    private final boolean skipGuideWindow;
    private final List<CameraSubTabID> skipGuideTabs;
    private final CameraSubTabID openTab;
    private final boolean openDirectly;
    private final String imageUrl;
    private final String imageCacheId;

    public LaunchConfig(boolean skipGuideWindow, List<CameraSubTabID> skipGuideTabs, CameraSubTabID openTab,
                        boolean openDirectly, String imageUrl, String imageCacheId) {
        this.skipGuideWindow = skipGuideWindow;
        this.skipGuideTabs = skipGuideTabs == null ? Collections.emptyList() : new ArrayList<>(skipGuideTabs);
        this.openTab = openTab;
        this.openDirectly = openDirectly;
        this.imageUrl = imageUrl;
        this.imageCacheId = imageCacheId;
    }

    /** Whether the guide window is skipped (for {@link #getTabIds()}). */
    public boolean isEnabled() {
        return skipGuideWindow;
    }

    /** The sub tabs whose guide is skipped. */
    public List<CameraSubTabID> getTabIds() {
        return skipGuideTabs;
    }

    /** The sub tab to open; null for the default one. */
    public CameraSubTabID getTabId() {
        return openTab;
    }

    /** Whether the given image is taken on at once, without the user shooting. */
    public boolean shouldLaunch() {
        return openDirectly;
    }

    public boolean isAutoControl() {
        return openDirectly;
    }

    public boolean isRestore() {
        return openDirectly;
    }

    /** The address of the given image. */
    public String getUrl() {
        return imageUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /** The cache id of the given image when it is already on the device. */
    public String getCacheId() {
        return imageCacheId;
    }

    public String getCacheKey() {
        return imageCacheId;
    }

    public String getLocalPath() {
        return imageCacheId;
    }
}

package com.alrivik.feature.study.main.paint.viewmodel;

import android.graphics.RectF;
import android.text.TextUtils;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import config.PageConfig;
import mask.ImageMaskResult;

/**
 * One page (one step) of the eraser: the image it shows (its path or cache key and its disk
 * path), the removal functions that made it ("|"-joined, such as "watermark_remover"), the
 * source image it was made from, its mask, the regions detected on it and the masks chosen from
 * them, the tab it was made on, and the page configs by type.
 */
public class PageItem {

    private final String id = UUID.randomUUID().toString();

    /** The image of the page: an address, a path or a cache key. */
    public String path;
    public String diskPath;
    /** The removal functions that made the page, "|"-joined; the first page has none. */
    public String tag;
    /** The image the page was made from. */
    public String sourcePath;
    public String sourceDiskPath;
    /** The original image and the result, for the export of a removal result. */
    public String originPath;
    public String resultPath;
    /** Whether the page is the result of a whole-page removal. */
    public boolean pageResult;
    /** Whether the page was edited by hand. */
    public boolean manualEdit;
    /** Whether the page came from the first removal of the session. */
    public boolean firstTime;

    private ImageMaskResult maskResult;
    private Map<String, ?> detectMap;
    private Set<String> maskIds;
    private boolean rich;
    private PaintViewModel.CheckedTab checkedTab;
    private final Map<String, PageConfig> configs = new HashMap<>();
    private final Set<String> selectedTypes = new HashSet<>();
    private String regionImage;
    private String regionMask;
    private RectF regionBounds;

    public PageItem(String path, String diskPath, String tag, String sourcePath, String sourceDiskPath) {
        this.path = path;
        this.diskPath = diskPath;
        this.tag = tag;
        this.sourcePath = sourcePath;
        this.sourceDiskPath = sourceDiskPath;
        this.originPath = sourcePath;
        this.resultPath = path;
    }

    public String getId() {
        return id;
    }

    public void setPath(String path) {
        this.path = path;
        this.resultPath = path;
    }

    public void setDiskPath(String diskPath) {
        this.diskPath = diskPath;
    }

    /** The removal functions that made the page, "|"-joined. */
    public String getFunction() {
        return tag;
    }

    public String getRemoveTypes() {
        return tag;
    }

    /** The removal functions that made the page, one by one. */
    public Set<String> getTypes() {
        if (TextUtils.isEmpty(tag)) {
            return Collections.emptySet();
        }
        Set<String> types = new LinkedHashSet<>();
        for (String type : tag.split("\\|")) {
            if (!type.isEmpty()) {
                types.add(type);
            }
        }
        return types;
    }

    public ImageMaskResult getMaskResult() {
        return maskResult;
    }

    public void setMaskResult(ImageMaskResult maskResult) {
        this.maskResult = maskResult;
    }

    /** The regions detected on the page by their ids; null when none were detected. */
    public Map<String, ?> getDetectMap() {
        return detectMap;
    }

    public void setDetectMap(Map<String, ?> detectMap) {
        this.detectMap = detectMap;
    }

    /** Whether the page has detected regions to offer. */
    public boolean isAvailable() {
        return detectMap != null && !detectMap.isEmpty();
    }

    /** The ids of the masks chosen on the page. */
    public Set<String> getMaskIds() {
        return maskIds;
    }

    public void setMaskIds(Set<String> maskIds) {
        this.maskIds = maskIds;
    }

    /** The ids of the painted objects to show with the page: its chosen masks. */
    public Set<String> getMaskInfo() {
        return maskIds == null ? Collections.emptySet() : maskIds;
    }

    /** Whether the page was detected in the rich (all object kinds) mode. */
    public boolean isRich() {
        return rich;
    }

    public void setRich(boolean rich) {
        this.rich = rich;
    }

    public PaintViewModel.CheckedTab getCheckedTab() {
        return checkedTab;
    }

    public void setCheckedTab(PaintViewModel.CheckedTab checkedTab) {
        this.checkedTab = checkedTab;
    }

    /** The page configs by removal type; changes go into this map. */
    public Map<String, PageConfig> getConfigs() {
        return configs;
    }

    /** The object types chosen on the page; changes go into this set. */
    public Set<String> getSelectedTypes() {
        return selectedTypes;
    }

    public String getRegionImage() {
        return regionImage;
    }

    public String getRegionMask() {
        return regionMask;
    }

    public RectF getRegionBounds() {
        return regionBounds;
    }

    /** The region a removal was made in: its image, its mask and its bounds in the page. */
    public void setRegion(String image, String mask, RectF bounds) {
        this.regionImage = image;
        this.regionMask = mask;
        this.regionBounds = bounds;
    }
}

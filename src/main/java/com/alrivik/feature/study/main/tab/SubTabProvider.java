package com.alrivik.feature.study.main.tab;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

/**
 * The requests of a camera sub tab together with the names its results are reported under: the
 * business name (by default the sub tab's unique id) and the result page's name.
 */
public abstract class SubTabProvider extends CameraSubTabRequest {

    public SubTabProvider(@NonNull CameraSubTabID subTabId, @Nullable String mode) {
        super(subTabId, mode);
    }

    /** The business the sub tab's requests and stats belong to. */
    public String getBizName() {
        return subTabId.getUniqueTabId();
    }

    /** The name of the sub tab's result page in the stats. */
    public String getPageName() {
        return "page_camera_" + subTabId.getUniqueTabId();
    }
}

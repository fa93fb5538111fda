package com.alrivik.feature.study.main.universal.result;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alrivik.feature.study.home.tab.CameraSubTabID;

/**
 * Reads the tools the universal result recommends. Each recommended item names a camera sub tab
 * (by its unique id or sub tab id); its key for the stats is that sub tab, its icon and labels are
 * the sub tab's. An item that names no sub tab is shown and counted as it is.
 */
public final class RecommendItemHelper {

    /** Icons carry labels of at most this many characters. */
    private static final int SHORT_LABEL_LENGTH = 4;

    private RecommendItemHelper() {
    }

    @Nullable
    private static CameraSubTabID find(@Nullable String item) {
        return TextUtils.isEmpty(item) ? null : CameraSubTabID.get(item);
    }

    /** The key the item is reported under; "" for no item. */
    @NonNull
    public static String getRecommendKey(@Nullable String item) {
        if (TextUtils.isEmpty(item)) {
            return "";
        }
        CameraSubTabID tab = find(item);
        return tab != null ? tab.getUniqueTabId() : item;
    }

    /** The icon of the item's tool, or null when it has none (it is then shown as a button). */
    @Nullable
    public static Integer getRecommendIconRes(@Nullable String item) {
        CameraSubTabID tab = find(item);
        if (tab == null || tab.getIcon() == 0) {
            return null;
        }
        return tab.getIcon();
    }

    /** The full name of the item's tool. */
    @NonNull
    public static String getFullLabel(@Nullable String item) {
        if (TextUtils.isEmpty(item)) {
            return "";
        }
        CameraSubTabID tab = find(item);
        return tab != null ? tab.getShowName() : item;
    }

    /** The name of the tool as it fits under its icon. */
    @NonNull
    public static String getShortLabel(@Nullable String item) {
        String label = getFullLabel(item);
        return label.length() > SHORT_LABEL_LENGTH ? label.substring(0, SHORT_LABEL_LENGTH) : label;
    }

    /** The tip of a single recommended tool: its full name. */
    @NonNull
    public static String getTipText(@Nullable String item) {
        return getFullLabel(item);
    }
}

package com.alrivik.feature.study.edit.view.filter;

import androidx.annotation.Nullable;

import com.alrivik.feature.study.edit.result.PaperImageType;

import cylerio.SurgeonTrackedInfo;

/**
 * One filter tab of the edit window. It is keyed by its paper image type; type, image type,
 * filter type and id all name that same value. The pay flags mark vip (paid) and svip filters,
 * and a svip filter may offer free uses (free cost). Setters return this for chaining.
 */
public class FilterItem {

    @PaperImageType
    private final int type;
    private String title;
    private String icon;
    private String iconUrl;
    private boolean isDefault;
    private boolean hidden;
    private boolean recommended;
    private boolean expandable;
    private boolean fixedFirst;
    private boolean vip;
    private boolean svip;
    private boolean freeCost;
    private String tabName;
    private String tabId;
    private String groupKey;
    private String groupName;
    private String pageType;
    private String badgeText;
    private String commodityId;
    private String commodityType;
    private SurgeonTrackedInfo trackInfo;
    private SurgeonTrackedInfo payTipsConfig;

    public FilterItem(@PaperImageType int type) {
        this.type = type;
    }

    @PaperImageType
    public int getType() {
        return type;
    }

    @PaperImageType
    public int getImageType() {
        return type;
    }

    @PaperImageType
    public int getFilterType() {
        return type;
    }

    public int getId() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return title;
    }

    public FilterItem setTitle(String title) {
        this.title = title;
        return this;
    }

    /** Icon path as the resource helper reads it (asset name or assets:// path). */
    @Nullable
    public String getIcon() {
        return icon;
    }

    public FilterItem setIcon(String icon) {
        this.icon = icon;
        return this;
    }

    /** Icon as an image uri; falls back to the icon path. */
    @Nullable
    public String getImageUri() {
        return iconUrl != null ? iconUrl : icon;
    }

    public FilterItem setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
        return this;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public FilterItem setDefault(boolean isDefault) {
        this.isDefault = isDefault;
        return this;
    }

    public boolean isHidden() {
        return hidden;
    }

    public boolean isVisible() {
        return !hidden;
    }

    public boolean isRecommended() {
        return recommended;
    }

    /** True for an item pinned at the start of the filter list, outside the scrolling part. */
    public boolean isFixedFirst() {
        return fixedFirst;
    }

    public FilterItem setFixedFirst(boolean fixedFirst) {
        this.fixedFirst = fixedFirst;
        return this;
    }

    public boolean isExpandable() {
        return expandable;
    }

    /** A vip filter is a paid one. */
    public boolean isVipFilter() {
        return vip;
    }

    public boolean isPay() {
        return vip;
    }

    public boolean isPaid() {
        return vip;
    }

    public boolean isSvipFilter() {
        return svip;
    }

    public boolean isSvipFeature() {
        return svip;
    }

    public boolean hasFreeCost() {
        return freeCost;
    }

    public boolean isFreeCostEnabled() {
        return freeCost;
    }

    public boolean supportsFreeCost() {
        return freeCost;
    }

    public String getTab() {
        return tabName;
    }

    public String getTabName() {
        return tabName;
    }

    public String getTabId() {
        return tabId;
    }

    public String getGroupKey() {
        return groupKey;
    }

    public String getGroupName() {
        return groupName;
    }

    public String getPageType() {
        return pageType;
    }

    @Nullable
    public String getBadgeText() {
        return badgeText;
    }

    public String getCommodityId() {
        return commodityId;
    }

    public String getCommodityType() {
        return commodityType;
    }

    /** Show record counted each time the item is clicked; null when not tracked. */
    @Nullable
    public SurgeonTrackedInfo getTrackInfo() {
        return trackInfo;
    }

    /** Pay tip shown when the item is selected; null when there is none. */
    @Nullable
    public SurgeonTrackedInfo getPayTipsConfig() {
        return payTipsConfig;
    }
}

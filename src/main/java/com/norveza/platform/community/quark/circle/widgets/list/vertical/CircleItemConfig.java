/*
 * Holds display settings for items in the vertical circle list, which VerticalCircleListWidget
 * passes to each view holder factory and CircleInfoViewHolder applies once through bindConfig when
 * the holder is created. Every setter stores its argument unchanged and returns this, so settings
 * can be chained in one expression; nothing is checked or derived.
 */
package com.norveza.platform.community.quark.circle.widgets.list.vertical;

import circle.CircleEnterStatusCacheHelper;

public class CircleItemConfig {

    /**
     * A marker type with no methods, so any object implementing it can be stored as the tag.
     */
    public interface CircleItemTag {
    }

    private CircleEnterStatusCacheHelper payload;

    /**
     * Boxed Integer rather than int, so this and the next two ids stay null until set and a reader
     * must handle null.
     */
    private Integer colorId;

    private Integer iconId;

    private Integer labelId;

    private CircleItemTag tag;

    /**
     * Starts at 0; the boolean fields start false and the object fields null.
     */
    private int style = 0;

    private String title;

    private boolean highlighted;

    private boolean clickable;

    public CircleEnterStatusCacheHelper getPayload() {
        return payload;
    }

    public CircleItemTag getTag() {
        return tag;
    }

    public Integer getColorId() {
        return colorId;
    }

    public Integer getIconId() {
        return iconId;
    }

    public Integer getLabelId() {
        return labelId;
    }

    public int getStyle() {
        return style;
    }

    public String getTitle() {
        return title;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    public boolean isClickable() {
        return clickable;
    }

    /**
     * Setters return the same instance, for example new
     * CircleItemConfig().setTitle(t).setClickable(true).
     */
    public CircleItemConfig setPayload(CircleEnterStatusCacheHelper payload) {
        this.payload = payload;
        return this;
    }

    public CircleItemConfig setColorId(Integer colorId) {
        this.colorId = colorId;
        return this;
    }

    public CircleItemConfig setIconId(Integer iconId) {
        this.iconId = iconId;
        return this;
    }

    public CircleItemConfig setLabelId(Integer labelId) {
        this.labelId = labelId;
        return this;
    }

    public CircleItemConfig setTag(CircleItemTag tag) {
        this.tag = tag;
        return this;
    }

    public CircleItemConfig setHighlighted(boolean highlighted) {
        this.highlighted = highlighted;
        return this;
    }

    public CircleItemConfig setStyle(int style) {
        this.style = style;
        return this;
    }

    public CircleItemConfig setTitle(String title) {
        this.title = title;
        return this;
    }

    public CircleItemConfig setClickable(boolean clickable) {
        this.clickable = clickable;
        return this;
    }
}

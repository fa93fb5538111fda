package com.norveza.platform.community.quark.circle.widgets.list.vertical;

import circle.CircleEnterStatusCacheHelper;

/**
 * Row options a page sets on its circle list beyond the shared item config: the circle icon's
 * size and corner radius (px), how many lines the description may take, whether the join button
 * shows, the page name the rows' stats go under, the helper that caches whether the user entered
 * a circle and the listener of the rows' actions. Setters return this so calls can be chained.
 */
public class CircleItemViewCustomParams extends CircleItemConfig {

    /** Hears the actions taken on a row (join, enter); a page that wants none passes a no-op one. */
    public interface ActionListener {
    }

    private int iconWidth;
    private int iconHeight;
    private int iconRadius;
    private int descMaxLines;
    private boolean showJoinButton;
    private String statPageName;
    private CircleEnterStatusCacheHelper circleEnterStatusCacheHelper;
    private ActionListener actionListener;

    public int getIconWidth() {
        return iconWidth;
    }

    public CircleItemViewCustomParams setIconWidth(int iconWidth) {
        this.iconWidth = iconWidth;
        return this;
    }

    public int getIconHeight() {
        return iconHeight;
    }

    public CircleItemViewCustomParams setIconHeight(int iconHeight) {
        this.iconHeight = iconHeight;
        return this;
    }

    public int getIconRadius() {
        return iconRadius;
    }

    public CircleItemViewCustomParams setIconRadius(int iconRadius) {
        this.iconRadius = iconRadius;
        return this;
    }

    public int getDescMaxLines() {
        return descMaxLines;
    }

    public CircleItemViewCustomParams setDescMaxLines(int descMaxLines) {
        this.descMaxLines = descMaxLines;
        return this;
    }

    public boolean isShowJoinButton() {
        return showJoinButton;
    }

    public CircleItemViewCustomParams setShowJoinButton(boolean showJoinButton) {
        this.showJoinButton = showJoinButton;
        return this;
    }

    public String getStatPageName() {
        return statPageName;
    }

    public CircleItemViewCustomParams setStatPageName(String statPageName) {
        this.statPageName = statPageName;
        return this;
    }

    public CircleEnterStatusCacheHelper getCircleEnterStatusCacheHelper() {
        return circleEnterStatusCacheHelper;
    }

    public CircleItemViewCustomParams setCircleEnterStatusCacheHelper(CircleEnterStatusCacheHelper helper) {
        this.circleEnterStatusCacheHelper = helper;
        return this;
    }

    public ActionListener getActionListener() {
        return actionListener;
    }

    public CircleItemViewCustomParams setActionListener(ActionListener actionListener) {
        this.actionListener = actionListener;
        return this;
    }
}

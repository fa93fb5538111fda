package com.norveza.platform.community.quark.post.detail.widget;

/**
 * Listener told when a detail widget asks to refresh.
 */
public interface DetailWidgetListener {
    void onRefresh();
}

/*
 * Callbacks that the highlight panel sends to its host: the panel being dismissed, segment play,
 * click and share, keyword selection, and loading state.
 */
package com.alrivik.feature.player.ui.view.highlight.panel;

import org.jetbrains.annotations.NotNull;

public interface HighlightPanelListener {
    /**
     * 面板已消失
     */
    void onPanelDismissed();

    /**
     * 片段播放
     */
    void onSegmentPlayed(@NotNull String segmentId);

    /**
     * 片段点击
     */
    void onSegmentClicked(@NotNull String stemId);

    /**
     * 关键词选中
     */
    void onKeywordSelected(@NotNull String keyword);

    /**
     * 片段分享
     */
    void onSegmentShared(@NotNull String stemId);

    void onLoadingChanged(boolean flag);
}

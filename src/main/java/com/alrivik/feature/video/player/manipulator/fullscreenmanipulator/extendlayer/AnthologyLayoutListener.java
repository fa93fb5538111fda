/*
 * Layout listener for VideoAnthologyHorizonLayout that keeps a reference to its
 * VideoAnthologyPanel and declares no methods of its own.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import com.alrivik.feature.video.player.view.anthology.VideoAnthologyHorizonLayout;

public final class AnthologyLayoutListener implements VideoAnthologyHorizonLayout.LayoutListener {
    // 外部类引用
    public final VideoAnthologyPanel panel;

    // 构造函数，传入外部类的实例
    public AnthologyLayoutListener(VideoAnthologyPanel panel) {
        this.panel = panel;
    }
}

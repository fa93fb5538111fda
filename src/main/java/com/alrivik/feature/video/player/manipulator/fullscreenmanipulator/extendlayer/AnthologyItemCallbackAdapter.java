/*
 * Binds an AnthologyItemAdapter callback to one VideoAnthologyPanel; it only holds the panel
 * reference and adds no methods of its own.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import anthology.AnthologyItemAdapter;

public final class AnthologyItemCallbackAdapter implements AnthologyItemAdapter.Callback {
    // 外部类引用
    public final VideoAnthologyPanel panel;

    // 构造函数，传入外部类的实例
    public AnthologyItemCallbackAdapter(VideoAnthologyPanel panel) {
        this.panel = panel;
    }
}

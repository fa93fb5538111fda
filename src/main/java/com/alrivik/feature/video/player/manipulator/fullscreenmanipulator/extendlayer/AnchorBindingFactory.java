/*
 * Lazily supplies a VideoSetAnchorPanel.PanelBinding for the stored panel; each invoke call builds
 * a new binding around that same panel.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import kotlin.jvm.functions.Function0;

public final class AnchorBindingFactory implements Function0 {
    // 外部类引用
    public final VideoSetAnchorPanel panel;

    // 构造函数，传入外部类的实例
    public AnchorBindingFactory(VideoSetAnchorPanel panel) {
        // Kept for the factory's lifetime and handed to every binding it creates.
        this.panel = panel;
    }

    @Override  // kotlin.jvm.functions.Function0
    public final Object invoke() {
        int i = VideoSetAnchorPanel.sClassInit;
        return new VideoSetAnchorPanel.PanelBinding(panel);
    }
}

/*
 * Hide listener that clears the panel's showing flag through VideoAnthologyPanel.setShowing when
 * onHidden fires for that panel.
 */
package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

class AnthologyHideTaskAlt extends anthology.HideListener {
    // 外部类引用
    final VideoAnthologyPanel panel;

    // 构造函数，传入外部类的实例
    AnthologyHideTaskAlt(VideoAnthologyPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onHidden() {
        VideoAnthologyPanel.setShowing(panel, false);
    }
}

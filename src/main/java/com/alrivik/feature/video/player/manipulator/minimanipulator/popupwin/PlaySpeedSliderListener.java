/*
 * Relays events from VideoPlaySpeedPanel's slider through the panel's static accessors. Starting a
 * drag notifies the observer, intermediate levels only update the panel's speed statistics, and a
 * confirmed level is sent as a speed change. Level changes and confirmations are both ignored
 * while the panel marks speed as not selectable.
 */
package com.alrivik.feature.video.player.manipulator.minimanipulator.popupwin;

import message.MessageBundle;

import com.alrivik.feature.video.player.view.playspeed.PlaySpeedUtils;

import di2.LevelChangeListener;

class PlaySpeedSliderListener implements LevelChangeListener {

    final VideoPlaySpeedPanel panel;

    PlaySpeedSliderListener(VideoPlaySpeedPanel panel) {
        this.panel = panel;
    }

    @Override
    public void onLevelStart(int level) {
        VideoPlaySpeedPanel.getObserver(panel).handleMessage(21017, null, null);
    }

    @Override
    public void onLevelChanged(int level) {
        if (!VideoPlaySpeedPanel.isSpeedSelectable(panel)) {
            return;
        }
        // Only records the level's speed and the "slide" source; playback changes only on
        // confirmation.
        VideoPlaySpeedPanel.getSpeedStatData2(panel).speed = PlaySpeedUtils.speedFromIndex(level);
        VideoPlaySpeedPanel.getSpeedStatData2(panel).source = "slide";
    }

    @Override
    public void onLevelConfirmed(int level, boolean fromUser) {
        // Levels not confirmed by the user are not applied.
        if (!fromUser) {
            return;
        }
        if (!VideoPlaySpeedPanel.isSpeedSelectable(panel)) {
            return;
        }

        MessageBundle bundle = MessageBundle.obtain();
        bundle.put(16, PlaySpeedUtils.speedFromIndex(level));
        bundle.put(17, "dialog");
        bundle.put(45, Boolean.TRUE);
        VideoPlaySpeedPanel.getObserver(panel).handleMessage(10209, bundle, null);
    }
}

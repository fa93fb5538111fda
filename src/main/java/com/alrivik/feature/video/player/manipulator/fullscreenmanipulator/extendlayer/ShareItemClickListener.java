package com.alrivik.feature.video.player.manipulator.fullscreenmanipulator.extendlayer;

import android.view.View;
import android.widget.AdapterView;

/**
 * Hands a grid tap to the panel's click listener. The tapped view takes the item's ViewId id
 * (the adapter's item id), so the listener can tell the share targets apart. The listener
 * must be set with setClickListener before any tap.
 */
class ShareItemClickListener implements AdapterView.OnItemClickListener {
    final VideoSharePanel panel;

    ShareItemClickListener(VideoSharePanel panel) {
        this.panel = panel;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        view.setId((int) id);
        VideoSharePanel.getClickListener(panel).onClick(view);
    }
}

/*
 * Process-wide singleton holding video effect items, created lazily through the holder class.
 * refresh takes the list from the effect controller and keeps the current list when that list is
 * null.
 */
package com.alrivik.feature.video.player;

import java.util.ArrayList;
import java.util.List;

import app.video.effect.VideoEffectController;
import app.video.effect.VideoItem;

public class VideoListManager {

    private List<VideoItem> items = new ArrayList<>();

    public static VideoListManager getInstance() {
        return InstanceHolder.getInstance();
    }

    public int getCount() {
        return items.size();
    }

    public String getItemTitle(int index) {
        // Only indices at or past the size fall back to an empty title: with three items, index 3
        // gives "".
        if (index < items.size()) {
            return items.get(index).name;
        }
        return "";
    }

    public void refresh() {
        List<VideoItem> items = VideoEffectController.getShared().getEffectList();
        if (items != null) {
            this.items = items;
        }
    }

    private static final class InstanceHolder {
        private static final VideoListManager INSTANCE = new VideoListManager();

        static VideoListManager getInstance()  {
            return INSTANCE;
        }
    }

}

/*
 * Per-item click handler for a round option view: each instance keeps the index it was built with
 * and, on a debounced click, has the owner select that index.
 */
package com.talvovex.wellevex2.tab.video.option;

import android.view.View;

import app.ui.view.DebouncedClickListenerBase;

public final class VideoRoundOptionClickListener extends DebouncedClickListenerBase {

    final VideoRoundOptionBaseView owner;

    final int index;

    VideoRoundOptionClickListener(VideoRoundOptionBaseView owner, int index) {
        super(true, 0L);
        this.owner = owner;
        this.index = index;
    }

    @Override
    public void onDebouncedClick(View view) {
        this.owner.selectIndex(this.index);
    }
}

/*
 * Binds one item id to a one-argument callback, so a click on the view passes that fixed id to the
 * callback; the view itself is not used.
 */
package com.alrivik.feature.player.panel.video;

import android.view.View;

import functional.Callback2;

public final class AnthologyItemClickListener implements View.OnClickListener {
    public final Callback2 callback;
    /**
     * Set at construction and never changed, so each item needs its own listener instance.
     */
    public final String itemId;

    public AnthologyItemClickListener(Callback2 callback, String itemId) {
        this.callback = callback;
        this.itemId = itemId;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Callback2 onSeriesItemClick = this.callback;
        onSeriesItemClick.invoke(this.itemId);
    }
}

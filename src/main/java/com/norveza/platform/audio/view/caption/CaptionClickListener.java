/*
 * Click handler for caption views that looks up the owning adapter's callback at click time and
 * runs it, so a click does nothing while that callback is null.
 */
package com.norveza.platform.audio.view.caption;

import android.view.View;

/**
 * CaptionAdapter 字幕点击监听
 */
final class CaptionClickListener implements View.OnClickListener {
    final CaptionAdapter owner;

    CaptionClickListener(CaptionAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Read on each click rather than stored in the constructor, so the adapter can replace the
        // callback after this listener is attached.
        Runnable callback = CaptionAdapter.getCallback(owner);
        if (callback != null) {
            callback.run();
        }
    }
}

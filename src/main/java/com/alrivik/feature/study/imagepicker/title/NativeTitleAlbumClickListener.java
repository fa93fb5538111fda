/*
 * Forwards a click on NativeChatImagePickerTitleBar's album area to the bar's
 * getOnAblumClickListener listener, passing getAblum as the view; a missing listener makes the
 * click a no-op.
 */
package com.alrivik.feature.study.imagepicker.title;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public final class NativeTitleAlbumClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;

    final NativeChatImagePickerTitleBar bar;

    NativeTitleAlbumClickListener(NativeChatImagePickerTitleBar bar) {
        super(500L);
        this.bar = bar;
    }

    @Override
    protected void onSafeClick(View v) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, v});
            return;
        }
        // The listener is read at click time, so one set on the bar after this object was created
        // is still used.
        View.OnClickListener leftClickListener = bar.getOnAblumClickListener();
        if (leftClickListener != null) {
            leftClickListener.onClick(bar.getAblum());
        }
    }
}

/*
 * Forwards a click on ImagePickerTopBar's album area to the bar's own album listener, passing the
 * bar's album view rather than the clicked view; nothing happens when no listener is set.
 */
package com.alrivik.feature.study.imagepicker.title;

import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

import listener.SafeClickListener;

public final class AlbumClickListener extends SafeClickListener {
    private static transient ISurgeon $surgeonFlag;
    final ImagePickerTopBar bar;

    AlbumClickListener(ImagePickerTopBar bar) {
        // Passes 500L to the SafeClickListener constructor, whereas AlphaGatedClickListener uses
        // the no-argument one.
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
        View.OnClickListener leftClickListener = bar.getOnAlbumClickListener();
        if (leftClickListener != null) {
            leftClickListener.onClick(bar.getAlbum());
        }
    }
}

/*
 * Glide listener for the single image view that uses the view's GenerateImageItemView to decide
 * whether a ready drawable is handed to the target. Load failures always fall through to Glide's
 * own handling, and both callbacks defer to the instrumentation hook first when it supports their
 * slot.
 */
package com.alrivik.chat_native.contentview.markdown.card.zaodian.ui;

import android.graphics.drawable.Drawable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.alrivik.chat_native.contentview.markdown.card.ui.GenerateImageItemView;

public final class MDZaoDianSingleImageLoadListener implements RequestListener<Drawable> {
    private static transient ISurgeon $surgeonFlag;
    final MDZaoDianGenSingleImageView singleView;

    MDZaoDianSingleImageLoadListener(MDZaoDianGenSingleImageView mDZaoDianGenSingleImageView) {
        this.singleView = mDZaoDianGenSingleImageView;
    }

    @Override // com.bumptech.glide.request.RequestListener
    public boolean onLoadFailed(GlideException glideException, Object model, Target target, boolean isFirstResource) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "1")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("1", new Object[]{this, glideException, model, target, Boolean.valueOf(isFirstResource)})).booleanValue();
        }
        // False keeps Glide's normal failure path, so the target still gets its failure callback.
        return false;
    }

    @Override // com.bumptech.glide.request.RequestListener
    public boolean onResourceReady(Drawable resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
        ISurgeon iSurgeon = $surgeonFlag;
        if (InstrumentAPI.support(iSurgeon, "2")) {
            return ((Boolean) iSurgeon.surgeon$dispatch("2", new Object[]{this, resource, model, target, dataSource, Boolean.valueOf(isFirstResource)})).booleanValue();
        }
        GenerateImageItemView generateImageItemView = this.singleView.itemView;
        // A missing item view means no check is possible, and Glide sets the image as usual.
        if (generateImageItemView == null) {
            return false;
        }
        // If the item view already shows an image, true marks the event as consumed and Glide does
        // not update the target with this drawable.
        if (generateImageItemView.getHasLoadImage()) {
            return true;
        }
        // The loading state is shown first, and then false lets Glide apply the new drawable.
        generateImageItemView.showLoading();
        return false;
    }
}

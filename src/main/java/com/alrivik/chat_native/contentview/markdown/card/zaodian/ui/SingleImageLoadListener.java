/*
 * Glide listener for a single-image view that tells Glide whether the view has already dealt with
 * a loaded drawable. Each callback first offers the call to the static hotfix hook under its
 * method id ("1" for failure, "2" for ready) and otherwise runs local logic. A failed load returns
 * false, leaving error handling to Glide. A ready resource returns true, meaning handled, only
 * when the view's image item says it has already loaded an image, and false otherwise.
 */
package com.alrivik.chat_native.contentview.markdown.card.zaodian.ui;

import android.graphics.drawable.Drawable;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public final class SingleImageLoadListener implements RequestListener<Drawable> {
    // Hotfix hook: when it supports a method id, the call is dispatched to it instead.
    private static transient ISurgeon $surgeonFlag;
    /**
     * Read on every ready callback; the listener keeps no other state.
     */
    final MDZaoDianGenSingleImageView singleImageView;

    SingleImageLoadListener(MDZaoDianGenSingleImageView view) {
        singleImageView = view;
    }

    @Override
    public boolean onLoadFailed(GlideException e, Object o, Target<Drawable> target, boolean b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            // The hook's result is unboxed as the handled flag, so a null from the hook would
            // throw.
            return (Boolean) surgeon.surgeon$dispatch("1", new Object[]{this, e, o, target, b});
        }
        return false;
    }

    @SuppressWarnings("all")
    @Override
    public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target, DataSource dataSource, boolean b) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            return (Boolean) surgeon.surgeon$dispatch("2", new Object[]{this, drawable, o, target, dataSource, b});
        }
        return GenSingleImageView_onResourceReady(drawable);
    }

    @SuppressWarnings("all")
    private boolean GenSingleImageView_onResourceReady(Drawable drawable) {
        // A null imageItemView gives false, so Glide delivers the drawable to the target; the
        // drawable argument is never read.
        if (singleImageView.imageItemView != null) {
            boolean hasLoadImage = singleImageView.imageItemView.getHasLoadImage();
            if (hasLoadImage) return true;
        }
        return false;
    }
}

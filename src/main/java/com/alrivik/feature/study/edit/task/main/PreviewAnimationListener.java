/*
 * Finishes the thumbnail animation of a TakePicImagePreview. When the animation ends and the
 * preview is not released, the picture shown in the rounded image is copied into the source image.
 * It is taken from a BitmapDrawable's bitmap, from a RoundedImageDrawable turned into a bitmap, or
 * else reloaded from the image path with Glide, and then the preview image is cleared. Ending and
 * cancelling both report to the preview's TakePicPreviewCallback. An end reports whether the
 * preview is still unreleased; a cancel always reports false.
 */
package com.alrivik.feature.study.edit.task.main;

import android.animation.Animator;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;

import glide.GlideRequestManager;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.alrivik.ui.widget.roundedimageview.RoundedImageDrawable;

import java.io.File;

public class PreviewAnimationListener implements Animator.AnimatorListener {
    private static transient ISurgeon $surgeonFlag;
    /**
     * Every callback reads and changes the preview only through TakePicImagePreview's static
     * accessors.
     */
    final TakePicImagePreview owner;

    PreviewAnimationListener(TakePicImagePreview owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        // Start and repeat only offer the event to surgeon$dispatch; nothing else happens here.
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animation});
        }
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, animation});
            return;
        }
        // A released preview skips both the copy and clearImage. The listener is still notified
        // below.
        if (!TakePicImagePreview.isReleased(owner)) {
            if (TakePicImagePreview.getSourceImage(owner) != null) {
                if (TakePicImagePreview.getRoundedImage(owner).getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable drawable = (BitmapDrawable) TakePicImagePreview.getRoundedImage(owner).getDrawable();
                    TakePicImagePreview.getSourceImage(owner).setImageBitmap(drawable.getBitmap());
                } else if (TakePicImagePreview.getRoundedImage(owner).getDrawable() instanceof RoundedImageDrawable) {
                    RoundedImageDrawable drawable = (RoundedImageDrawable) TakePicImagePreview.getRoundedImage(owner).getDrawable();
                    TakePicImagePreview.getSourceImage(owner).setImageBitmap(drawable.toBitmap());
                } else if (!TextUtils.isEmpty(TakePicImagePreview.getImagePath(owner))) {
                    ((GlideRequestManager) Glide.with(TakePicImagePreview.getContext(owner)))
                            .load(new File(TakePicImagePreview.getImagePath(owner)))
                            .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).
                            into(TakePicImagePreview.getSourceImage(owner));
                }
            }
            // Runs whenever the preview is not released, even if there is no source image to copy
            // into.
            TakePicImagePreview.clearImage(owner);
        }
        if (TakePicImagePreview.getListener(owner) != null) {
            TakePicPreviewCallback callback = (TakePicPreviewCallback) TakePicImagePreview.getListener(owner);
            TakePicPreviewView.onPreviewAnimationFinished(callback.previewView, callback.callback,
                    !TakePicImagePreview.isReleased(owner));
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, animation});
            return;
        }
        // A cancelled animation copies nothing: the preview is cleared and the callback gets
        // false, whatever the release state.
        TakePicImagePreview.clearImage(owner);
        if (TakePicImagePreview.getListener(owner) != null) {
            TakePicPreviewCallback callback = (TakePicPreviewCallback) TakePicImagePreview.getListener(owner);
            TakePicPreviewView.onPreviewAnimationFinished(callback.previewView, callback.callback, false);
        }
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, animation});
        }
    }
}

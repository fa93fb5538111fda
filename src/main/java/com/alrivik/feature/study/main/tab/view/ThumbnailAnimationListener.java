/*
 * Drives the two-image handoff of a split-menu thumbnail animation through the view held by the
 * given ThumbnailState. When the animation starts, the secondary thumbnail becomes visible. When
 * it ends or is cancelled, swapThumbnail hides the secondary, shows the main thumbnail and resets
 * both alphas. Only a normal end also moves the secondary's drawable onto the main thumbnail, so
 * after a cancel the main thumbnail keeps its previous image.
 */
package com.alrivik.feature.study.main.tab.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.alibaba.surgeon.bridge.ISurgeon;
import com.alibaba.surgeon.instrument.InstrumentAPI;

public class ThumbnailAnimationListener extends AnimatorListenerAdapter {
    private static transient ISurgeon $surgeonFlag;
    final SplitMenuThumbnailView.ThumbnailState state;

    ThumbnailAnimationListener(SplitMenuThumbnailView.ThumbnailState thumbnailState) {
        this.state = thumbnailState;
    }

    /**
     * Animator calls this two-argument overload from API 26 on; earlier platforms call only the
     * one-argument onAnimationStart, so this override does not run there.
     */
    @Override
    public void onAnimationStart(Animator animation, boolean isReverse) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "4")) {
            surgeon.surgeon$dispatch("4", new Object[]{this, animation, isReverse});
            return;
        }
        super.onAnimationStart(animation, isReverse);
        state.view.secondaryThumbnail.setVisibility(View.VISIBLE);
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "1")) {
            surgeon.surgeon$dispatch("1", new Object[]{this, animation});
            return;
        }
        super.onAnimationCancel(animation);
        swapThumbnail(false);
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "2")) {
            surgeon.surgeon$dispatch("2", new Object[]{this, animation});
            return;
        }
        super.onAnimationEnd(animation);
        swapThumbnail(true);
    }

    private void swapThumbnail(boolean swapBitmap) {
        ISurgeon surgeon = $surgeonFlag;
        if (InstrumentAPI.support(surgeon, "3")) {
            surgeon.surgeon$dispatch("3", new Object[]{this, swapBitmap});
            return;
        }
        state.view.secondaryThumbnail.setVisibility(View.INVISIBLE);
        state.view.thumbnailView.setVisibility(View.VISIBLE);
        if (swapBitmap) {
            // The drawable is read before the secondary is cleared, because setImageDrawable(null)
            // drops it from that view. Clearing first also keeps one drawable from being attached
            // to two views at once.
            Drawable drawable = state.view.secondaryThumbnail.getDrawable();
            state.view.secondaryThumbnail.setImageDrawable(null);
            state.view.thumbnailView.setImageDrawable(drawable);
            SplitMenuThumbnailView.ThumbnailState.setPendingBitmap(state,
                    SplitMenuThumbnailView.ThumbnailState.getPendingBitmap(state));
        }
        // Both alphas return to 1 on the cancel path and the end path, so a cancel in the middle
        // of a fade does not leave either view partly transparent.
        state.view.thumbnailView.setAlpha(1f);
        state.view.secondaryThumbnail.setAlpha(1f);
    }
}

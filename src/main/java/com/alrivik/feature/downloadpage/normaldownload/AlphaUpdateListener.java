/*
 * Copies each frame's value from a ValueAnimator onto the alpha of the page's RecyclerView, so an
 * animator wired to it fades the list.
 */
package com.alrivik.feature.downloadpage.normaldownload;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

class AlphaUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final DownloadPage mPage;

    AlphaUpdateListener(DownloadPage downloadPage) {
        this.mPage = downloadPage;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public void onAnimationUpdate(@NonNull ValueAnimator valueAnimator) {
        // The animator must produce Float values, as ofFloat does; any other value type makes this
        // cast throw ClassCastException.
        this.mPage.getRecyclerView().setAlpha(((Float) valueAnimator.getAnimatedValue()).floatValue());
    }
}

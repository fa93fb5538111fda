/*
 * One-shot layout listener that rounds all four corners of its image view with a 6dp radius on the
 * first layout change it sees, then unregisters itself.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget;

import android.widget.ImageView;

import com.alrivik.ui.resource.ResourceUtil;
import com.ucweb.common.util.ui.ViewHelper;

import util.DimenUtil;

public final class RoundCornerLayoutListener implements android.view.View.OnLayoutChangeListener {

    final ImageView imageView;

    RoundCornerLayoutListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLayoutChange(android.view.View view, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int g = ResourceUtil.sScreenDensity;
        int radius = DimenUtil.dpToPx(6);
        ImageView imageView = this.imageView;
        ViewHelper.setRoundCorner(imageView, radius, radius, radius, radius);
        // Unregistering after the first call keeps later layouts from reapplying the corners; the
        // removal only takes effect if the listener was added to this same image view.
        imageView.removeOnLayoutChangeListener(this);
    }
}

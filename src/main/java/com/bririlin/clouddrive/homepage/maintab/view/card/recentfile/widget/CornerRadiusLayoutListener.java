/*
 * One-shot layout listener: on the first layout change it rounds all four corners of the image
 * view to 6 dp, then unregisters itself.
 */
package com.bririlin.clouddrive.homepage.maintab.view.card.recentfile.widget;

import android.view.View;
import android.widget.ImageView;

import com.ucweb.common.util.ui.ViewHelper;

import util.DimenUtils;

/**
 * 为 ImageView 设置圆角的布局变化监听器
 */
public final class CornerRadiusLayoutListener implements View.OnLayoutChangeListener {

    final ImageView imageView;

    CornerRadiusLayoutListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onLayoutChange(View view, int left, int top, int right, int bottom,
                               int oldLeft, int oldTop, int oldRight, int oldBottom) {
        int corner = DimenUtils.dpToPx(6);
        ViewHelper.setRoundCorner(imageView, corner, corner, corner, corner);
        // Removing itself stops later layout passes from reapplying the corners. The removal only
        // takes effect if this listener was added to this same imageView.
        imageView.removeOnLayoutChangeListener(this);
    }
}

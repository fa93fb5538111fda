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
    public void onLayoutChange(android.view.View view, int i, int i2, int i3, int i4, int i5, int i6, int i7, int i8) {
        int g = ResourceUtil.sScreenDensity;
        int a = DimenUtil.dpToPx(6);
        ImageView imageView = this.imageView;
        ViewHelper.setRoundCorner(imageView, a, a, a, a);
        imageView.removeOnLayoutChangeListener(this);
    }
}

/*
 * Rounds the corners of a RoundCornerImageView to 12 dp once layout first gives it a nonzero size.
 * It then detaches itself, so later layout passes leave the corner alone.
 */
package com.alrivik.feature.study.shortcut.desktop;

import android.view.View;

import com.alrivik.feature.tinyapp.ad.widget.RoundCornerImageView;
import com.alrivik.ui.resource.ResourceUtil;

import util.DimenUtil;

public class CornerSetupListener implements View.OnLayoutChangeListener {

    final RoundCornerImageView cardView;

    CornerSetupListener(ShortcutPromoDialog dialog, RoundCornerImageView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
        // Layout can fire before the view is measured, and a zero width or height means it is not
        // sized yet, so the listener stays attached and waits.
        if (cardView.getMeasuredHeight() > 0 && cardView.getMeasuredWidth() > 0) {
            int densityState = ResourceUtil.sDensityState;

            cardView.setCorner(DimenUtil.dpToPx(12f));
            cardView.removeOnLayoutChangeListener(this);
        }
    }
}

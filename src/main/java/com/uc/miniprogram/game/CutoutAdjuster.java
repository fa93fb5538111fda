/*
 * Runnable that moves the window's top menu down by the cutout's safe top inset, posted to the
 * menu view by MiniProgramWindow.adaptCutoutPhone.
 */
package com.uc.miniprogram.game;

import android.widget.FrameLayout;

import androidx.core.view.DisplayCutoutCompat;

import util.GameLog;
import util.UiUtils;

class CutoutAdjuster implements Runnable {

    final MiniProgramWindow window;
    final DisplayCutoutCompat cutout;

    CutoutAdjuster(MiniProgramWindow window, DisplayCutoutCompat cutout) {
        this.window = window;
        this.cutout = cutout;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) window.topMenuView.getLayoutParams();
        int safeInsetTop = cutout.getSafeInsetTop();
        // The base matches the 6dp margin set in the MiniProgramWindow constructor; for example,
        // if dpToPx(6) returns 18 and the inset is 80, topMargin becomes 98.
        layoutParams.topMargin = UiUtils.dpToPx(6) + safeInsetTop;
        GameLog.debug("adapterTopCutoutHeight topMargin=" + layoutParams.topMargin + "safeInsetTop=" + safeInsetTop);
        // Setting the params again makes the view lay out with the new margin.
        window.topMenuView.setLayoutParams(layoutParams);
    }
}

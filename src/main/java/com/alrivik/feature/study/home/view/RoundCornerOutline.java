/*
 * Gives a view an outline covering its full current size with 20dp rounded corners, so clipping to
 * the outline rounds its content.
 */
package com.alrivik.feature.study.home.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import util.DimenUtil;

public class RoundCornerOutline extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
            DimenUtil.dpToPx(20));
    }
}

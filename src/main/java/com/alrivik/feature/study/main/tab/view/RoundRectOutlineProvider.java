/*
 * Gives any view an outline covering its full current bounds with 8dp rounded corners, used with
 * clipToOutline for rounded clipping.
 */
package com.alrivik.feature.study.main.tab.view;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

import util.DimenUtil;

public class RoundRectOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        // 设置圆角矩形
        outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DimenUtil.dpToPx(8.0F));
    }
}

/*
 * Operations a floating ball view offers: show or hide, count and count visibility, ball style,
 * and reading back showing state, context and bar style.
 */
package com.alrivik.feature.clouddrive.sniffer.floatball;

import android.content.Context;

import mvp.BaseShareListener;

public interface SniffFloatView extends BaseShareListener {
    void show();

    void hide();

    void setFloatBallCount(int count);

    void setFloatBallStyle(SniffFloatBall.BallStyle style);

    boolean isShowing();

    void setCountTextVisibility(int visibility);

    Context getContext();

    IBaseFloatPageView.FloatBarStyle getFloatBarStyle();
}

/*
 * Ties an empty view's animation and skin registration to its attachment. Attach starts the
 * animation, registers the theme listener and applies the current theme; detach unregisters the
 * listener.
 */
package com.uc.application.novel.framework;

import android.content.Context;
import android.view.View;

import b60.SkinAware;

import com.norveza.platform.skin.SkinHelper;
import com.alrivik.ui.emptyview.LottieEmptyView;

/**
 * 视图附加到窗口监听器
 */
class EmptyViewAttachListener implements View.OnAttachStateChangeListener {
    final LottieEmptyView emptyView;
    final Context context;
    final SkinAware themeListener;

    EmptyViewAttachListener(NovelEmptyViewProvider owner, LottieEmptyView emptyView, Context context, SkinAware themeListener) {
        this.emptyView = emptyView;
        this.context = context;
        this.themeListener = themeListener;
    }

    @Override
    public void onViewAttachedToWindow(View v) {
        emptyView.playAnimation();
        SkinHelper.registerSkinListener(context, themeListener);
        themeListener.onSkinChanged();
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        // Only the skin listener is unregistered on detach.
        SkinHelper.unregisterSkinListener(context, themeListener);
    }
}

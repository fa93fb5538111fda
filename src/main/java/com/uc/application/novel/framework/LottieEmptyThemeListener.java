/*
 * Skin listener that refreshes one LottieEmptyView's theme. The error view built by
 * NovelEmptyViewProvider registers it while attached.
 */
package com.uc.application.novel.framework;

import android.content.Context;

import b60.SkinAware;

import com.alrivik.ui.emptyview.LottieEmptyView;

/**
 * LottieEmptyView主题监听器
 */
public final class LottieEmptyThemeListener implements SkinAware {
    public final NovelEmptyViewProvider owner;
    public final LottieEmptyView emptyView;
    public final Context context;

    public LottieEmptyThemeListener(NovelEmptyViewProvider owner, LottieEmptyView emptyView, Context context) {
        this.owner = owner;
        this.emptyView = emptyView;
        this.context = context;
    }

    /**
     * Runs on each skin switch while registered, and once right after attach.
     */
    @Override
    public final void onSkinChanged() {
        emptyView.updateTheme();
    }
}

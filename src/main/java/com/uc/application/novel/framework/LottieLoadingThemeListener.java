/*
 * Skin listener that refreshes the theme of the loading LottieEmptyView. NovelEmptyViewProvider
 * registers it only while that view is attached.
 */
package com.uc.application.novel.framework;

import android.content.Context;

import b60.SkinAware;

import com.alrivik.ui.emptyview.LottieEmptyView;

/**
 * 加载中 LottieEmptyView 主题监听器
 */
public final class LottieLoadingThemeListener implements SkinAware {
    public final NovelEmptyViewProvider owner;
    public final LottieEmptyView emptyView;
    public final Context context;

    public LottieLoadingThemeListener(NovelEmptyViewProvider owner, LottieEmptyView emptyView, Context context) {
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

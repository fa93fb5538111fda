/*
 * Draws a full-size frame layer whose background follows the reader's background colour. The
 * constructor stores none of its host or controller arguments.
 */
package com.uc.application.novel.readerbusiness.ui.widget;

import android.content.Context;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.norveza.novel.platform.reader.ReaderColors;

import overlayconfig.OverlayConfig;

import reader.business.ReaderBusinessController;
import reader.business.ReaderWindowHost;

import locator.ServiceLocator;

import skinevent.SkinChangeListener;

/**
 * 阅读器遮罩视图，注册主题回调后随之更新背景颜色。
 */
public class NovelDynamicOverlayView extends FrameLayout implements SkinChangeListener {

    public NovelDynamicOverlayView(@NonNull Context context, ReaderWindowHost readerWindowHost, ReaderBusinessController reader) {
        super(context);
        final int overlayStyle = OverlayConfig.overlayStyle;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered only while attached, so skin updates reach only a view that is on screen.
        ServiceLocator.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ServiceLocator.unregister(this);
    }

    @Override
    public void onSkinUpdate(String s, boolean isNightMode) {
        // Both arguments are ignored; the colour comes from ReaderColors, so the background stays
        // unset until the first update.
        this.setBackgroundColor(ReaderColors.getBackgroundColor());
    }
}

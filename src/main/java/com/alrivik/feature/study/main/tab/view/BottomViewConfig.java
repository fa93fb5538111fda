package com.alrivik.feature.study.main.tab.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.ChatContext2;

/**
 * The bottom menu a camera layer starts with: a {@link BottomMenuViewFactory} that makes the
 * menu of a given factory (by default the normal home camera menu).
 */
public final class BottomViewConfig implements BottomMenuViewFactory {

    private static final BottomViewConfig DEFAULT = new BottomViewConfig(HomeCameraMenuFactory.getInstance());

    private final BottomMenuViewFactory factory;

    public BottomViewConfig(@NonNull BottomMenuViewFactory factory) {
        this.factory = factory;
    }

    /** The normal home camera menu. */
    public static BottomViewConfig getDefault() {
        return DEFAULT;
    }

    @NonNull
    @Override
    public BottomMenuVModel.ViewStyle getStyle() {
        return factory.getStyle();
    }

    @Override
    public ThumbnailViewProvider createView(@NonNull Context context, @NonNull ChatContext2 chatContext) {
        return factory.createView(context, chatContext);
    }
}

package com.alrivik.feature.study.main.tab.view;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.BottomMenuPresenter;

/**
 * The thumbnail of the bottom menu in the split style: the last shot with its count, standing on
 * its own to the right of the shutter. It hands itself and its thumbnail to the thumbnail manager,
 * which fills them; the menu detaches both when it removes the view.
 */
public class SplitMenuThumbnailView extends FinishStyleThumbnailView implements ThumbnailMenuView {

    public SplitMenuThumbnailView(@NonNull Context context, BottomMenuVModel viewModel, BottomMenuPresenter thumbnailManager) {
        super(context, viewModel);
        if (thumbnailManager != null) {
            thumbnailManager.attachView(this);
            thumbnailManager.addThumbnailView(getThumbnailView());
        }
    }

    @Override
    public ViewGroup getView() {
        return this;
    }

    @NonNull
    @Override
    public BottomMenuVModel.ThumbnailViewStyle getStyle() {
        return BottomMenuVModel.ThumbnailViewStyle.SPLIT;
    }
}

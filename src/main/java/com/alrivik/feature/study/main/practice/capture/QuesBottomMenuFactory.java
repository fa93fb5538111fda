/*
 * Supplies the bottom-menu view for capture-more mode. Each createView call builds a new
 * QuesBottomMenuView wired to the shared CaptureStateHolder and to the BottomMenuVModel and
 * BottomMenuPresenter fetched from the given store. getStyle always reports QUEST_EDIT.
 */
package com.alrivik.feature.study.main.practice.capture;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.tab.view.BottomMenuViewFactory;
import com.alrivik.feature.study.main.tab.view.ThumbnailViewProvider;
import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.BottomMenuPresenter;
import app.camera.viewmodel.ChatContext2;

public class QuesBottomMenuFactory implements BottomMenuViewFactory {

    @NonNull
    private final CaptureStateHolder captureStateHolder;

    public QuesBottomMenuFactory(@NonNull CaptureStateHolder captureStateHolder) {
        this.captureStateHolder = captureStateHolder;
    }

    @Override
    public ThumbnailViewProvider createView(@NonNull Context context, @NonNull ChatContext2 viewModelStore) {
        // Both view models come from the store passed to this call, since the factory keeps no
        // store of its own.
        BottomMenuVModel bottomMenuVModel = viewModelStore.getViewModel(BottomMenuVModel.class);
        BottomMenuPresenter presenter = viewModelStore.getViewModel(BottomMenuPresenter.class);
        return new QuesBottomMenuView(context, captureStateHolder, bottomMenuVModel, presenter);
    }

    @NonNull
    @Override
    public BottomMenuVModel.ViewStyle getStyle() {
        return BottomMenuVModel.ViewStyle.QUEST_EDIT;
    }
}

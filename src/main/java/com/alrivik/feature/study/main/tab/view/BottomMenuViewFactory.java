package com.alrivik.feature.study.main.tab.view;

import android.content.Context;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.ChatContext2;

/**
 * Makes the bottom menu of the camera in one style; the bottom layer keeps one view per style.
 */
public interface BottomMenuViewFactory {

    @NonNull
    BottomMenuVModel.ViewStyle getStyle();

    ThumbnailViewProvider createView(@NonNull Context context, @NonNull ChatContext2 chatContext);
}

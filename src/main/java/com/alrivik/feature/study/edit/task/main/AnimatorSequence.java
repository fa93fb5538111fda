package com.alrivik.feature.study.edit.task.main;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.viewmodel.BottomMenuVModel;

import app.camera.viewmodel.ChatContext2;

/**
 * Runs the bottom menu's loading animation of a multi-shot while its pictures are processed, and
 * keeps the shot count when the thumbnail of the shots is tapped.
 */
public final class AnimatorSequence {

    private AnimatorSequence() {
    }

    /** Starts the loading animation of the camera's bottom menu. */
    public static void start(@NonNull ChatContext2 viewModelProvider) {
        viewModelProvider.getViewModel(BottomMenuVModel.class).getLoadingFlag().postValue(Boolean.TRUE);
    }

    /** Stops the loading animation of the camera's bottom menu. */
    public static void stop(@NonNull ChatContext2 viewModelProvider) {
        viewModelProvider.getViewModel(BottomMenuVModel.class).getLoadingFlag().postValue(Boolean.FALSE);
    }

    /** The thumbnail of the shots was tapped with this many shots taken. */
    public static void onThumbnailClick(@NonNull ChatContext2 viewModelProvider, int count) {
        TakePicCountHelper.update(viewModelProvider, count);
    }
}

package com.alrivik.feature.study.main.posephoto.edit;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.posephoto.view.GradientPaletteView;

/**
 * The colour listener of the pose photo editor's background palette. It carries the editor
 * window, on which the palette applies the background the user picked.
 */
public class PosePhotoEditCallback implements GradientPaletteView.OnColorSelectedListener {

    public final PosePhotoEditWindow window;

    public PosePhotoEditCallback(@NonNull PosePhotoEditWindow window) {
        this.window = window;
    }
}

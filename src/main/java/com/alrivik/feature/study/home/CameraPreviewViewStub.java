package com.alrivik.feature.study.home;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.alrivik.feature.study.main.camera.camerax.MainCameraPreviewView;
import com.ucweb.common.util.thread.ThreadManager;

import app.camera.viewmodel.ChatContext2;

/**
 * The black placeholder under the camera preview of the main camera window: it shows until the
 * camera's first frames reach the attached preview, then hides.
 */
public class CameraPreviewViewStub extends FrameLayout {

    private ChatContext2 viewModel;

    public CameraPreviewViewStub(@NonNull Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    public void attachPreview(@NonNull MainCameraPreviewView previewView) {
        previewView.setCameraFrameAvailableListener(() ->
                ThreadManager.runOnUiThread(() -> setVisibility(View.GONE)));
    }

    public void setViewModel(@NonNull ChatContext2 viewModel) {
        this.viewModel = viewModel;
    }
}

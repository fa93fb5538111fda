package com.alrivik.feature.study.imagepicker;

import android.content.Context;
import android.view.View;

import com.alrivik.filepicker.model.FileFolder;

/**
 * The plain picker the controller builds for "create_base" (and any other window class): the
 * grid and the tool bar of BaseImagePickerWindow, without a title bar; the caller embeds its
 * views.
 */
public class SimpleImagePickerWindow extends BaseImagePickerWindow {
    public SimpleImagePickerWindow(Context context, PickerOptions options, ImagePickerViewModel viewModel) {
        super(context, options, viewModel);
    }

    @Override
    protected View createTitleBar() {
        return null;
    }

    @Override
    protected void setImageFolder(FileFolder folder) {
    }
}

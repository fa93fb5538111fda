/*
 * Camera picker window whose reload step does not reload anything. Instead it immediately finishes
 * the pick through the view model, with both flags set to true.
 */
package com.alrivik.feature.study.imagepicker.picedit;

import android.content.Context;

import com.alrivik.feature.study.imagepicker.ImagePickerViewModel;
import com.alrivik.feature.study.imagepicker.PickerOptions;
import com.alrivik.feature.study.imagepicker.camera.CameraImagePickerWindow;

public class DefaultImagePickerWindow extends CameraImagePickerWindow {
    public DefaultImagePickerWindow(Context context, PickerOptions options, ImagePickerViewModel viewModel) {
        super(context, options, viewModel);
    }

    @Override
    protected void reloadData() {
        // A reload request ends picking rather than refreshing the grid.
        viewModel.finishPick(true, true);
    }
}

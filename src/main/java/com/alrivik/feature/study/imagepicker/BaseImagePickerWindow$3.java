/*
 * Runnable bound to a BaseImagePickerWindow that asks its view model to open the system file
 * picker, then dismisses the owner's panel.
 */
package com.alrivik.feature.study.imagepicker;

public class BaseImagePickerWindow$3 implements Runnable {
    final BaseImagePickerWindow owner;

    BaseImagePickerWindow$3(BaseImagePickerWindow owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        BaseImagePickerWindow owner = this.owner;
        owner.viewModel.openSystemFilePicker();
        owner.dismissPanel();
    }
}

/*
 * Runnable bound to a BaseImagePickerWindow that starts the view model's Wx import and only then
 * dismisses the owner's panel.
 */
package com.alrivik.feature.study.imagepicker;

public class BaseImagePickerWindow$2 implements Runnable {
    final BaseImagePickerWindow owner;

    BaseImagePickerWindow$2(BaseImagePickerWindow owner) {
        this.owner = owner;
    }


    @Override
    public void run() {
        BaseImagePickerWindow owner = this.owner;
        owner.viewModel.startWxImport();
        owner.dismissPanel();
    }
}

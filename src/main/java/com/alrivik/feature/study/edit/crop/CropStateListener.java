/*
 * Declares the callbacks that align, show or hide a crop view; CropViewController implements them.
 */
package com.alrivik.feature.study.edit.crop;

public interface CropStateListener {
    void alignCropView(boolean rotateNinetyDegree, boolean reverseRotateNinetyDegree);
    void showCropView(boolean hideConfirmBtn);
    void hideCropView(boolean isCropChanged, boolean isPerspective);
}

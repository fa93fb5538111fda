/*
 * Forwards an image re-upload result from CommentPicItemListener to its comment input view through
 * updateUploadedImage.
 */
package com.norveza.platform.community.quark.comment;

import file.upload.FileUploadResult;
import file.upload.UploadResultListener;

/**
 * 图片重新上传完成后的回调
 */
public final class CommentUploadCallback implements UploadResultListener {
    public final CommentPicItemListener owner;

    public CommentUploadCallback(CommentPicItemListener commentPicItemListener) {
        owner = commentPicItemListener;
    }

    @Override
    public final void onResult(FileUploadResult fileUploadResult) {
        // Reaches the input view through the owning listener's field.
        owner.inputView.updateUploadedImage(fileUploadResult);
    }
}

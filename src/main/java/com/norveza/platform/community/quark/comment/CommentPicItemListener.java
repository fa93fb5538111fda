/*
 * Handles removal and retry for the picture in the comment input. Removing clears the selected
 * image. Retrying re-uploads the same file with the tag comment and routes the result back through
 * CommentUploadCallback.
 */
package com.norveza.platform.community.quark.comment;

import com.norveza.platform.community.quark.post.bean.ImageInfo;
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PostUploadImgHelper;
import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PublishPostPicItemView;

/**
 * 评论输入框中图片的移除与重新上传
 */
class CommentPicItemListener implements PublishPostPicItemView.PicItemCallback {
    final CommentInputView inputView;

    CommentPicItemListener(CommentInputView commentInputView) {
        this.inputView = commentInputView;
    }

    @Override
    public void onRemove(ImageInfo imageInfo) {
        inputView.setSelectedImage(null);
    }

    @Override
    public void onRetry(ImageInfo imageInfo) {
        // A null image gives no file to resend, so the retry does nothing.
        if (imageInfo == null) {
            return;
        }
        imageInfo.setUploading(true);
        String imgOutId = imageInfo.getImgOutId();
        String filePath = imageInfo.getFilePath();
        String fileContentType = imageInfo.getFileContentType();
        long size = imageInfo.getSize();
        int width = imageInfo.getWidth();
        int height = imageInfo.getHeight();
        // Reuses the stored id, path, content type, size and dimensions, so the retry sends the
        // original file again.
        PostUploadImgHelper.uploadImage(imgOutId, filePath, fileContentType, "comment", size, width, height,
                new CommentUploadCallback(this));
    }
}

/*
 * Popup action callback that, when the action fires, adds the held image's URL and image id as a
 * meme through EmojiMemeManager, passing an empty first argument and a null last one.
 */
package com.norveza.platform.community.quark.post.post.widget;

import com.norveza.platform.community.quark.post.bean.ImageInfo;

import app.image.EmojiAddPopup;
import app.image.EmojiMemeManager;

public final class ImageSaveClickListener implements EmojiAddPopup.PopupActionCallback {

    public final ImageInfo imageInfo;

    public ImageSaveClickListener(ImageInfo imageInfo) {
        this.imageInfo = imageInfo;
    }

    @Override
    public final void onAction() {
        EmojiMemeManager.addMeme("", imageInfo.getUrl(), imageInfo.getImgId(), null);
    }
}

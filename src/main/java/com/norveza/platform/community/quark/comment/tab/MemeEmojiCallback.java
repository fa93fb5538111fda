/*
 * Backs the emoji pages' data needs: picking an image, turning the first picked item into a custom
 * emoji, and uploading it. pickEmojiImage opens a picker limited to one image, and its
 * TabsLoadCallback stores the picked items in the tab view's memeList. addCustomEmoji reads the
 * first memeList entry and hands it to the callback's page. uploadEmoji sends the emoji data with
 * the meme tag.
 */
package com.norveza.platform.community.quark.comment.tab;

import com.norveza.platform.community.quark.publish.post.page.widgets.pic.PostUploadImgHelper;
import com.norveza.platform.widgets.emoji.tab.CustomEmojiCallback;
import com.norveza.platform.widgets.emoji.tab.EmojiPage;
import com.norveza.platform.widgets.emoji.tab.EmojiPageHolder;

import java.util.ArrayList;
import java.util.List;

import emojihost.EmojiDataSource;
import emojihost.AddMorePageData;
import file.upload.UploadResultListener;
import app.service.api.AdService;

/**
 * Connects emoji pages to image picking and upload, copying data between AddMorePageData and
 * AdInfo.
 */
class MemeEmojiCallback implements EmojiDataSource  {

    final TabEmojiPageView tabView;

    MemeEmojiCallback(TabEmojiPageView tabEmojiPageView) {
        tabView = tabEmojiPageView;
    }

    @Override
    public void uploadEmoji(AddMorePageData emoji, UploadResultListener listener) {
        // A null emoji has nothing to send, so the listener is never called.
        if (emoji == null) {
            return;
        }
        AdService.AdInfo info = new AdService.AdInfo();
        // Wrapped as a one-item list for the batch upload helper.
        List<AdService.AdInfo> list = new ArrayList<>();
        list.add(info);
        info.setLinkUrl(emoji.getLinkUrl());
        info.setIconUrl(emoji.getIconUrl());
        info.setWidth(emoji.getWidth());
        info.setHeight(emoji.getHeight());
        info.setTitle(emoji.getTitle());
        info.setDuration(emoji.getDuration());
        PostUploadImgHelper.uploadImages("meme", list, listener);
    }

    @Override
    public void addCustomEmoji(String linkUrl, int duration, CustomEmojiCallback callback) {
        // memeList is filled by TabsLoadCallback; while it is null or empty there is nothing to
        // add.
        if (tabView.memeList == null || tabView.memeList.isEmpty()) {
            return;
        }
        // Only the first picked item is used.
        AdService.AdInfo adInfo = tabView.memeList.get(0);
        if (callback == null || adInfo == null) {
            return;
        }
        AddMorePageData info = new AddMorePageData();
        info.setHeight(adInfo.getHeight());
        info.setWidth(adInfo.getWidth());
        info.setLinkUrl(adInfo.getLinkUrl());
        info.setIconUrl(adInfo.getIconUrl());
        info.setTitle(adInfo.getTitle());
        info.setDuration(adInfo.getDuration());
        callback.page.uploadEmoji(info);
    }

    @Override
    public void pickEmojiImage(EmojiPageHolder pageHolder) {
        // The 1 caps the picker at a single image.
        PostUploadImgHelper.pickImage(
                tabView.getContext(),
                1,
                new TabsLoadCallback(this, pageHolder)
        );
    }
}

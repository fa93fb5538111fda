/*
 * Receives the images picked for a meme page, stores them on the tab view, and asks that page to
 * add the first one as a custom emoji.
 */
package com.norveza.platform.community.quark.comment.tab;

import com.norveza.platform.widgets.emoji.tab.EmojiPage;
import com.norveza.platform.widgets.emoji.tab.EmojiPageHolder;

import java.util.List;

import app.service.api.AdService;

/**
 * MemeEmojiCallback.pickEmojiImage中选图完成后的回调
 */
public final class TabsLoadCallback implements AdService.AdListCallback {
    public final MemeEmojiCallback owner;
    public final EmojiPageHolder pageHolder;

    public TabsLoadCallback(MemeEmojiCallback memeEmojiCallback, EmojiPageHolder emojiPageHolder) {
        owner = memeEmojiCallback;
        pageHolder = emojiPageHolder;
    }

    @Override
    public final void onAdsLoaded(List<AdService.AdInfo> list) {
        // An empty pick leaves memeList unchanged.
        if (list == null || list.isEmpty()) {
            return;
        }
        // Stored before the holder check, so addCustomEmoji can read it even when no page is
        // notified.
        owner.tabView.memeList = list;
        AdService.AdInfo adInfo = list.get(0);
        if (pageHolder == null || adInfo == null) {
            return;
        }
        String iconUrl = adInfo.getIconUrl();
        // Passes the first item's icon URL with the fixed value 90.
        EmojiPage.invokeAddCustomEmoji(pageHolder.page, iconUrl, 90);
    }
}

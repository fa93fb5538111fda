/*
 * Applies the result of a meme deletion to the owning EmojiPage's list. On success it removes the
 * item at the index stored at creation and notifies the adapter, and for group 999999 it clears
 * the last remaining item and updates the empty state.
 */
package com.norveza.platform.widgets.emoji.tab;

import java.util.List;

import app.image.EmojiMemeManager;

public final class EmojiRemoveCallback implements EmojiMemeManager.AddMemeCallback {
    public final EmojiPage.ItemActionListener page;
    public final int index;

    public EmojiRemoveCallback(EmojiPage.ItemActionListener page, int index) {
        this.page = page;
        this.index = index;
    }

    /**
     * 删除回调
     */
    @Override
    public final void onResult(boolean success, EmojiRemoteInfo info) {
        EmojiPage.ItemActionListener page = this.page;
        if (success) {
            EmojiPage emojiPage = page.getOwner();
            if (emojiPage.adapter != null) {
                int index = this.index;
                // A negative index means no position was recorded, so nothing is removed.
                if (index < 0) {
                    return;
                }
                List<EmojiRemoteInfo> items = emojiPage.adapter.getItems();
                if (items == null || items.isEmpty()) {
                    return;
                }
                // The index must still be below items.size(), since List.remove throws otherwise.
                // It is the position captured when the callback was created.
                items.remove(index);
                emojiPage.adapter.notifyItemRemoved(index);
                // Rebinds the items after the removed one so their positions update; for example,
                // 5 items with index 1 removed leave 4 items and the range (1, 3).
                emojiPage.adapter.notifyItemRangeChanged(index, items.size() - index);
                // 检查是否需要更新空状态
                if (emojiPage.currentTab != null && emojiPage.currentTab.getGroupId() == 999999L && items.size() == 1) {
                    // In group 999999, when one item is left after the removal, that item is
                    // removed too and the empty state is refreshed.
                    items.remove(0);
                    emojiPage.adapter.notifyItemRemoved(0);
                    emojiPage.adapter.notifyItemRangeChanged(0, items.size());
                    emojiPage.updateEmptyState(emojiPage.currentTab);
                }
            }
        } else {
            // On failure this only has the null-check effect of getClass on page; the list is left
            // unchanged.
            page.getClass();
        }
    }
}

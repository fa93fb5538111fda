/*
 * Click listener for the text-emoji slide page. A chosen emoji goes into the adapter's edit text
 * only when that field is focused and the length limiter allows it, and it is then saved as
 * recent. The delete click sends a delete key to the focused field. The adapter's fields are read
 * at click time, so a later setEditText takes effect.
 */
package com.norveza.platform.widgets.emoji.tab;

import com.norveza.platform.widgets.emoji.EmojiIconEditText;
import com.norveza.platform.widgets.emoji.EmojiItem;
import com.norveza.platform.widgets.emoji.EmojiSlidePageView;
import com.norveza.platform.widgets.emoji.RecentEmojiKt;

class SlidePageListener implements EmojiSlidePageView.OnItemClickedListener {
    final EmojiPagerAdapter adapter;

    SlidePageListener(EmojiPagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * 选中表情包回调
     *
     * @param item 表情item
     */
    @Override
    public void onItemClicked(EmojiItem item) {
        EmojiPagerAdapter adapter = this.adapter;
        EmojiIconEditText editText = adapter.editText;
        // An edit text that is unset or not focused gets no input, so emoji taps are ignored then.
        if (editText != null && editText.isFocused()) {
            EmojiIconEditText editText1 = adapter.editText;
            String path = item.getPath();
            // The limiter decides from the field and the emoji path whether the insert fits; if it
            // does not, the emoji is neither inserted nor saved as recent.
            if (adapter.emojiHelper.canInsertWithEmoji(editText1, true, path)) {
                adapter.editText.commitEmojiText(item.getPath());
                RecentEmojiKt.saveRecentEmoji(item);
            }
        }
        EmojiPageContainer.EmojiPageCallback callback = adapter.containerListener;
        if (callback != null) {
            callback.getClass();
        }
    }

    /**
     * 删除文字
     */
    @Override
    public void onDeleteClicked() {
        EmojiPagerAdapter adapter = this.adapter;
        EmojiIconEditText editText = adapter.editText;
        // Like inserts, deletes only reach a focused field.
        if (editText != null && editText.isFocused()) {
            adapter.editText.sendDeleteKey();
        }
    }
}

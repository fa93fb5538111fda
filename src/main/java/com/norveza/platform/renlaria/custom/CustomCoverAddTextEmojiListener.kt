/*
 * Feeds emoji panel clicks into the bottom box's text input. A picked emoji commits its path as
 * text, and delete sends a delete key to the input.
 */
package com.norveza.platform.renlaria.custom

import com.norveza.platform.widgets.emoji.EmojiItem
import com.norveza.platform.widgets.emoji.EmojiSlidePageView

class CustomCoverAddTextEmojiListener internal constructor(private val bottomBox: CustomCoverAddTextSecondBottomBox) :
    EmojiSlidePageView.OnItemClickedListener {

    override fun onItemClicked(emojiInfo: EmojiItem) {
        bottomBox.textInput.commitEmojiText(emojiInfo.path)
    }

    override fun onDeleteClicked() {
        bottomBox.textInput.apply {
            // Focus is requested first so the delete key goes to this input and not to a view that
            // held focus before.
            requestFocus()
            sendDeleteKey()
        }
    }
}

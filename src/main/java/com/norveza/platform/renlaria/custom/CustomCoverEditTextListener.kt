/*
 * Pushes cover text edits onto the card. Each change updates the footer, while confirming sets the
 * author line, hides the add-text box and records a confirm click when fromPage holds a non-empty
 * book id.
 */
package com.norveza.platform.renlaria.custom

import app.renlaria.CoverTextChangeListener
import app.service.api.EventService
import mobileplatform.SQMobilePlatform

class CustomCoverEditTextListener internal constructor(private val editPage: CustomCoverEditPage) : CoverTextChangeListener {

    override fun onTextChange(text: String?) {
        editPage.coverCardView?.setCoverFooter(text)
    }

    override fun onTextConfirmed(text: String?) {
        editPage.coverCardView?.setCoverAuthor(text)
        editPage.hideAddTextBox()
        editPage.fromPage?.let { bookId ->
            if (bookId.isNotEmpty()) {
                val extraEventParams = HashMap<String, String>()
                // The extra-params map is sent empty; only the book id and event name vary.
                SQMobilePlatform.get(EventService::class.java).trackClick(bookId, bookId,
                    bookId + "_cover_picture_edit_word_confirm_button_clk", extraEventParams)
            }
        }
    }
}

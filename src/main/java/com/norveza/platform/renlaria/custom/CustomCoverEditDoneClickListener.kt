/*
 * Confirm-button handler for cover editing that reads the typed text and the cover's text and
 * stroke colors, records a click event with them when a book id is present, then finishes editing
 * through the page.
 */
package com.norveza.platform.renlaria.custom

import android.graphics.Color
import android.util.Log
import android.view.View
import app.service.api.EventService
import com.norveza.platform.framework.util.ClickThrottle
import operation2.OperationRegistry
import mobileplatform.SQMobilePlatform

internal class CustomCoverEditDoneClickListener(private val editPage: CustomCoverEditPage) : View.OnClickListener {

    override fun onClick(v: View?) {
        // Goes on only when ClickThrottle.isFastClick() returns true; otherwise the tap is dropped
        // with no event and no clickDone.
        if (!ClickThrottle.isFastClick()) {
            return
        }
        val text = editPage.addTextBottomBox?.textInput?.text?.toString()
        val textColor = editPage.coverCardView?.coverView?.textColor
        val textStrokeColor = editPage.coverCardView?.coverView?.textStrokeColor
        // fromPage is used as the book id; the event is sent only for a non-null, non-empty value,
        // but clickDone below runs either way.
        editPage.fromPage?.let { bookId ->
            if (bookId.isNotEmpty()) {
                val eventExtra = HashMap<String, String>()
                // A parse failure is logged and gives 0, as does a null color; for example
                // "#FFFFFF" parses to 0xFFFFFFFF, which is -1 as an Int, so "-1" is reported.
                val textColorInt = textColor?.let {
                    try {
                        Color.parseColor(it)
                    } catch (e: Exception) {
                        OperationRegistry.logger.info(Log.getStackTraceString(e))
                        null
                    }
                } ?: 0
                val textStrokeColorInt = textStrokeColor?.let {
                    try {
                        Color.parseColor(it)
                    } catch (e: Exception) {
                        OperationRegistry.logger.info(Log.getStackTraceString(e))
                        null
                    }
                } ?: 0

                // Counts characters; with no input box or no text, "0" is sent.
                eventExtra["word_count"] = text?.length?.toString() ?: "0"
                eventExtra["word_color"] = textColorInt.toString()
                eventExtra["word_stroke"] = textStrokeColorInt.toString()
                SQMobilePlatform.get(EventService::class.java).trackClick(bookId, bookId,
                    bookId + "_cover_picture_edit_confirm_button_clk", eventExtra)
            }
        }
        editPage.clickDone()
    }
}

/*
 * Renders an AI office document card in a Markwon recycler row. layoutContent builds a
 * ChatFileCardView with fixed action labels and icons, onThemeChanged forwards the theme to it,
 * and bindViewModel fills in the icon, title and generation-time description from the
 * AiOfficeCard's data and installs click listeners. The left action reports an edit event and the
 * content and right actions report read events, all passing through trackAction, which gathers
 * session and scene fields from the block handler's message view model and sends one
 * AiOfficeTracker event. Each method first offers its call to the companion ISurgeon through
 * InstrumentAPI.support under its own id, and skips its own body when that path is taken.
 */
package com.alrivik.chat_native.contentview.markdown.card

import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.alibaba.surgeon.bridge.ISurgeon
import com.alibaba.surgeon.instrument.InstrumentAPI
import com.bririlin.browser.R
import com.alrivik.chat_native.contentview.data_model.ChatSession
import com.alrivik.chat_native.contentview.markdown.QuarkCustomBlockHandler
import com.alrivik.chat_native.contentview.markdown.MarkdownThemeColors
import com.alrivik.chat_native.contentview.markdown.card.model.AiOfficeData
import io.noties.markwon.recycler.opt.MarkwonAdapter
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import tracking.AiOfficeTracker

class AiOfficeCardHolder(layout: FrameLayout, handler: QuarkCustomBlockHandler) : ChatCardBaseHolder<CardViewModel2>(layout, handler) {

    /**
     * Created only in layoutContent; onThemeChanged and bindViewModel read it, so calling either
     * before layoutContent throws UninitializedPropertyAccessException.
     */
    private lateinit var chatFileCardView: ChatFileCardView

    override fun layoutContent(layout: FrameLayout) {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "1")) {
            flag!!.`surgeon$dispatch`("1", arrayOf<Any?>(this, layout))
            return
        }
        chatFileCardView = ChatFileCardView(layout.context)
        chatFileCardView.setLeftActionText("\u7f16\u8f91")
        chatFileCardView.setRightActionText("\u67e5\u770b")
        chatFileCardView.setLeftActionIcon(R.drawable.icon_update)
        chatFileCardView.setRightActionIcon(R.drawable.icon_file_card_open)
        // The holder root spans the row width and wraps its height, and the shared theme's
        // vertical padding is added below it to separate consecutive cards.
        layout.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layout.setPadding(
            0, 0, 0, MarkdownThemeColors.getInstance().paddingVertical
        )
        layout.addView(
            chatFileCardView, FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT
            )
        )
        // The listener must return a Boolean, so the value returned by showMessageMenu, or by the
        // dispatch, is used as the long press's consumed flag.
        chatFileCardView.setViewLongClickListener(View.OnLongClickListener { view ->
            val flag2 = surgeonFlag
            if (InstrumentAPI.support(flag2, "9")) {
                flag2!!.`surgeon$dispatch`("9", arrayOf<Any?>(this, view)) as Boolean
            } else {
                messageViewModel.showMessageMenu(view, messageViewModel.getMenuTypes())
            }
        })
    }

    override fun onThemeChanged(theme: MarkwonAdapter.Holder.Theme) {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "7")) {
            flag!!.`surgeon$dispatch`("7", arrayOf<Any?>(this, theme))
            return
        }
        chatFileCardView.applyTheme(theme)
    }

    override fun bindViewModel(vm: CardViewModel2) {
        // Unchecked cast: a view model of any other CardViewModel2 subtype throws
        // ClassCastException here.
        val viewModel = vm as AiOfficeCard
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "2")) {
            flag!!.`surgeon$dispatch`("2", arrayOf<Any?>(this, viewModel))
            return
        }
        // Without data the card is dimmed to 30% opacity and binding stops, so a recycled holder
        // keeps the icon, title, description and listeners from its previous bind.
        val data = viewModel.aiOfficeData ?: run {
            chatFileCardView.alpha = 0.3f
            return
        }
        // Restores full opacity because a recycled holder may have been dimmed by an earlier bind.
        chatFileCardView.alpha = 1f

        // With a null format setIcon is not called, and whatever icon the view already shows
        // stays.
        if (data.format != null) {
            val format = data.format
            val flag2 = surgeonFlag
            val iconRes: Int
            if (InstrumentAPI.support(flag2, "3")) {
                iconRes = flag2!!.`surgeon$dispatch`("3", arrayOf<Any?>(this, format)) as Int
            } else {
                // Only "pdf" selects the PDF icon; "docx" and every other format share the
                // document icon.
                iconRes = if (format == "docx") {
                    R.drawable.ai_chat_doc_type_file_icon
                } else if (format == "pdf") {
                    R.drawable.ai_chat_pdf_file_type_icon
                } else {
                    R.drawable.ai_chat_doc_type_file_icon
                }
            }
            chatFileCardView.setIcon(iconRes)
        }

        val title = data.title
        // A null title falls back to a fixed label rather than leaving the title empty.
        val titleText = title ?: "\u6587\u6863"
        chatFileCardView.setTitle(titleText)

        val updatedAt = data.updatedAt
        // Starts empty so that a missing updatedAt clears any description left from an earlier
        // bind.
        var description = ""
        if (updatedAt != null) {
            val timestamp = data.updatedAt
            val flag3 = surgeonFlag
            var time: String
            if (InstrumentAPI.support(flag3, "8")) {
                time = flag3!!.`surgeon$dispatch`("8", arrayOf<Any?>(this, timestamp)) as String
            } else {
                try {
                    // Date reads the value as epoch milliseconds, and the pattern gives month,
                    // day, hour and minute in the device's default locale, with no year. If
                    // formatting throws, time takes the still-empty description, and the text
                    // becomes the fixed prefix followed by a space.
                    val sdf = SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                    time = sdf.format(Date(timestamp!!))
                } catch (e: Exception) {
                    time = description
                }
            }
            description = "\u751f\u6210\u4e8e $time"
        }
        chatFileCardView.setDescription(description)

        // Each bind replaces all three listeners, which capture this bind's data; the left one
        // reports an edit, and the content and right ones report a read.
        chatFileCardView.onLeftActionClickListener = {
            val flag4 = surgeonFlag
            if (InstrumentAPI.support(flag4, "10")) {
                flag4!!.`surgeon$dispatch`("10", arrayOf<Any?>(this, data))
            } else {
                trackEditAction(data)
            }
        }
        chatFileCardView.onContentActionClickListener = {
            val flag5 = surgeonFlag
            if (InstrumentAPI.support(flag5, "11")) {
                flag5!!.`surgeon$dispatch`("11", arrayOf<Any?>(this, data))
            } else {
                trackReadAction(data)
            }
        }
        chatFileCardView.onRightActionClickListener = {
            val flag6 = surgeonFlag
            if (InstrumentAPI.support(flag6, "12")) {
                flag6!!.`surgeon$dispatch`("12", arrayOf<Any?>(this, data))
            } else {
                trackReadAction(data)
            }
        }
    }

    /**
     * Sends nothing when currentRequestId is null. That id fills the event's session-title slot
     * and prefixes the combined key, so request id "r1" with card type "t" yields "r1-t". A
     * missing session sends an empty session id and a null conType sends 0. The scene type is
     * "chat_aiwriter" only when the scene key equals "doc_generate", otherwise "chat_common".
     */
    private fun trackAction(data: AiOfficeData, action: String) {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "4")) {
            flag!!.`surgeon$dispatch`("4", arrayOf<Any?>(this, data, action))
            return
        }
        val sessionTitle = blockHandler.messageViewModel.qaContainer.currentRequestId ?: return
        // The cast throws if sessionFlow holds a non-null value that is not a ChatSession.
        val currentSession = blockHandler.messageViewModel.chatSession.sessionFlow.value as ChatSession?
        val sessionId = currentSession?.sessionId ?: ""
        val cardType = ChatCardDef.AIOfficeCard.type
        val bizData = blockHandler.messageViewModel.chatQA.data.dbData?.bizData
        val sceneKey = AiOfficeTracker.buildSceneKey(bizData)
        val cardTitle = data.text
        val uSupplement = blockHandler.messageViewModel.chatQA.data.dbData?.uSupplement
        run {
            val sceneType = if (sceneKey == "doc_generate") "chat_aiwriter" else "chat_common"
            AiOfficeTracker.trackEvent(
                AiOfficeTracker.Listener(
                    action, sessionTitle, sessionId, cardType, sceneKey,
                    "$sessionTitle-$cardType", cardTitle, data.conType ?: 0,
                    uSupplement, sceneType
                )
            )
        }
    }

    private fun trackEditAction(data: AiOfficeData?) {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "6")) {
            flag!!.`surgeon$dispatch`("6", arrayOf<Any?>(this, data))
            return
        }
        data ?: return
        // A "pdf" format picks the PDF edit event; any other format, including null, picks the
        // word edit event.
        trackAction(data, if (data.format == "pdf") "chat_pdf_card_edit" else "chat_word_card_edit")
    }

    private fun trackReadAction(data: AiOfficeData?) {
        val flag = surgeonFlag
        if (InstrumentAPI.support(flag, "5")) {
            flag!!.`surgeon$dispatch`("5", arrayOf<Any?>(this, data))
            return
        }
        data ?: return
        // Same choice as for edits: "pdf" gives the PDF read event, and every other format gives
        // the word read event.
        trackAction(data, if (data.format == "pdf") "chat_pdf_card_read" else "chat_word_card_read")
    }

    companion object {
        /**
         * Shared by all instances of this holder, and consulted at the start of every method and
         * listener above.
         */
        private var surgeonFlag: ISurgeon? = null
    }
}

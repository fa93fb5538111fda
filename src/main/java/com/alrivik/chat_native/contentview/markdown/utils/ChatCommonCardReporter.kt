package com.alrivik.chat_native.contentview.markdown.utils

import app.chat.report.BaseChatReporter
import com.alrivik.chat_native.ChatContext

/**
 * Clicks on the result cards of an answer (note lists, document cards, ...): each goes out as a
 * "result_card_click" of the chat page, on the spm item of its click type, with the request, the
 * card's sub type, the clicked content and its position, the scene and the card's own track info.
 */
class ChatCommonCardReporter(context: ChatContext) : BaseChatReporter(context) {

    /** Where on the card the click was. */
    enum class ClickType(val value: String) {
        CARD("card"),
        ACTION_BUTTON("action_button"),
    }

    override val pageName: String
        get() = "result_card"

    fun reportClick(
        eventType: String? = null,
        subType: String,
        clickType: String,
        contentId: String?,
        position: String,
        requestId: String,
        scene: String,
        sceneCode: String?,
        extraTrackInfo: MutableMap<String, String>? = null,
    ) {
        val params = HashMap<String, String?>()
        params.putAll(chatContext.buildBaseParams())
        extraTrackInfo?.let { params.putAll(it) }
        params["req_id"] = requestId
        params["card_type"] = subType
        params["clk_type"] = clickType
        params["item_id"] = contentId
        params["item_pos"] = position
        params["scene_agent"] = scene
        params["scene_code"] = sceneCode
        params["event_type"] = eventType
        sendClick(itemEvent(clickType.ifEmpty { ClickType.CARD.value }, "result_card_click"), params)
    }

    /** A click on item [cardId] of a card of [subType] (a note list, for example). */
    fun reportClick(
        subType: String,
        requestId: String,
        cardId: String,
        clickType: String,
        position: String,
        scene: String?,
        extraTrackInfo: MutableMap<String, String>?,
    ) {
        reportClick(null, subType, clickType, cardId, position, requestId, scene.orEmpty(), null, extraTrackInfo)
    }

    /** The same as the short [reportClick]. */
    fun report(
        subType: String,
        requestId: String,
        cardId: String,
        clickType: String,
        position: String,
        scene: String?,
        extraTrackInfo: MutableMap<String, String>?,
    ) = reportClick(subType, requestId, cardId, clickType, position, scene, extraTrackInfo)
}

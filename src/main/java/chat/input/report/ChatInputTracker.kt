/*
 * Reports clicks in the chat input frame for picture delete, picture add, photo and call buttons.
 * Each method builds a stat event under the context's window key. The event's path joins a fixed
 * prefix, the page name, the input frame and the button name. Properties start from the context
 * and gain button-specific entries. All methods send through the control event hub with the same
 * click type.
 */
package chat.input.report

import app.bridge2.ControlEventHub
import app.camera.contract.StatEvent
import app.camera.contract.StrUtil
import chat.perf.ChatPropsBuilder
import com.alrivik.chat_native.ChatContext
import com.alrivik.chat.input.UploadFileState

object ChatInputTracker {
    private const val CLICK_TYPE = 2101


    /**
     * Describes the removed picture by id and size, and reports whether its upload had succeeded.
     */
    fun trackPictureDelete(
        context: ChatContext, fileState: UploadFileState
    ) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "input_picture_delete_click",
            StrUtil.concat4("a2s0k", context.pageName, "input_frame", "picture_delete_button"),
            "quark_chat"
        )
        val props = ChatPropsBuilder.build(context)
        props["picture_id"] = fileState.data.id
        // Size is turned into a string because the property map carries text values.
        props["picture_size"] = fileState.data.size.toString()
        // A missing upload result and a failed one both report "0"; only a result whose success is
        // true gives "1".
        props["status"] = if (fileState.uploadResult?.success == true) "1" else "0"
        ControlEventHub.listener.onClick(CLICK_TYPE, event, props)
    }

    fun trackPictureAdd(context: ChatContext) {
        val event = StatEvent.ofWithArg(
            context.windowKey,
            "input_picture_add_click",
            StrUtil.concat4("a2s0k", context.pageName, "input_frame", "picture_add_button"),
            "quark_chat"
        )
        val params = ChatPropsBuilder.build(context)
        params["button_type"] = "2"
        ControlEventHub.listener.onClick(CLICK_TYPE, event, params)
    }

    fun trackPhotoClick(context: ChatContext) {
        val statEvent = StatEvent.ofWithArg(
            context.windowKey,
            "input_photo_click",
            StrUtil.concat4("a2s0k", context.pageName, "input_frame", "photo_button"),
            "quark_chat"
        )
        val buildProperty = ChatPropsBuilder.build(context)
        ControlEventHub.listener.onClick(CLICK_TYPE, statEvent, buildProperty)
    }

    fun trackCallClick(context: ChatContext) {
        val statEvent = StatEvent.ofWithArg(
            context.windowKey,
            "input_call_click",
            StrUtil.concat4("a2s0k", context.pageName, "input_frame", "call_button"),
            "quark_chat"
        )
        val buildProperty = ChatPropsBuilder.build(context)
        ControlEventHub.listener.onClick(CLICK_TYPE, statEvent, buildProperty)
    }
}
